/*
 * Shows one suggestion record and lets the user either submit a new suggestion or reply to an
 * existing one with an adopt decision. initData picks the mode: the intent extra "add" equal to
 * "add" shows the submit button, while a "listBean" record in the extras fills the fields and
 * chooses how the reply controls appear. The reply button works in two taps: the first reveals the
 * adopt checkboxes and the second sends through setCj. setAdd and setCj each post JSON, read the
 * "d" string of the reply, and on a reply containing "success" send three refresh broadcasts and
 * finish.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.JyxcListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.MustDontViewUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 建言献策详情
 */
public class DzzJyxcDetialActivity extends BaseActivity {

    private Button btnHf;
    private EditText tvXcr;
    private EditText tvXcContent;
    private EditText tvHfContent;
    private CheckBox cbNo;
    private CheckBox cbShi;
    private LinearLayout linCb;
    private LinearLayout linNr;
    private Button btnTj;

    @Override
    protected int getLyaoutId() {
        return R.layout.jyxc_detial_activity_layout;
    }

    @Override
    protected void initView() {
        btnHf = (Button) findViewById(R.id.btn_set_hf);
        btnTj = (Button) findViewById(R.id.btn_set_tj);
        tvXcr = (EditText) findViewById(R.id.tv_xmhd_detial_xcr);
        tvXcContent = (EditText) findViewById(R.id.tv_xmhd_detial_content);
        tvHfContent = (EditText) findViewById(R.id.tv_xmhd_detial_hfnr);
        cbShi = (CheckBox) findViewById(R.id.cb_shi);
        cbNo = (CheckBox) findViewById(R.id.cb_for);
        linCb = (LinearLayout) findViewById(R.id.lin_xmhd_detial_hf);
        linNr = (LinearLayout) findViewById(R.id.lin_xmhd_detial_nr);

        showBack(true);
        setTitle("建言献策详情");
    }

