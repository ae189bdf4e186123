/*
 * Shows a paged, pull-to-refresh list of records for the logged-in user, fetched ten at a time
 * from GET_ALL_JF_LIST. A pull-down clears the list and requests from position 1, and each pull-up
 * moves the position forward by ten; the shared index field carries that position from the
 * listener into getData. The first load starts 500 ms after initData. The same delayed refresh
 * runs whenever a broadcast with action "com.refrash" arrives, from registration in initView until
 * onDestroy. The title bar's search icon opens a date-range dialog.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.JfglListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.JfglListAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 党员积分管理
 */
public class JfglListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvNoData;
    private PullToRefreshListView pullList;

    private List<JfglListBean.ListBean> list = new ArrayList<>();
    private JfglListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {
        //注册广播
        myBrocastReceivr = new MyBrocastReceivr();
        // Any sender of this action makes the list reload, for as long as the receiver stays
        // registered.
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, intentFilter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("党员积分");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消广播
        unregisterReceiver(myBrocastReceivr);
    }

    /**
     * Handles the broadcast by rerunning the same delayed refresh that initData starts, so the
     * reload goes through the refresh listener and not through a direct getData call.
     */
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread here, so the Handler posts back to that thread and
            // the views can be touched in run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setText("加载数据中...");
                    // setRefreshing shows the header spinner and fires listRefreshListener, which
                    // sends the request.
                    pullList.setRefreshing();
                }
            }, 500);
        }
    }

    @Override
    protected void initData() {

        listAdapter = new JfglListAdapter(JfglListActivity.this, list);
        // BOTH lets the user pull down to reload from the start and pull up for the next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");

        pullList.setOnRefreshListener(listRefreshListener);

        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);

        pullList.setShowIndicator(false);
        //延时开始刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 500 ms after initData; the text stays until onResponse
                // or onError replaces it.
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);
    }

    /**
     * Both directions end in getData and differ only in how index is set. Pull-down also empties
     * list first, so the reply replaces the rows instead of extending them. Example: a pull-down
     * sends pos 1, then two pull-ups send pos 11 and 21.
     */
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Because the rows are cleared before the request, a failed reload leaves the list
            // empty.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            index += 10;
            getData();
        }
    };

    /**
     * Start position sent as pos; it stays 0 until the first pull-down sets it to 1.
     */
    private int index;

    /**
     * 获取列表
     */
    private void getData() {
        // A null or empty preference ends up as "", so the body always carries a loginid key.
        String loginid = SharedPreferencesHelper.getString(JfglListActivity.this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(JfglListActivity.this, "kind", "");
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }

        Map<String, String> map = new HashMap<>();
        // pos and returnCount together select a window of ten records that starts at index.
        map.put("pos", "" + index);
        map.put("returnCount", "10");
        map.put("loginid", loginid);
        Log.e("string", "map=" + map);
        // Posts the map as a JSON body. The library calls parseNetworkResponse off the main thread
        // and then delivers onResponse or onError on the main thread.
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_ALL_JF_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is a JSON object whose "d" member is itself a JSON string, so
                        // it is parsed twice: first into a Map, then d into JfglListBean.
                        String string1 = response.body().string();
                        Log.e("string", "string=" + string1);
                        Gson gson = new Gson();
                        Map map1 = gson.fromJson(string1, Map.class);
                        String d = (String) map1.get("d");
                        Log.e("string", "string=" + d);
                        JfglListBean bean = gson.fromJson(d, JfglListBean.class);
                        // If d is absent, bean is null and getList throws, and the library reports
                        // that through onError. A null list reaches onResponse and is handled like
                        // an empty page.
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        // Ends the spinner so the list accepts the next pull.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(JfglListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        // An empty or null page keeps the current rows and tells the user
                        // everything is loaded. The placeholder text below depends on the total
                        // size, not on this page.
                        List<JfglListBean.ListBean> listBeens = (List<JfglListBean.ListBean>) response;
                        if (listBeens != null && listBeens.size() > 0) {
                            list.addAll(listBeens);
                        } else {
                            Toast.makeText(JfglListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        // Refresh the adapter first, then stop the spinner so another pull can
                        // start.
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }


                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the search icon is handled here; any other id has already gone through
        // super.onClick.
        switch (v.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;

        }
    }

    /**
     * 弹出筛选框
     */
    private void showSearchDialog() {

        // Builds the filter dialog from a layout. Each time field opens a picker through
        // SelectTimeUtils and passes the other field along with its own.
        View viewSearch = View.inflate(JfglListActivity.this, R.layout.hyqd_search_item_layout, null);
        TextView tvStratTime = (TextView) viewSearch.findViewById(R.id.tv_ask_time_start);
        TextView tvEndTime = (TextView) viewSearch.findViewById(R.id.tv_ask_time_end);
        TextView tvSearch = (TextView) viewSearch.findViewById(R.id.tv_search_hydd);
        CheckBox cbYqd = (CheckBox) viewSearch.findViewById(R.id.cb_yqd);
        CheckBox cbWqd = (CheckBox) viewSearch.findViewById(R.id.cb_wqd);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择开始时间
                SelectTimeUtils.selectStartTime(JfglListActivity.this, tvEndTime, tvStratTime);
            }

        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(JfglListActivity.this, tvStratTime, tvEndTime);
            }
        });
        TextView tvQiName = (TextView) viewSearch.findViewById(R.id.tv_search_qi_name);

        // The dialog reference is final so the button listeners below can dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(JfglListActivity.this, viewSearch);
        //确定按钮
        viewSearch.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        viewSearch.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.jfgl_activity_layout;
    }

    @Override
    protected void initListener() {
    }
}
