/*
 * Shows one activity item, passed in as a Serializable under "listBean", and lets a party member
 * sign up for it. initData fills the views and decides whether the sign-up button shows. setCj
 * posts the login id, kind and the item's txtid as JSON. When the reply's "d" contains "success",
 * it broadcasts refresh actions for list screens and closes.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.XmhdListBean;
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

public class DzzXmhdDetialActivity extends BaseActivity {
    private Button btnCj;
    private TextView tvTitle;
    private TextView tvStime;
    private TextView tvEtime;
    private TextView tvDd;
    private TextView tvCjry;
    /**
     * Item id sent on sign-up; it stays "" when the item has none, and setCj sends it either way.
     */
    private String txtid = "";
    private TextView tvContent;

    @Override
    protected int getLyaoutId() {
        return R.layout.xmhd_detial_activity_layout;
    }

    @Override
    protected void initView() {
        btnCj = ((Button) findViewById(R.id.btn_set_cj));
        tvTitle = ((TextView) findViewById(R.id.tv_xmhd_detial_tiele));
        tvStime = ((TextView) findViewById(R.id.tv_xmhd_detial_stime));
        tvEtime = ((TextView) findViewById(R.id.tv_xmhd_detial_etime));
        tvDd = ((TextView) findViewById(R.id.tv_xmhd_detial_dd));
        tvCjry = ((TextView) findViewById(R.id.tv_bmlb_detial_tiele));
        tvContent = ((TextView) findViewById(R.id.tv_xmhd_detial_content));
        showBack(true);
        setTitle("活动详情");
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or a listBean nothing is filled in, and the sign-up button keeps its
        // layout visibility.
        if (bundle != null) {
            XmhdListBean.ListBean listBean = ((XmhdListBean.ListBean) bundle.getSerializable("listBean"));
            if (listBean == null)
                return;
            String kind = SharedPreferencesHelper.getString(DzzXmhdDetialActivity.this, "kind", "");

            // First rule: the user is a "党员", the item's ifjoin is "未参加", and IFfinish is not
            // "已结束". The participant check below can override this.
            if (TextUtils.equals(kind, "党员") && (TextUtils.equals(listBean.getIfjoin(), "未参加")) && (!TextUtils.equals(listBean.getIFfinish(), "已结束")))
                btnCj.setVisibility(View.VISIBLE);

            String title = listBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(listBean.getTxtid())) {
                txtid = listBean.getTxtid();
            }

            String contents = listBean.getContents();
            if (!TextUtils.isEmpty(contents)) {
                // Contents are parsed twice: the first pass turns escaped entities into markup,
                // and the second renders it. For example, "&lt;b&gt;x&lt;/b&gt;" becomes
                // "<b>x</b>" and then a bold x.
                tvContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
            }
            if (!TextUtils.isEmpty(listBean.getHdtimestrat())) {
                tvStime.setText(listBean.getHdtimestrat());
            }
            if (!TextUtils.isEmpty(listBean.getHdtimeend())) {
                tvEtime.setText(listBean.getHdtimeend());
            }
            if (!TextUtils.isEmpty(listBean.getAddress())) {
                tvDd.setText(listBean.getAddress());
            }

            // When joinpeoplelist is non-empty, this replaces the earlier decision. The button
            // shows only for a party member whose saved name under "mingzi" is not found in the
            // list. With list "A,B" and name "B" it hides. An empty saved name is contained in any
            // string, so it hides as well. An empty list leaves the first rule's result.
            String joinpeoplelist = listBean.getJoinpeoplelist();
            String dzzName = SharedPreferencesHelper.getString(DzzXmhdDetialActivity.this, "mingzi", "");
            if (!TextUtils.isEmpty(joinpeoplelist)) {
                tvCjry.setText(joinpeoplelist);
                if ((!joinpeoplelist.contains(dzzName)) && TextUtils.equals(kind, "党员")) {
                    btnCj.setVisibility(View.VISIBLE);
                } else {
                    btnCj.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initListener() {
        btnCj.setOnClickListener(this);
        findViewById(R.id.btn_look_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only btn_set_cj is handled in this switch; clicks on other views reach only
        // super.onClick.
        switch (v.getId()) {
            case R.id.btn_set_cj:
                setCj();
                break;
        }
    }

    private void setCj() {

        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");

        // Null preferences or a missing id become "", so every request field holds a string.
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        if (TextUtils.isEmpty(txtid)) {
            txtid = "";
        }

        // The HUD stays up for the request and is dismissed in both onError and onResponse.
        final KProgressHUD hud = DialogUtils.showDia(this, "");

        Map<String, String> mapP = new HashMap<>();
        mapP.put("loginid", loginid);
        mapP.put("txtid", txtid);
        mapP.put("kind", kind);
        Log.e("string", "map=" + mapP);
        OkHttpUtils.postString()
                .url(UrlUtils.CJHD)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(mapP))
                .tag(DzzXmhdDetialActivity.this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Runs off the main thread; the outer JSON object is parsed and only its
                        // "d" string is passed on to onResponse.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String d = (String) map.get("d");
                        Log.e("string", "string=" + d);

                        return d;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud.dismiss();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzXmhdDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object result, int id) {
                        hud.dismiss();
                        // Success is a substring test on d: any reply text containing "success"
                        // counts. Anything else shows the failure toast and keeps the screen open.
                        if (((String) result).contains("success")) {
                            Toast.makeText(DzzXmhdDetialActivity.this, "报名成功！", Toast.LENGTH_SHORT).show();
                            // Each action asks a listening list screen to reload;
                            // DzzJyxcListActivity, for one, listens for "com.refrash".
                            sendBroadcast(new Intent("com.refrash"));
                            sendBroadcast(new Intent("com.refrash01"));
                            sendBroadcast(new Intent("com.refrash02"));
                            sendBroadcast(new Intent("com.refrash05"));
                            finish();
                        } else {
                            Toast.makeText(DzzXmhdDetialActivity.this, "操作失败,请重新设定！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
