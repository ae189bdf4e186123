/*
 * Collects a title, a contact field and content from three inputs, checks that the title and
 * contact are not blank, then posts them as JSON to UrlUtils.ADD_XQZY together with the stored
 * loginid and kind. A progress indicator covers the request and is dismissed in both the error and
 * the response callbacks. When the returned d value contains "success", it broadcasts three
 * refresh actions and finishes. Otherwise it shows a failure toast and stays open.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class DyXqzyAddActivity extends BaseActivity{

    private EditText tvXcr,tvLxfs,tvContent;
    private Button btnTj;
    private String getTxtbh = "";

    @Override
    protected void initView() {
        btnTj = (Button) findViewById(R.id.btn_set_tj);
        tvXcr = (EditText) findViewById(R.id.tv_xqzy_detial_xcr);
        tvLxfs = (EditText) findViewById(R.id.tv_xqzy_detial_lxfs);
        tvContent = (EditText) findViewById(R.id.tv_xqzy_detial_content);
        showBack(true);
        setTitle("新增需求资源");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.xqzy_add_activity_layout;
    }

    @Override
    protected void initListener() {
        btnTj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_set_tj:
                setAdd();
                break;
        }
    }

    private void setAdd(){
        // All three values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String getContent = tvContent.getText().toString().trim();
        String getXcr = tvXcr.getText().toString().trim();
        String getLxfs = tvLxfs.getText().toString().trim();

        // Each check returns at the first blank field with a toast. Content is not checked and may
        // be sent as an empty string.
        if(TextUtils.isEmpty(getXcr)){
            Toast.makeText(DyXqzyAddActivity.this,"需求内容标题不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(getXcr)){
            Toast.makeText(DyXqzyAddActivity.this,"需求内容标题不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(getLxfs)){
            Toast.makeText(DyXqzyAddActivity.this,"联系方式不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        String loginId = SharedPreferencesHelper.getString(this,"loginid","");
        String kind = SharedPreferencesHelper.getString(this,"kind","");
        // TextUtils.isEmpty covers both null and "", so after these two checks loginid and kind
        // always go into the map as non-null strings.
        if(TextUtils.isEmpty(loginId)){
            loginId = "";
        }
        if(TextUtils.isEmpty(kind)){
            kind = "";
        }
        // The indicator is shown before the request, and both callbacks dismiss it before doing
        // anything else.
        final KProgressHUD hud = DialogUtils.showDia(this,"");
        Map<String,String> map = new HashMap<>();
        map.put("title",getXcr);
        map.put("loginid",loginId);
        map.put("kind",kind);
        map.put("content",getContent);
        map.put("tel",getLxfs);
        Log.e("string", "map="+map);
        // Gson serialises the map into the request body with the application's JSON media type,
        // and the activity is set as the request tag.
        OkHttpUtils.postString().url(UrlUtils.ADD_XQZY).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(map)).tag(this).build().execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String s = response.body().string();
                Log.e("string", "string="+s);
                // the server wraps its result in the "d" field
                Map map = new Gson().fromJson(s,Map.class);
                // The cast expects d to hold a string. That string becomes the response argument
                // that onResponse inspects.
                String getD = (String) map.get("d");
                Log.e("string", "string="+getD);
                return getD;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hud.dismiss();
                Log.e("string", "e="+e.toString());
                Toast.makeText(DyXqzyAddActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                hud.dismiss();
                String getStr = (String) response;
                // This is a substring test, so any d text containing success passes, for example
                // "success" or "insert success".
                if(getStr.contains("success")){
                    Toast.makeText(DyXqzyAddActivity.this,"提交成功！",Toast.LENGTH_SHORT).show();
                    // com.refrash01 and com.refrash02 are the same actions that DyXmhdListActivity
                    // broadcasts after a search, so listeners for those actions are notified here
                    // as well.
                    sendBroadcast(new Intent("com.refrash"));
                    sendBroadcast(new Intent("com.refrash01"));
                    sendBroadcast(new Intent("com.refrash02"));

                    // The activity finishes only on success. After a failure the form stays filled
                    // in, so the user can submit again.
                    finish();
                }else {
                    Toast.makeText(DyXqzyAddActivity.this,"操作失败,请重新设定！",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
