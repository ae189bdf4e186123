/*
 * Shows one member's profile, read-only. initView binds the 22 TextViews, and initData takes
 * loginid from the launching Intent before calling getData. getData posts {loginid, kind} as JSON
 * to UrlUtils.GET_DY_INFOR. The callback unwraps the envelope's "d" string into a DyInforBean, and
 * setData copies its non-empty fields into the views. A KProgressHUD is shown before the request
 * and dismissed on each exit path: error, response or a thrown exception.
 */
package com.evmerel.xfhqssp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.DyInforBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 个人中心
 * */
public class MyInforActivity extends BaseActivity {

    /**
     * Only setData writes to these views, and only for non-empty bean fields, so a view whose
     * field is empty keeps the text the layout gives it.
     */
    private TextView tvName, tvXb, tvMz, tvJg, tvSfzh, tvCsrq, tvByxx, tvByrq, tvXl, tvSjhm, tvSjdf, tvXz, tvDfjzrq,
            tvRdjsr, tvPxrq, tvJjfzrq, tvYbrdrq, tvDyzzrq, tvRdrq, tvSssq, tvSszb, tvBz;

    /**
     * Id sent to the server. It comes from the Intent in initData, but getData may overwrite it
     * with the stored one.
     */
    private String loginid;

    @Override
    protected void initView() {
        // Ids come from my_infor_activity (see getLyaoutId); a missing id would leave a null field
        // that setData later dereferences.
        tvName = (TextView) findViewById(R.id.tv_my_infor_name);
        tvXb = (TextView) findViewById(R.id.tv_my_infor_xb);
        tvMz = (TextView) findViewById(R.id.tv_my_infor_mz);
        tvJg = (TextView) findViewById(R.id.tv_my_infor_jg);
        tvSfzh = (TextView) findViewById(R.id.tv_my_infor_sfzh);
        tvCsrq = (TextView) findViewById(R.id.tv_my_infor_csrq);
        tvSszb = (TextView) findViewById(R.id.tv_my_infor_sszb);
        tvByxx = (TextView) findViewById(R.id.tv_my_infor_byxx);
        tvByrq = (TextView) findViewById(R.id.tv_my_infor_byrq);
        tvXl = (TextView) findViewById(R.id.tv_my_infor_xl);
        tvSjhm = (TextView) findViewById(R.id.tv_my_infor_sjhm);
        tvSssq = (TextView) findViewById(R.id.tv_my_infor_sssq);
        tvSjdf = (TextView) findViewById(R.id.tv_my_infor_sjdf);
        tvXz = (TextView) findViewById(R.id.tv_my_infor_xz);
        tvDfjzrq = (TextView) findViewById(R.id.tv_my_infor_dfjzrq);
        tvRdjsr = (TextView) findViewById(R.id.tv_my_infor_rdjsr);
        tvPxrq = (TextView) findViewById(R.id.tv_my_infor_pxrq);
        tvJjfzrq = (TextView) findViewById(R.id.tv_my_infor_jjfzrq);
        tvYbrdrq = (TextView) findViewById(R.id.tv_my_infor_ybrdrq);
        tvDyzzrq = (TextView) findViewById(R.id.tv_my_infor_dyzzrq);
        tvRdrq = (TextView) findViewById(R.id.tv_my_infor_rdrq);
        tvBz = (TextView) findViewById(R.id.tv_my_infor_bz);

        setTitle("个人中心");
        showBack(true);
    }

    @Override
    protected void initData() {
        // Null when the extra is absent; getData turns that into "".
        loginid = getIntent().getStringExtra("loginid");
        // getData reads loginid, so the Intent value must be assigned first.
        getData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.my_infor_activity;
    }

