/*
 * Signs a user in. onClick sends the login button to login and the guest button straight to the
 * guest home. login posts the non-empty account and password as JSON behind a progress dialog. A
 * reply holding an account has its loginid, kind, mingzi and sssq stored in shared preferences,
 * where MapActivity_dj reads loginid and kind, and then one of two homes opens by kind and this
 * screen closes.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 党建登录: a member opens the member home, a party organisation its home; a guest opens the
 * public home without signing in.
 */
public class LoginActivity extends BaseActivity {

    private EditText etAccount, etPassword;

    @Override
    protected void initView() {
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        showBack(true);
        setTitle("党建登录");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_guest).setOnClickListener(this);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.login_activity_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_login_guest:
                // No finish here, so Back from the guest home returns to this form.
                startActivity(new Intent(this, HqdjMainActivity_customer.class));
                break;
        }
    }

    private void login() {
        // Trimmed first, so input of only spaces counts as empty and is rejected below.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(LoginActivity.this, "账号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        final KProgressHUD hud = DialogUtils.showDia(this, "登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("loginid", account);
        map.put("password", password);
        // Example body: account "a" and password "b" are sent as {"loginid":"a","password":"b"},
        // key order not fixed.
        OkHttpUtils.postString().url(UrlUtils.LOGIN).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(map)).tag(this).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                Map reply = new Gson().fromJson(response.body().string(), Map.class);
                // The service wraps its real reply, account JSON or a plain message, in the one
                // "d" string.
                return (String) reply.get("d");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hud.dismiss();
                Toast.makeText(LoginActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                hud.dismiss();
                JSONObject user;
                try {
                    // An account reply has a "list" array whose first element is the user; any
                    // other reply, including an empty array or a null string, lands in the catch.
                    user = new JSONObject(response).getJSONArray("list").getJSONObject(0);
                } catch (Exception e) {
                    // a reply without an account is the server's message
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString gives "" for a missing key, so a reply without kind stores "" and, not
                // being "党员", opens the organisation home.
                String kind = user.optString("kind");
                SharedPreferencesHelper.putString(LoginActivity.this, "loginid", user.optString("loginid"));
                SharedPreferencesHelper.putString(LoginActivity.this, "kind", kind);
                SharedPreferencesHelper.putString(LoginActivity.this, "mingzi", user.optString("mingzi"));
                SharedPreferencesHelper.putString(LoginActivity.this, "sssq", user.optString("sssq"));
                // Only an exact match opens the member home; finish then removes this screen from
                // the back stack.
                startActivity(new Intent(LoginActivity.this, TextUtils.equals(kind, "党员") ? HqdjMainActivity_dy.class : HqdjMainActivity_dzz.class));
                finish();
            }
        });
    }
}
