/*
 * Sets up process-wide state: static base URLs and the JSON media type shared by the request code,
 * and, in onCreate, one HTTP client with a 10-second connect and 30-second read timeout, plus
 * gallery initialisation.
 */
package com.evmerel.xfhqssp.MyApplication;

import android.app.Application;

import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    // 随手拍 services (hjbgt.asmx, upload.aspx ...) and the root of the paths they return
    public static String mBaseUrl = UrlUtils.MAIN_URL + "webservice/";
    public static String mBaseUrlShort = UrlUtils.MAIN_URL;
    public static MediaType JSONMdeiaType = MediaType.parse("application/json; charset=utf-8");

    public FunctionConfig functionConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity, so every OkHttpUtils request uses
        // this client.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build());
        GalleryFinal.init(this);
    }
}
