/*
 * Adds an item to, or removes it from, the user's collection on the server, and refreshes a
 * pull-to-refresh list when the server reports success. Each method shows a progress HUD and
 * builds a JSON body from the stored loginid, txtid and tabclass, with empty or null login and
 * class values replaced by empty strings. It then posts the body asynchronously, tagged with the
 * activity. The callback unwraps the reply's "d" field and checks it for the text "success". On
 * success it shows a toast and calls setRe. Each outcome dismisses the HUD: success or failure in
 * onResponse, network errors in onError, and exceptions while building or dispatching the request
 * in the catch block.
 */
package com.evmerel.xfhqssp.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SetCollageUtils {
    public static void setCollage(final Activity activity,String txtid, String tabclass,  final PullToRefreshListView lv_content) {
        final KProgressHUD progressHUD = DialogUtils.showDia(activity, "");

        if (TextUtils.isEmpty(tabclass)) {
            tabclass = "";
        }
        // loginid comes from the shared "config" preferences, and the empty-string default keeps
        // the key present in the JSON.
        String loginid = SharedPreferencesHelper.getString(activity, "loginid", "");
        if (TextUtils.isEmpty(loginid))
            loginid = "";
        Map<String, String> map = new HashMap<>();
        map.put("loginid", loginid);
        map.put("txtid", txtid);
        map.put("tabclass", tabclass);
        Log.e("string", "map=" + map);
        try {
            OkHttpUtils.postString()
                    .url(UrlUtils.ADD_COLLAGE)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(activity)
                    .build()
                    .execute(new Callback<String>() {

                        @Override
                        public String parseNetworkResponse(Response response, int arg1) throws Exception {
                            // Reading the body consumes it, so the raw text is kept in a local for
                            // logging and parsing.
                            String string = response.body().string();
                            Log.e("string", "string=" + string);
                            // The server wraps its payload in a JSON object, so the field "d" is
                            // pulled out and passed on to onResponse.
                            Map<String, String> reponseMap = new Gson().fromJson(string, Map.class);
                            string = reponseMap.get("d");
                            Log.e("string", "string=" + string);
                            return string;
                        }

                        @Override
                        public void onError(Call arg0, Exception e, int arg1) {
                            progressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressHUD.dismiss();
                            // This is a substring test, so any "d" text containing "success"
                            // counts as success.
                            if (response.contains("success")) {
                                Toast.makeText(activity, "已收藏！", Toast.LENGTH_SHORT).show();
                                // Reloads the list so it shows the new collection state.
                                setRe(lv_content);
                            } else {
                                Toast.makeText(activity, "操作失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached only for exceptions thrown synchronously while building or enqueueing the
            // call; failures during the request arrive in onError instead.
            progressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(activity, "数据出错！", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Mirrors setCollage but posts to DELETE_COLLAGE and shows a different success toast.
     */
    public static void setUnCollage(final Activity activity,String txtid, String tabclass,  final PullToRefreshListView lv_content) {
        final KProgressHUD progressHUD = DialogUtils.showDia(activity, "");

        if (TextUtils.isEmpty(tabclass)) {
            tabclass = "";
        }
        String loginid = SharedPreferencesHelper.getString(activity, "loginid", "");
        if (TextUtils.isEmpty(loginid))
            loginid = "";
        Map<String, String> map = new HashMap<>();
        map.put("loginid", loginid);
        map.put("txtid", txtid);
        map.put("tabclass", tabclass);
        Log.e("string", "map=" + map);
        try {
            OkHttpUtils.postString()
                    .url(UrlUtils.DELETE_COLLAGE)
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
                            string = reponseMap.get("d");
                            Log.e("string", "string=" + string);
                            return string;
                        }

                        @Override
                        public void onError(Call arg0, Exception e, int arg1) {
                            progressHUD.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressHUD.dismiss();
                            if (response.contains("success")) {
                                Toast.makeText(activity, "操作成功！", Toast.LENGTH_SHORT).show();
                                setRe(lv_content);
                            } else {
                                Toast.makeText(activity, "操作失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            progressHUD.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(activity, "数据出错！", Toast.LENGTH_SHORT).show();
        }

    }
    // Triggers a pull-down refresh of the list after a short delay
    private static  void setRe(final PullToRefreshListView lv_content){
        // The Handler binds to the looper of the calling thread, the one that ran onResponse. The
        // refresh runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Mode is forced to PULL_FROM_START so setRefreshing runs the top (refresh)
                // direction. Mode is then restored to BOTH so both pull gestures work again.
                lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_content.setRefreshing();
                lv_content.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }, 500);

    }
}
