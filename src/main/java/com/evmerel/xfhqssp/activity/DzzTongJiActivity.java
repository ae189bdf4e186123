/*
 * Shows a statistics web page for the district saved under "sssq", with a progress bar for load
 * progress and a HUD dialog for each page load. A title-bar action reloads the page. Back first
 * closes a showing HUD, and only then closes the screen.
 */
package com.evmerel.xfhqssp.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;

public class DzzTongJiActivity extends BaseActivity {
    private WebView webView;
    private KProgressHUD kProgressHUD;
    private ProgressBar progress;

    @Override
    protected void initView() {
        webView = ((WebView) findViewById(R.id.web));
        progress = ((ProgressBar) findViewById(R.id.tj_progressBar));
        // Progress arrives from WebChromeClient.onProgressChanged on a 0–100 scale, so the maximum
        // is set to match.
        progress.setMax(100);
        setTitle("统计分析");
        showBack(true);
        showRight(true, "刷新");
    }

    @Override
    protected void initData() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page can start more than once (a redirect), so the HUD of the earlier start is
                // dismissed before a new one is kept. The finish, error and resubmission callbacks
                // dismiss the latest one.
                if (kProgressHUD != null) kProgressHUD.dismiss();
                kProgressHUD = DialogUtils.showDia(DzzTongJiActivity.this, "加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                kProgressHUD.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                kProgressHUD.dismiss();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                kProgressHUD.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progress.setProgress(newProgress);
                // Hidden at 100 and shown for any lower value, so a reload brings the bar back.
                if (progress.getProgress() == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });

        String district = SharedPreferencesHelper.getString(this, "sssq", "");
        // The district is appended to the base URL as it stands; with no saved district, the base
        // URL loads on its own.
        webView.loadUrl(UrlUtils.TONG_JI + district);
        // Issued right after loadUrl starts the load; it does not wait for the page to finish.
        webView.clearCache(true);
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlie_right:
                // A reload fires onPageStarted again, so the HUD reappears for the refresh.
                webView.reload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never steps through web history: it dismisses a showing HUD, and otherwise finishes
        // the screen.
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        } else {
            finish();
        }
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.tongji_activity_layout;
    }
}
