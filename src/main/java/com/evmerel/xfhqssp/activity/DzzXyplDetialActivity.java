/*
 * Shows one wish record handed over in the "listBean" extra, then lets the user claim it or submit
 * a claim result. initData reads the stored "kind" and the record's state to choose which buttons
 * and rows to show, and keeps the record's txtid for later requests. setCj and setTjrljg each post
 * a JSON body with loginid, txtid and kind to the server, show a progress HUD until the reply
 * arrives, and on a "success" reply broadcast refresh actions and close the screen. The list
 * screen listens for "com.refrash" and reloads itself when it arrives.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.XyplListBean;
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

public class DzzXyplDetialActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvRlr;
    private EditText etJg;
    private LinearLayout linRljg;
    private Button btnRl;
    private Button btnTjrljg;

    /**
     * Key of the shown record, sent with both requests; it stays "" when the extra carries no
     * txtid.
     */
    private String txtid = "";

    @Override
    protected void initView() {
        btnRl = (Button) findViewById(R.id.btn_set_rl);
        btnTjrljg = (Button) findViewById(R.id.btn_set_tjrljg);
        tvTitle = (TextView) findViewById(R.id.tv_xmhd_detial_tiele);
        tvContent = (TextView) findViewById(R.id.tv_xmhd_detial_content);
        tvRlr = (TextView) findViewById(R.id.tv_xmhd_detial_rlr);
        etJg = (EditText) findViewById(R.id.tv_xmhd_detial_jg);
        linRljg = (LinearLayout) findViewById(R.id.lin_rljg);
        showBack(true);
        setTitle("心愿详情");
    }

    @Override
    protected void initData() {
        // Nothing is filled in when the extras or the "listBean" entry are missing, so the
        // layout's default texts and visibilities remain.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            XyplListBean.ListBean listBean = (XyplListBean.ListBean) extras.getSerializable("listBean");
            if (listBean != null) {
                String kind = SharedPreferencesHelper.getString(this, "kind", "");
                // Four cases come from kind and state. "党员" with state "否" shows the claim button.
                // "党员" with any other state shows the result row and the submit button. Another
                // kind with a state other than "否" shows the result row read-only. Another kind
                // with "否" shows neither.
                if (TextUtils.equals(kind, "党员")&&TextUtils.equals(listBean.getState(),"否")){
                    btnRl.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(kind, "党员")&&!TextUtils.equals(listBean.getState(),"否")){
                    linRljg.setVisibility(View.VISIBLE);
                    btnTjrljg.setVisibility(View.VISIBLE);
                    // An existing result relabels the submit button, so the same button both adds
                    // and edits a result.
                    if (!TextUtils.isEmpty(listBean.getResult())){
                        btnTjrljg.setText("编辑认领结果");
                    }
                }
                if (!TextUtils.equals(kind, "党员")&&!TextUtils.equals(listBean.getState(),"否")){
                    linRljg.setVisibility(View.VISIBLE);
                }
                // The saved result is put into the editable field, so an edit starts from the
                // current text.
                if (!TextUtils.isEmpty(listBean.getResult())){
                    etJg.setText(listBean.getResult());
                }
                if (!TextUtils.isEmpty(listBean.getRlpeople())){
                    tvRlr.setText(listBean.getRlpeople());
                }
                String title = listBean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
                if (!TextUtils.isEmpty(listBean.getTxtid())) {
                    txtid = listBean.getTxtid();
                }
                String contents = listBean.getContents();
                if (!TextUtils.isEmpty(contents)) {
                    // Decoded twice: the first pass turns escaped markup into text, the second
                    // renders it. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", then a
                    // bold "x".
                    tvContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
                }
            }
        }
    }

    /**
     * Both buttons are wired here, but initData's visibility choices decide which one the user can
     * actually reach.
     */
    @Override
    protected void initListener() {
    btnRl.setOnClickListener(this);
    btnTjrljg.setOnClickListener(this);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.xypl_detial_activity_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id after the base class has seen the click; ids other than the two
        // buttons fall through with no action.
        switch (v.getId()) {
            case R.id.btn_set_rl:
                setCj();
                break;
            case R.id.btn_set_tjrljg:
                setTjrljg();
                break;
        }
    }

    /**
     * Sends a claim for the current record. The server's "d" field must contain "success" for the
     * screen to close.
     */
    private void setCj() {
        String loginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        // TextUtils.isEmpty is also true for null, so these checks turn a null into "" and every
        // value in the request map is a string.
        if (TextUtils.isEmpty(loginId)) {
            loginId = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        if (TextUtils.isEmpty(txtid)){
            txtid="";
        }
        // The HUD is shown before the request and dismissed in both onError and onResponse, so
        // each outcome clears it exactly once.
        final KProgressHUD hud = DialogUtils.showDia(this, "");
        Map map=new HashMap();
        map.put("loginid", loginId);
        map.put("txtid", txtid);
        map.put("kind", kind);
        android.util.Log.e("string", "map="+map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_XYPL)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build ()
                .execute(new Callback() {
                             // Reads the body as a JSON object and returns its "d" field as a
                             // string; the library passes that return value to onResponse as the
                             // response argument.
                             @Override
                             public Object parseNetworkResponse(Response response, int id) throws Exception {
                                 String string = response.body().string();
                                 android.util.Log.e("string", "string=" + string);
                                 Gson gson=new Gson();
                                 Map map = gson.fromJson(string, Map.class);
                                 String d = (String) map.get("d");
                                 android.util.Log.e("string", "string=" + d);
                                 return d;
                             }

                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 hud.dismiss();
                                 android.util.Log.e("string", "e=" + e.toString());
                                 Toast.makeText(DzzXyplDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                                 return;
                             }

                             @Override
                             public void onResponse(Object response, int id) {
                                 hud.dismiss();
                                 // This is a substring test, so any reply whose "d" text contains
                                 // "success" counts as a successful claim.
                                 if(response.toString().contains("success")){
                                     Toast.makeText(DzzXyplDetialActivity.this, "认领成功！", Toast.LENGTH_SHORT).show();
                                     // "com.refrash" reaches the list screen's receiver, which
                                     // reloads the list; the other two actions go to whatever
                                     // receivers are registered for them.
                                     sendBroadcast(new Intent("com.refrash"));
                                     sendBroadcast(new Intent("com.refrash01"));
                                     sendBroadcast(new Intent("com.refrash02"));
                                     finish();
                                 }else {
                                     Toast.makeText(DzzXyplDetialActivity.this, "操作失败,请重新设定！", Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }

                );



    }
    /**
     * Submits the text in etJg as the claim result for the current record, using the same request
     * shape as setCj plus a "contents" field.
     */
    private void setTjrljg() {
        // The text is trimmed before the check, so "  " becomes "" and is rejected with a toast
        // before any request or HUD is shown.
        String trim = etJg.getText().toString().trim();
        if (TextUtils.isEmpty(trim)){
            Toast.makeText(this, "认领结果不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        String loginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.isEmpty(loginId)) {
            loginId = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        if (TextUtils.isEmpty(txtid)){
            txtid="";
        }
        final KProgressHUD hud = DialogUtils.showDia(this, "");
        Map map=new HashMap();
        map.put("loginid", loginId);
        map.put("txtid", txtid);
        map.put("kind", kind);
        map.put("contents", trim);
        android.util.Log.e("string", "map="+map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.UP_RLJG)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build ()
                .execute(new Callback() {
                             @Override
                             public Object parseNetworkResponse(Response response, int id) throws Exception {
                                 String string = response.body().string();
                                 android.util.Log.e("string", "string=" + string);
                                 Gson gson=new Gson();
                                 Map map = gson.fromJson(string, Map.class);
                                 String d = (String) map.get("d");
                                 android.util.Log.e("string", "string=" + d);
                                 return d;
                             }

                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 hud.dismiss();
                                 android.util.Log.e("string", "e=" + e.toString());
                                 Toast.makeText(DzzXyplDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                                 return;
                             }

                             @Override
                             public void onResponse(Object response, int id) {
                                 hud.dismiss();
                                 // Unlike a claim, a successful submit broadcasts only
                                 // "com.refrash02", so the list screen's "com.refrash" receiver is
                                 // not triggered.
                                 if(response.toString().contains("success")){
                                     Toast.makeText(DzzXyplDetialActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                                     sendBroadcast(new Intent("com.refrash02"));
                                     finish();
                                 }else {
                                     Toast.makeText(DzzXyplDetialActivity.this, "操作失败,请重新提交！", Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }

                );
    }
}
