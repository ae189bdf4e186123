/*
 * Shows one exchange record, a question with an optional reply, and lets the user post or edit the
 * question or post a reply. initData reads the stored kind first. It then fills the views from a
 * serialized ListBean passed in the extras through setData; with no extras and kind "党员", it
 * prepares a blank question with the stored name and the current time instead. setTj and setDf
 * each build a JSON map from the shared txtbh, the stored loginid and the trimmed text, post it,
 * and take the "d" field of the reply. When that field contains "success", they broadcast
 * "com.refrash" and close the screen.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.HdjlListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HdjlDetialActivity extends BaseActivity{
    private TextView tvDy;
    EditText tvWt;
    private TextView tvTwsj;
    private EditText etDfnr;
    private Button btnDf;
    private Button btnTj;
    /**
     * Record id copied from the passed bean; stays null for a new question, in which case it is
     * sent as an empty string.
     */
    private String txtbh;
    /**
     * Stays "add" unless setTj finds the submit button labelled "编辑", which setData sets whenever
     * the record has contents.
     */
    String state="add";
    private LinearLayout linDf;
    /**
     * User kind from preferences; every visibility choice in initData and setData compares it
     * against "党员".
     */
    private String kind;

    @Override
    protected void initView() {

        tvDy = (TextView)findViewById(R.id.tv_hdjl_detial_dy);
        tvWt = (EditText)findViewById(R.id.tv_hdjl_detial_wt);
        tvTwsj = (TextView)findViewById(R.id.tv_hdjl_detial_twsj);
        etDfnr = (EditText)findViewById(R.id.et_hdjl_detial_hf);
        btnDf = (Button)findViewById(R.id.btn_set_df);
        btnTj = (Button)findViewById(R.id.btn_set_tj);
        linDf = (LinearLayout)findViewById(R.id.lin_hdjl_df);
        showBack(true);

        setTitle("详情");
    }

    @Override
    protected void initData() {
        // Read before setData runs, because setData branches on this value.
        kind = SharedPreferencesHelper.getString(HdjlDetialActivity.this, "kind", "");

        // The new-question branch runs only when there are no extras at all; extras without a
        // "listBean" leave the views as the layout defines them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            HdjlListBean.ListBean listBean =(HdjlListBean.ListBean) bundle.getSerializable("listBean");
            if (listBean != null) {
                setData(listBean);
            }
        }else {
            if (TextUtils.equals(kind, "党员")) {
                String mingzi = SharedPreferencesHelper.getString(HdjlDetialActivity.this, "mingzi", "");
                tvDy.setText(""+mingzi);
                // The pattern gives the same form as the post times shown for saved records, with
                // the device's default locale and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                tvTwsj.setText(nowTime);
                btnTj.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Copies each non-empty bean field into its view, so empty fields keep the layout's text. The
     * reply time decides the mode. If it is set, the reply section is shown, the question is
     * locked and the reply button reads "编辑答复". If it is not set, a "党员" user gets the submit
     * button and any other kind gets the reply section.
     */
    private void setData(HdjlListBean.ListBean listBean) {
        if (TextUtils.equals(kind, "党员")) {
            btnDf.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(listBean.getPeopleid())) {
            tvDy.setText(listBean.getPeopleid());
        }
        if (!TextUtils.isEmpty(listBean.getContents())) {
            // Decoding twice handles text stored with escaped markup. The first pass yields the
            // tags as plain text and the second renders them, e.g. "&lt;b&gt;x&lt;/b&gt;" becomes
            // "<b>x</b>", then a bold "x".
            tvWt.setText(Html.fromHtml(Html.fromHtml(listBean.getContents()).toString()));
            // This label is what later makes setTj send state "edit" instead of "add".
            btnTj.setText("编辑");
        }
        if (!TextUtils.isEmpty(listBean.getPosttime())) {
            tvTwsj.setText(listBean.getPosttime());
        }
        if (!TextUtils.isEmpty(listBean.getTxtbh())) {
            // Saved here so that both setTj and setDf address the same record.
            txtbh=listBean.getTxtbh();
        }
        if (!TextUtils.isEmpty(listBean.getHfposttime())) {
            linDf.setVisibility(View.VISIBLE);
            // Once a reply time exists, the question text can no longer be changed from this
            // screen.
            tvWt.setEnabled(false);
            btnDf.setText("编辑答复");
            if (!(TextUtils.isEmpty(listBean.getHfcontents()))) {
                // Uses the same two-pass decoding as the question text above.
                etDfnr.setText(Html.fromHtml(Html.fromHtml(listBean.getHfcontents()).toString()));
            }
        }else {
            if (TextUtils.equals(kind, "党员")) {
                btnTj.setVisibility(View.VISIBLE);
            }else {
                linDf.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        // Both buttons are wired here regardless of visibility; setData and initData decide which
        // ones the user can actually reach.
        btnDf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDf();
            }
        });
        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTj();
            }
        });
    }
    /**
     * Posts the question text to ADD_HDJL. An empty or whitespace-only text stops with a toast
     * before any dialog or request is made.
     */
    private void setTj() {
        String trim = tvWt.getText().toString().trim();
        if(TextUtils.isEmpty(trim)) {
            Toast.makeText(HdjlDetialActivity.this, "提交问题不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button label serves as the edit flag; a record opened with contents always carries
        // "编辑".
        if(TextUtils.equals(btnTj.getText().toString().trim(), "编辑")) {
            state="edit";
        }
        final KProgressHUD kProgressHUD = DialogUtils.showDia(HdjlDetialActivity.this, "");
        // Keeps the JSON body holding a string for txtbh rather than null.
        if (TextUtils.isEmpty(txtbh)) {
            txtbh="";
        }
        String loginid1 = SharedPreferencesHelper.getString(HdjlDetialActivity.this, "loginid","");
        if (TextUtils.isEmpty(loginid1)) {
            loginid1="";
        }
        Map map = new HashMap();
        map.put("loginid", loginid1);
        map.put("contents", trim);
        // Sent as "党员" whatever kind is stored, since only that kind is shown the submit button.
        map.put("kind", "党员");
        map.put("txtbh", txtbh);
        map.put("state", state);
        Log.e("string", "map=" + map);
        // The catch covers only exceptions thrown while building or enqueuing the call; failures
        // after sending are reported through onError.
        try {
            OkHttpUtils
                    .postString()
                    .url(UrlUtils.ADD_HDJL)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(HdjlDetialActivity.this)
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is a JSON object whose "d" field holds the result as a
                            // string; a non-string "d" makes the cast throw.
                            String string = response.body().string();
                            Log.e("string", "string=" + string);
                            String d = (String) new Gson().fromJson(string, Map.class).get("d");
                            Log.e("string", "string=" + d);
                            return d;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            kProgressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(HdjlDetialActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            kProgressHUD.dismiss();
                            // Success is a substring test, so any "d" value containing "success"
                            // counts.
                            if (response.contains("success")) {
                                Toast.makeText(HdjlDetialActivity.this,"操作成功！",Toast.LENGTH_SHORT).show();
                                // The list screen listens for this action and reloads; it is sent
                                // before finish so the list is already refreshing when it
                                // reappears.
                                sendBroadcast(new Intent("com.refrash"));
                                finish();
                            }else {
                                Toast.makeText(HdjlDetialActivity.this,"操作失败！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            kProgressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(HdjlDetialActivity.this,"数据出错！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the reply text for txtbh to SET_HDJL. It follows the same steps and result handling as
     * setTj, but sends no kind or state.
     */
    private void setDf() {
        String trim = etDfnr.getText().toString().trim();
        if(TextUtils.isEmpty(trim)) {
            Toast.makeText(HdjlDetialActivity.this, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        final KProgressHUD kProgressHUD = DialogUtils.showDia(HdjlDetialActivity.this, "");
        if (TextUtils.isEmpty(txtbh)) {
            txtbh="";
        }
        String loginid1 = SharedPreferencesHelper.getString(HdjlDetialActivity.this, "loginid","");
        if (TextUtils.isEmpty(loginid1)) {
            loginid1="";
        }
        Map map = new HashMap();
        map.put("loginid", loginid1);
        map.put("contents", trim);
        map.put("txtbh", txtbh);
        Log.e("string", "map=" + map);
        try {
            OkHttpUtils
                    .postString()
                    .url(UrlUtils.SET_HDJL)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(HdjlDetialActivity.this)
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            Log.e("string", "string=" + string);
                            String d = (String) new Gson().fromJson(string, Map.class).get("d");
                            Log.e("string", "string=" + d);
                            return d;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            kProgressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(HdjlDetialActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            kProgressHUD.dismiss();
                            // As in setTj, any "d" containing "success" closes the screen and
                            // triggers a list reload.
                            if (response.contains("success")) {
                                Toast.makeText(HdjlDetialActivity.this,"操作成功！",Toast.LENGTH_SHORT).show();
                                sendBroadcast(new Intent("com.refrash"));
                                finish();
                            }else {
                                Toast.makeText(HdjlDetialActivity.this,"操作失败！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            kProgressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(HdjlDetialActivity.this,"数据出错！",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected int getLyaoutId() {
        return R.layout.hdjl_detial_activity_layout;
    }

}
