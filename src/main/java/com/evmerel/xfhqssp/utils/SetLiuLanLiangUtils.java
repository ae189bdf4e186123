/*
 * Reports one view of an item by posting its txtid to SET_LLL, then closes the calling activity
 * whatever the outcome. A progress HUD is shown during the request and dismissed on every path
 * before anything else. On success it sends the broadcast action "com.refrashhuodong" for any
 * receiver registered for it; on a non-success reply it shows a failure toast. Network errors and
 * exceptions while building the request also show a toast and finish the activity.
 */
package com.evmerel.xfhqssp.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SetLiuLanLiangUtils {
    /**
     * Callers should expect the activity to be finished once this request completes or fails.
     */
    public static void setLiuLanLiang(final Activity activity, String txtid) {
        final KProgressHUD progressHUD = DialogUtils.showDia(activity, "");

        String loginid = SharedPreferencesHelper.getString(activity, "loginid", "");
        if (TextUtils.isEmpty(loginid))
            loginid = "";


        Map<String, String> map = new HashMap<>();
        // The request body holds only txtid.
        map.put("txtid", txtid);
        Log.e("string", "map=" + map);
        try {
            OkHttpUtils.postString()
                    .url(UrlUtils.SET_LLL)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(activity)
                    .build()
                    .execute(new Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int arg1) throws Exception {
                            String string = response.body().string();
                            Log.e("string", "string=" + string);
                            Map<String, String> reponseMap = new Gson().fromJson(string, Map.class);
                            // The reply's "d" field carries the status text tested in onResponse.
                            string = reponseMap.get("d");
                            Log.e("string", "string=" + string);
                            return string;
                        }

                        @Override
                        public void onError(Call arg0, Exception e, int arg1) {
                            progressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressHUD.dismiss();
                            // Success is a substring match on the unwrapped "d" text.
                            if (response.contains("success")) {
                               activity.sendBroadcast(new Intent("com.refrashhuodong"));
                            } else {
                                Toast.makeText(activity, "操作失败！", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both branches, so the activity closes on success and on
                            // failure.
                            activity.finish();
                        }
                    });
        } catch (Exception e) {
            progressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(activity, "数据出错！", Toast.LENGTH_SHORT).show();
            // Finishes the activity here too, so a request that never starts still closes the
            // screen.
            activity.finish();

        }

    }
}
