/*
 * Fetches the newest single entry (returnCount 1, pos 1) from a URL the caller supplies, and
 * writes its title, post time and HTML content into three TextViews. getHDBB sends the stored
 * login id and kind, while getHDBB_Customer sends both as empty strings. Apart from that they
 * share the same request, the same double JSON decoding and the same display logic. When there is
 * content, setOnClick makes the content view open a detail activity carrying the entry. Requests
 * run asynchronously and the views change only in the response callback, so nothing is shown until
 * it arrives.
 */
package com.evmerel.xfhqssp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmerel.xfhqssp.Bean.MianListDataBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.activity.HdbbDetialActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取活动播报数据
 */

public class GetMainShowDataUtils {
    public static void getHDBB(Activity activity, String uri, TextView tvBtTitle,
                               TextView tvBtTime, TextView tvBtContent, int index) {
        String loginId = SharedPreferencesHelper.getString(activity, "loginid", "");
        String kind = SharedPreferencesHelper.getString(activity, "kind", "");
        // A null from storage falls back to an empty string, so the JSON body always carries both
        // keys.
        if (TextUtils.isEmpty(loginId)) {
            loginId = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "1");
        map.put("pos", "1");
        map.put("loginid", loginId);
        map.put("kind", kind);
        Log.e("string", "map=" + map);
        // The request is tagged with the activity, so it can be cancelled by that tag.
        OkHttpUtils.postString().url(uri)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(activity)
                .build().
                execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The response body is an object whose "d" field is itself a JSON string.
                        // That string is parsed again into MianListDataBean, and only its list is
                        // passed to onResponse.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map1 = gson.fromJson(string, Map.class);
                        String s = (String) map1.get("d");
                        Log.e("string", "string=" + s);
                        MianListDataBean bean = gson.fromJson(s, MianListDataBean.class);
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Failures are only logged, and the views keep whatever text they already
                        // had.
                        Log.e("string", "e=" + e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<MianListDataBean.ListBean> reponseList = (List<MianListDataBean.ListBean>) response;
                        if (reponseList != null && reponseList.size() > 0) {
                            // Only the first row is used, matching returnCount 1.
                            final MianListDataBean.ListBean listBean = reponseList.get(0);
                            // Title and time are written only when non-empty; otherwise any
                            // earlier text stays.
                            if (!TextUtils.isEmpty(listBean.getTitle())) {
                                tvBtTitle.setText(listBean.getTitle());
                            }
                            if (!TextUtils.isEmpty(listBean.getPosttime())) {
                                tvBtTime.setText(listBean.getPosttime());
                            }
                            // Null content counts as empty, and surrounding whitespace is trimmed
                            // before the emptiness check.
                            String contents = listBean.getContents() == null ? "" : listBean.getContents().trim();
                            if (!TextUtils.isEmpty(contents)) {
                                // fromHtml is applied twice: the first pass decodes entities, so
                                // "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", and the second pass
                                // renders that markup.
                                tvBtContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
                                // A listener is attached only when there is content. When the
                                // placeholder is shown instead, a listener attached by an earlier
                                // call stays on the view.
                                setOnClick(activity, listBean, tvBtContent, index);
                            } else {
                                tvBtContent.setText("暂无内容，待添加...");
                            }
                        } else {
                            tvBtContent.setText("暂无内容，待添加...");
                        }
                    }
                });
    }

    /**
     * Works like getHDBB but sends empty login id and kind. Unlike getHDBB, an empty list leaves
     * the content view as it was instead of showing the placeholder.
     */
    public static void getHDBB_Customer(Activity activity, String uri, TextView tvBtTitle,
                                        TextView tvBtTime, TextView tvBtContent, int index) {
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "1");
        map.put("pos", "1");
        map.put("loginid", "");
        map.put("kind", "");
        Log.e("string", "map=" + map);
        OkHttpUtils.postString().url(uri)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(activity)
                .build().
                execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map1 = gson.fromJson(string, Map.class);
                        String s = (String) map1.get("d");
                        Log.e("string", "string=" + s);
                        MianListDataBean bean = gson.fromJson(s, MianListDataBean.class);
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.e("string", "e=" + e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<MianListDataBean.ListBean> reponseList = (List<MianListDataBean.ListBean>) response;
                        if (reponseList != null && reponseList.size() > 0) {
                            final MianListDataBean.ListBean listBean = reponseList.get(0);
                            if (!TextUtils.isEmpty(listBean.getTitle())) {
                                tvBtTitle.setText(listBean.getTitle());
                            }
                            if (!TextUtils.isEmpty(listBean.getPosttime())) {
                                tvBtTime.setText(listBean.getPosttime());
                            }
                            String contents = listBean.getContents() == null ? "" : listBean.getContents().trim();
                            if (!TextUtils.isEmpty(contents)) {
                                // Uses the same two-pass HTML decoding as getHDBB: entities first,
                                // then markup.
                                tvBtContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
                                setOnClick(activity, listBean, tvBtContent, index);
                            } else {
                                tvBtContent.setText("暂无内容，待添加...");
                            }
                        }
                    }
                });
    }

    /**
     * Indexes 1, 2 and 3 attach identical listeners; any other index attaches nothing. Each
     * listener opens HdbbDetialActivity with the entry as the "listBean" extra and its title as
     * "title". putSerializable means the bean type must be Serializable.
     */
    private static void setOnClick(final Activity activity,
                                   final MianListDataBean.ListBean listBean, TextView tvBtContent, int index) {
        switch (index) {
            case 1:
                tvBtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listBean", listBean);
                        Intent intent = new Intent(activity, HdbbDetialActivity.class);
                        intent.putExtra("title", listBean.getTitle());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 2:
                tvBtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listBean", listBean);
                        Intent intent = new Intent(activity, HdbbDetialActivity.class);
                        intent.putExtra("title", listBean.getTitle());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 3:
                tvBtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listBean", listBean);
                        Intent intent = new Intent(activity, HdbbDetialActivity.class);
                        intent.putExtra("title", listBean.getTitle());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }
}
