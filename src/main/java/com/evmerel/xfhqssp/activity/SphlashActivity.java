/*
 * Entry screen with three choices: login, go straight to MainActivity, or exit the process. On
 * initData it posts the installed versionCode to the checkVer endpoint. CheckVersionCallback reads
 * a Boolean from "d", and if it is true, showAlertView offers the update. onItemClick then either
 * opens the download link or exits. The back key needs two presses within 2000 ms to finish.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.evmerel.xfhqssp.MainActivity;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SphlashActivity extends BaseActivity implements OnItemClickListener, OnDismissListener {

    private AlertView mAlertView;
    /**
     * Time of the last back press. Starting at 0 means the first press always shows the toast,
     * because the current time is far more than 2000 ms past 0.
     */
    private long exitTime = 0;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        try {
            // If the package lookup fails, the error is only logged and no version check is sent.
            checkVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_dj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SphlashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_ssp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SphlashActivity.this, MainActivity.class));

            }
        });

        findViewById(R.id.iv_tuichu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() alone would close only this activity; System.exit(0) then ends the
                // whole process.
                finish();
                //退出程序
                System.exit(0);
            }
        });

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.sphlash_layout;
    }

    public String getVersionCode() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // versionCode is an int sent as a decimal string, so 12 is sent as "12".
        String version = String.valueOf(packInfo.versionCode);
        return version;
    }

    public void checkVersion() throws PackageManager.NameNotFoundException {
        Map<String, Object> map = new HashMap<>();
        map.put("currentVer", getVersionCode());
        String url = MyApplication.mBaseUrl + "hjbgt.asmx/checkVer";
        OkHttpUtils.postString().url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .build()
                .execute(new CheckVersionCallback());
    }

    public class CheckVersionCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String firstResponse = response.body().string();
            Gson gson = new Gson();
            Map map2 = gson.fromJson(firstResponse, Map.class);
            Log.i("firstResponse001", map2.toString());

            // Gson reads JSON true/false inside an untyped Map as Boolean, so this cast holds when
            // the server sends a boolean in "d".
            Boolean hasNewVersion = (Boolean) map2.get("d");
            Log.i("Str", String.valueOf(hasNewVersion));
            return hasNewVersion;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failure is only logged; the screen stays usable with no update prompt.
            Log.i("error", e.toString());
            e.printStackTrace();
        }

        @Override
        public void onResponse(Object response, int id) {
            Boolean aBoolean = (Boolean) response;
            if (aBoolean) {   //true为有新版本。
                showAlertView();
            }
        }
    }

    public void showAlertView() {
        // One button, "确定", at position 0, with no cancel button. This activity receives both item
        // clicks and dismissals.
        mAlertView = new AlertView("提示", "发现新版本，是否更新？", null, new String[]{"确定"}, null, this, AlertView.Style.Alert, this).setOnDismissListener(this);
        mAlertView.show();
    }


    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Any non-negative position (here only the single button, 0) opens the update link with
        // ACTION_VIEW. Position -1 ends the process instead.
        if (o == mAlertView && position != -1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://updates.example/down/app.apk");
            intent.setData(content_url);
            startActivity(intent);
        } else if (o == mAlertView && position == -1) {
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: first press at 10000 ms, when exitTime is 0, gives a gap over 2000 ms, so
            // the toast shows and exitTime becomes 10000. A press at 11500 gives a gap of 1500 ms
            // and finishes; a press at 12500 instead would give 2500 ms and show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {  //两次按键间隔大于2000毫秒。
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the key stops the default back handling from also closing the screen on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