    /**
     * 获取个人基础信息
     */
    private void getData() {
        // The HUD is shown before anything can fail; onError, onResponse and the catch block each
        // dismiss it.
        KProgressHUD kProgressHUD = DialogUtils.showDia(this, "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        // For a stored kind of "党员", the saved login id replaces the Intent value; any other kind
        // keeps the Intent value.
        if (TextUtils.equals(kind, "党员")) {
            loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        }
        // Turns a null from a missing extra into "", so loginid is always a non-null String when
        // put in the body.
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("loginid", loginid);
        // The body's kind is fixed at "党员" whatever the stored kind is.
        map.put("kind", "党员");
        Log.e("string", "map=" + map);
        try {
            // tag(this) links the request to this activity so it can be cancelled by tag.
            OkHttpUtils.postString().url(UrlUtils.GET_DY_INFOR)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(this)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The body can be read only once, so it is kept in a local and reused
                            // for logging and parsing.
                            String string = response.body().string();
                            Log.e("string", "string=" + string);

                            Gson gson = new Gson();
                            // Two-step decode. The envelope is parsed into a Map, and "d" holds
                            // the real record as a JSON string. Example: {"d":"{...}"} gives d =
                            // "{...}", which is then parsed into the bean. If "d" is absent or
                            // null, Gson returns null for a null string, and onResponse shows the
                            // "获取失败！" toast.
                            Map map2 = gson.fromJson(string, Map.class);
                            String d = (String) map2.get("d");
                            Log.e("string", "string=" + d);
                            return gson.fromJson(d, DyInforBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport or parse failure: hide the HUD before the toast so the
                            // user can retry.
                            kProgressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(MyInforActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            kProgressHUD.dismiss();
                            DyInforBean dyInforBean = (DyInforBean) response;
                            // Null here means the envelope's "d" was missing or null.
                            if (dyInforBean != null) {
                                setData(dyInforBean);
                            } else {
                                Toast.makeText(MyInforActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            kProgressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(this, "数据出错！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 基础信息
     *
     * @param dyInforBean
     */
    private void setData(DyInforBean dyInforBean) {
        // Each field is guarded by TextUtils.isEmpty, so null and "" both leave the view
        // untouched.
        if (!TextUtils.isEmpty(dyInforBean.getMingzi())) {
            tvName.setText(dyInforBean.getMingzi());
        }
        if (!TextUtils.isEmpty(dyInforBean.getXb())) {
            tvXb.setText(dyInforBean.getXb());
        }
        if (!TextUtils.isEmpty(dyInforBean.getMz())) {
            tvMz.setText(dyInforBean.getMz());
        }
        if (!TextUtils.isEmpty(dyInforBean.getJg())) {
            tvJg.setText(dyInforBean.getJg());
        }
        if (!TextUtils.isEmpty(dyInforBean.getSfzhm())) {
            tvSfzh.setText(dyInforBean.getSfzhm());
        }
        if (!TextUtils.isEmpty(dyInforBean.getCsrq())) {
            // Dates drop a midnight time part: "1990-05-01 00:00:00" becomes "1990-05-01 " with a
            // trailing space. A value with any other time is shown unchanged.
            tvCsrq.setText(dyInforBean.getCsrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getSjhm())) {
            tvSjhm.setText(dyInforBean.getSjhm());
        }
        if (!TextUtils.isEmpty(dyInforBean.getDf())) {
            // The bean's Df value goes into tvSjdf.
            tvSjdf.setText(dyInforBean.getDf());
        }
        if (!TextUtils.isEmpty(dyInforBean.getSssq())) {
            tvSssq.setText(dyInforBean.getSssq());
        }
        if (!TextUtils.isEmpty(dyInforBean.getSszbName())) {
            tvSszb.setText(dyInforBean.getSszbName());
        }
        if (!TextUtils.isEmpty(dyInforBean.getByyx())) {
            tvByxx.setText(dyInforBean.getByyx());
        }
        if (!TextUtils.isEmpty(dyInforBean.getByrq())) {
            tvByrq.setText(dyInforBean.getByrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getXl())) {
            tvXl.setText(dyInforBean.getXl());
        }
        if (!TextUtils.isEmpty(dyInforBean.getXz())) {
            tvXz.setText(dyInforBean.getXz());
        }
        if (!TextUtils.isEmpty(dyInforBean.getDfdq())) {
            // Dfdq fills tvDfjzrq. The bean and view names differ here and in the pairs below, so
            // match by getter, not by name.
            tvDfjzrq.setText(dyInforBean.getDfdq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getRdjsr())) {
            tvRdjsr.setText(dyInforBean.getRdjsr());
        }
        if (!TextUtils.isEmpty(dyInforBean.getSqrdrq())) {
            // Sqrdrq goes to tvRdrq, while the bean's Rdrq goes to tvYbrdrq further down.
            tvRdrq.setText(dyInforBean.getSqrdrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getRdjjfzpxri())) {
            tvPxrq.setText(dyInforBean.getRdjjfzpxri().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getCwrdhhfzrq())) {
            tvJjfzrq.setText(dyInforBean.getCwrdhhfzrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getRdrq())) {
            tvYbrdrq.setText(dyInforBean.getRdrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getDyzzrq())) {
            tvDyzzrq.setText(dyInforBean.getDyzzrq().replace("00:00:00", ""));
        }
        if (!TextUtils.isEmpty(dyInforBean.getBz())) {
            tvBz.setText(dyInforBean.getBz());
        }
    }

}
