/*
 * Sends a GET through the OkHttpUtils library and maps the reply onto a class the caller picks.
 * The body is read as a string and Gson turns it into clazz. The result, or the failure, goes to
 * the two-method CallBackUtils.
 */
package com.evmerel.xfhqssp.utils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * GET of a JSON service whose body is parsed into clazz; the callbacks run on the main thread.
 */
public class OkHttpUti {

    public interface CallBackUtils {
        void sucess(Object o);

        void error(Exception e);
    }

    /**
     * The params map is added to the request as query parameters. The tag lets requests from the
     * same owner be cancelled together through the library.
     */
    public static void get_JSON(String url, Object tag, final Class<?> clazz, final CallBackUtils callBack, Map<String, String> params) {
        OkHttpUtils.get().url(url).params(params).tag(tag).build().execute(new Callback<Object>() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The whole body is read into memory before parsing. A malformed body makes Gson
                // throw here, inside the library's parsing step.
                return new Gson().fromJson(response.body().string(), clazz);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.error(e);
            }

            @Override
            public void onResponse(Object response, int id) {
                callBack.sucess(response);
            }
        });
    }
}
