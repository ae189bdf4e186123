/*
 * Shows an about screen whose phone icons place calls and whose web row loads a page into an
 * embedded WebView. initView binds the label and the WebView that initData and onClick use later,
 * so it must run before them, and initListener routes the three clickable views to onClick. A
 * phone tap stores its choice in whichNumber and calls testCall. testCall dials at once when
 * CALL_PHONE is held, or else requests it with code 1 and returns. onRequestPermissionsResult then
 * reads whichNumber to pick the number, so both numbers appear in onClick and again there.
 */
package com.evmerel.xfhqssp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.xfhqssp.R;

/**
 * Screen with two phone numbers to dial and a row that loads a web address into the WebView below
 * them.
 */
public class YunWeiInforActivity extends BaseActivity {

    private TextView tvNet;
    private WebView webView;

    @Override
    protected void initView() {
        tvNet = findViewById(R.id.tv_on_we);
        webView = findViewById(R.id.wv_yun_wei);
        setTitle("关于我们");
        showBack(true);
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);

        SpannableString spannableString = new SpannableString("网手机址:");
        //设置前景色为白色
        ForegroundColorSpan colorSpan   =   new ForegroundColorSpan(Color.WHITE);
        // The span covers indexes 1 to 3 with the end excluded, so only the second and third of
        // the label's five characters turn white; the rest keep the layout's colour.
        spannableString.setSpan(colorSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNet.setText(spannableString);
    }

    @Override
    protected void initListener() {
        // Each listener is the activity itself, so every tap on these three views arrives in
        // onClick below.
        findViewById(R.id.iv_kfdh).setOnClickListener(this);
        findViewById(R.id.iv_sjhm).setOnClickListener(this);
        findViewById(R.id.lin_net).setOnClickListener(this);
    }

    private int whichNumber = 1;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_kfdh://客服电话
                // Must be set before testCall, because testCall may return at once after asking
                // for permission and the number is then taken from whichNumber.
                whichNumber = 1;
                testCall("05550000000");
                break;
            case R.id.iv_sjhm://手机号码
                whichNumber = 2;
                testCall("15550000000");
                break;
            case R.id.lin_net:
                webView.loadUrl("http://www.vendor.example");
                break;
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted; otherwise num is dropped after the request,
     * and the call is made later from whichNumber.
     */
    public void testCall(String num) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            callPhone(num);
        }
    }

    public void callPhone(String num) {
        // ACTION_CALL dials without showing the dialer first, which is why CALL_PHONE must be
        // granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request was cancelled, which is handled the same
                // as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//已授予该权限
                    if(whichNumber == 1){
                        callPhone("05550000000");
                    }else{
                        callPhone("15550000000");
                    }
                }else{
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.yun_wei_activity_layout;
    }
}
