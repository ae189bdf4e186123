package com.evmerel.xfhqssp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.DzzInforBean;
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

/**
 * 支部基本信息
 */
public class JiGouInforActivity extends BaseActivity {


    /**
     * One view per DzzInforBean value; each is bound in initView and written only by setData.
     */
    private TextView tvName;
    private TextView tvZblb;
    private TextView tvZbclsj;
    private TextView tvZbdz;
    private TextView tvZbsj;
    private TextView tvZbsjsj;
    private TextView tvZbsjrzsj;
    private TextView tvLxr;
    private TextView tvLxrsj;
    private TextView tvTjdy;
    private TextView tvZbjj;
    private TextView tvSssq;


    @Override
    protected void initView() {

        tvName = (TextView) findViewById(R.id.tv_dzz_infor_zbmc);
        tvZblb = (TextView) findViewById(R.id.tv_dzz_infor_zblb);
        tvZbclsj = (TextView) findViewById(R.id.tv_dzz_infor_zbclsj);
        tvZbdz = (TextView) findViewById(R.id.tv_dzz_infor_zbdz);
        tvZbsj = (TextView) findViewById(R.id.tv_dzz_infor_zbsj);
        tvZbsjsj = (TextView) findViewById(R.id.tv_dzz_infor_zbsjsj);
        tvZbsjrzsj = (TextView) findViewById(R.id.tv_dzz_infor_zbsjrzsj);
        tvLxr = (TextView) findViewById(R.id.tv_dzz_infor_lxr);
        tvLxrsj = (TextView) findViewById(R.id.tv_dzz_infor_lxrsj);
        tvTjdy = (TextView) findViewById(R.id.tv_dzz_infor_tjdy);
        tvSssq = (TextView) findViewById(R.id.tv_dzz_infor_sssq);
        tvZbjj = (TextView) findViewById(R.id.tv_dzz_infor_zbjj);
        setTitle("支部基本信息");
        showBack(true);
    }


    @Override
    protected void initData() {

        getData();
    }

    /**
     * 获取支部信息
     */
    private void getData() {
        // The HUD is final so the callbacks can dismiss it. Each of the three exit paths below
        // (error, response, and thrown exception) dismisses it.
        final KProgressHUD jindu = DialogUtils.showDia(JiGouInforActivity.this, "");
        String loginid = SharedPreferencesHelper.getString(JiGouInforActivity.this, "loginid", "");
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("loginid", loginid);
        // kind is a fixed literal here, unlike the saved preference that the list screens read.
        map.put("kind", "党组织");
        Log.e("string", "map=" + map);
        // The try only covers building and queueing the request. Network and parse failures arrive
        // later in onError.
        try {
            OkHttpUtils
                    .postString()
                    .url(UrlUtils.GET_DY_INFOR)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(this)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // Two-step parse: the body's "d" member holds a JSON string, which is
                            // decoded into DzzInforBean. If d is missing, Gson returns null for it
                            // and onResponse shows the failure toast.
                            String string1 = response.body().string();
                            Log.e("string", "string=" + string1);
                            Gson gson = new Gson();
                            Map map1 = gson.fromJson(string1, Map.class);
                            String d = (String) map1.get("d");
                            Log.e("string", "string=" + d);
                            return gson.fromJson(d, DzzInforBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            jindu.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(JiGouInforActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object response, int id) {

                            // Dismiss first so the HUD goes away whether or not the data is
                            // usable.
                            jindu.dismiss();
                            DzzInforBean infor = (DzzInforBean) response;
                            if (infor != null) {
                                //设置数据
                                setData(infor);
                            } else {
                                Toast.makeText(JiGouInforActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        }


                    });
        } catch (Exception e) {
            jindu.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(JiGouInforActivity.this, "数据出错！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置数据
     *
     * @param infor
     */
    private void setData(DzzInforBean infor) {

        //名称
        if (!TextUtils.isEmpty(infor.getName())) {
            // Each view is set only for a non-empty value; null and "" both leave the view
            // unchanged.
            tvName.setText(infor.getName());
        }
        //支部类别
        if (!TextUtils.isEmpty(infor.getZblb())) {
            tvZblb.setText(infor.getZblb());
        }
        //成立日期
        if (!TextUtils.isEmpty(infor.getZbclrq())) {
            tvZbclsj.setText(infor.getZbclrq());
        }

        //地址
        if (!TextUtils.isEmpty(infor.getZbdz())) {
            tvZbdz.setText(infor.getZbdz());
        }
        if (!TextUtils.isEmpty(infor.getZbsj())) {
            tvZbsj.setText(infor.getZbsj());
        }
        if (!TextUtils.isEmpty(infor.getZbsjsj())) {
            tvZbsjsj.setText(infor.getZbsjsj());
        }

        if (!TextUtils.isEmpty(infor.getZbsjrq())) {
            tvZbsjrzsj.setText(infor.getZbsjrq());
        }
        //联系人
        if (!TextUtils.isEmpty(infor.getLxr())) {
            tvLxr.setText(infor.getLxr());
        }
        //联系人电话
        if (!TextUtils.isEmpty(infor.getLxrsj())) {
            tvLxrsj.setText(infor.getLxrsj());
        }
        //是否推荐
        if (TextUtils.equals(infor.getIftj(), "True")) {
            // Only the exact, case-sensitive string "True" shows 是. "true", null or any other
            // value shows 否.
            tvTjdy.setText("是");
        } else {
            tvTjdy.setText("否");
        }
        //简介
        if (!TextUtils.isEmpty(infor.getZbjs())) {
            tvZbjj.setText(infor.getZbjs());
        }

        //所属区
        if (!TextUtils.isEmpty(infor.getSssq())) {
            tvSssq.setText(infor.getSssq());
        }
    }


    @Override
    protected int getLyaoutId() {
        return R.layout.ji_gou_infor_activity_layout;
    }

    @Override
    protected void initListener() {

    }
}