    @Override
    protected void initData() {

        // A new-suggestion screen is opened with extra "add" equal to "add"; any other value, or
        // none, is treated as viewing a record.
        Intent intent = getIntent();
        String add = intent.getStringExtra("add");
        if (TextUtils.equals(add, "add")) {
            btnTj.setVisibility(View.VISIBLE);
            MustDontViewUtils.disableSubControls(true, linNr);
            // In add mode the proposer field starts with the stored name "mingzi" when one exists.
            String mingzi = SharedPreferencesHelper.getString(this, "mingzi", "");
            if (!TextUtils.isEmpty(mingzi)) {
                tvXcr.setText(mingzi);
            }
        }else {
            MustDontViewUtils.disableSubControls(false, linNr);
        }

        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        // For kind "党员" the adopt area gets the same disableSubControls(false, …) call that is
        // used for records already decided.
        if (TextUtils.equals(kind, "党员")) {
            MustDontViewUtils.disableSubControls(false, linCb);
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The record comes in the extras under "listBean"; without it the fields stay empty
            // and txtbh remains "".
            JyxcListBean.ListBean listBean = (JyxcListBean.ListBean) bundle.getSerializable("listBean");
            if (listBean != null) {
                if (!TextUtils.isEmpty(listBean.getPeopleid()))
                    tvXcr.setText(listBean.getPeopleid());
                if (!TextUtils.isEmpty(listBean.getTxtbh()))
                    txtbh = listBean.getTxtbh();
                String contents = listBean.getContents();
                if (!TextUtils.isEmpty(contents))
                    tvXcContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
                String recontent = listBean.getRecontent();
                if (!TextUtils.isEmpty(recontent))
                    tvHfContent.setText(Html.fromHtml(Html.fromHtml(recontent).toString()));
                // A non-empty ifcn means the record is already decided. The reply button is hidden
                // and the boxes show the result: "是" checks cbShi and any other value checks cbNo.
                String ifcn = listBean.getIfcn().trim();
                if (!TextUtils.isEmpty(ifcn)) {
                    MustDontViewUtils.disableSubControls(false, linCb);
                    btnHf.setVisibility(View.GONE);
                    linCb.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(ifcn, "是")) {
                        cbShi.setChecked(true);
                    } else {
                        cbNo.setChecked(true);
                    }
                } else {
                    // The record is undecided here. The reply button is hidden for kind "党员" and
                    // shown for everyone else.
                    if (TextUtils.equals(kind, "党员")) {
                        btnHf.setVisibility(View.GONE);
                    } else {
                        btnHf.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    @Override
    protected void initListener() {

        // Both buttons route to onClick below, which tells them apart by view id.
        btnHf.setOnClickListener(this);
        btnTj.setOnClickListener(this);
        // These two listeners keep at most one box checked. When one is checked, the other is
        // unchecked, and that uncheck event does nothing, so the listeners do not loop. Unchecking
        // a box by hand leaves both unchecked, and setCj rejects that case.
        cbShi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbShi.setChecked(true);
                    cbNo.setChecked(false);
                }
            }
        });
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbNo.setChecked(true);
                    cbShi.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_set_hf:
                // First tap: the adopt boxes are hidden, so they are shown with "是" preselected
                // and nothing is sent. Once they are visible, a tap submits through setCj.
                if (linCb.getVisibility() == View.GONE) {
                    cbShi.setChecked(true);
                    linCb.setVisibility(View.VISIBLE);
                } else {
                    setCj();
                }
                break;
            case R.id.btn_set_tj:
                setAdd();
                break;
        }
    }

    /**
     * Submits a new suggestion. Empty or blank content stops with a toast before any request is
     * made. Only loginid, kind and the trimmed content are sent.
     */
    private void setAdd() {
        String trim = tvXcContent.getText().toString().trim();
        if (TextUtils.isEmpty(trim)){
            Toast.makeText(this,"建议内容不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        String loginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.isEmpty(loginId)) loginId = "";
        if (TextUtils.isEmpty(kind)) kind = "";
        if (TextUtils.isEmpty(txtbh)) txtbh = "";
        // The progress dialog is dismissed in both onError and onResponse, so it closes however
        // the request ends.
        final KProgressHUD hud = DialogUtils.showDia(this, "");
        Map map = new HashMap();
        map.put("loginid", loginId);
        map.put("kind", kind);
        map.put("contents", trim);

        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.ADD_JYXC)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // As in the list screen, the payload is a JSON string under "d", which is
                        // returned as it is for the success check.
                        String d = (String) gson.fromJson(string, Map.class).get("d");
                        Log.e("string", "string=" + d);
                        return d;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud.dismiss();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzJyxcDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        hud.dismiss();
                        // Success is judged by whether "d" contains "success" anywhere; any other
                        // reply keeps the screen open with a retry toast.
                        if (((String) response).contains("success")) {
                            Toast.makeText(DzzJyxcDetialActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                            // "com.refrash" is the action DzzHyqdListActivity listens for to
                            // reload its list; the other two actions are sent along with it before
                            // the screen finishes.
                            sendBroadcast(new Intent("com.refrash"));
                            sendBroadcast(new Intent("com.refrash01"));
                            sendBroadcast(new Intent("com.refrash02"));

                            finish();
                        } else {
                            Toast.makeText(DzzJyxcDetialActivity.this, "操作失败,请重新设定！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the reply text and the adopt decision for record txtbh. Both the text and a checked
     * box are required before the request is made.
     */
    private void setCj() {
        String trim = tvHfContent.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            Toast.makeText(this, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The box state maps to the "state" value sent: cbShi checked gives "是", cbNo checked
        // gives "否", and neither checked stops with a toast before the request.
        String ifcn = "否";
        if (cbShi.isChecked()) {
            ifcn = "是";
        } else if (cbNo.isChecked()) {
            ifcn = "否";
        } else {
            Toast.makeText(this, "请选择是否采纳！", Toast.LENGTH_SHORT).show();
            return;
        }
        String loginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.isEmpty(loginId)) loginId = "";
        if (TextUtils.isEmpty(kind)) kind = "";
        // txtbh stays "" when the screen was opened without a record, so the request always
        // carries the key.
        if (TextUtils.isEmpty(txtbh)) txtbh = "";
        final KProgressHUD hud = DialogUtils.showDia(this, "");
        Map map = new HashMap();
        map.put("loginid", loginId);
        map.put("txtbh", txtbh);
        map.put("state", ifcn);
        map.put("kind", kind);
        map.put("recontent", trim);

        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.CAI_NA_JYXC)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        String d = (String) gson.fromJson(string, Map.class).get("d");
                        Log.e("string", "string=" + d);
                        return d;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud.dismiss();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzJyxcDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        hud.dismiss();
                        // Same handling as setAdd: a reply containing "success" broadcasts the
                        // three refresh actions and closes the screen.
                        if (((String) response).contains("success")) {
                            Toast.makeText(DzzJyxcDetialActivity.this, "答复成功！", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("com.refrash"));
                            sendBroadcast(new Intent("com.refrash01"));
                            sendBroadcast(new Intent("com.refrash02"));

                            finish();
                        } else {
                            Toast.makeText(DzzJyxcDetialActivity.this, "操作失败,请重新设定！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Record number taken from the passed record in initData; setCj sends it so the server knows
     * which suggestion the reply belongs to.
     */
    private String txtbh = "";
}
