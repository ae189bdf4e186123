/*
 * Same paged pull-to-refresh list as the "all" variant, but its filters come from shared
 * preferences keys ending in "02", it sends "num" as "1", and it listens for "com.refrash02". It
 * also has a button that opens DyXqzyAddActivity. getData builds the request from the stored
 * filters and the offset index and posts it. The callback appends results, toggles the empty-state
 * text and ends the spinner. The field first and the broadcast receiver decide when a refresh is
 * started from code instead of by the user.
 */
package com.evmerel.xfhqssp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.XqzyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DyXqzyAddActivity;
import com.evmerel.xfhqssp.apapter.DzzXqzyListAdapter;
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

public class XqzyMyFragment_dy extends BaseFragment implements AdapterView.OnItemClickListener {

    @Override
    protected void initListener(View view) {
        // Opens the add screen; the list itself is not reloaded here, only by pulls, visibility or
        // the broadcast.
        view.findViewById(R.id.tv_xinz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DyXqzyAddActivity.class));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_xqzy_fragment_lyout;
    }

    private DzzXqzyListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;
    private List<XqzyListBean.ListBean> list = new ArrayList<>();

    private PullToRefreshListView pullList;
    private TextView tvNoData;
    /**
     * Starts at 1 so the first visible hint triggers a load; it is set to 2 once that load is
     * queued.
     */
    private int first = 1;

    @Override
    protected void initView(View view) {
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash02");
        // Broadcast action differs from the other list fragment, so each fragment refreshes only
        // on its own signal.
        getActivity().registerReceiver(myBrocastReceivr, filter);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) view.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView; unregistering a receiver that was never
        // registered would throw, so both must run for every instance.
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData(View view) {
        listAdapter = new DzzXqzyListAdapter(getActivity(), list);
        // Pull-down reloads from offset 1; pull-up fetches the next 10 rows.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && first == 1) {
            first = 2;
            // Runs after 500 ms on the current thread's looper, forcing a start-side refresh that
            // ends up in onPullDownToRefresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 500);
        }
    }

    /**
     * Example sequence: pull-down sets 1, pull-ups give 11, 21, 31, each sent as "pos".
     */
    private int index;

    private void getData() {
        String title = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String jdsq = SharedPreferencesHelper.getString(getActivity(), "jdsq02", "");
        String loginId = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        // Null values from the helper become "" so Gson writes a string rather than a JSON null.
        loginId = TextUtils.isEmpty(loginId) ? "" : loginId;
        kind = TextUtils.isEmpty(kind) ? "" : kind;
        title = TextUtils.isEmpty(title) ? "" : title;
        startTime = TextUtils.isEmpty(startTime) ? "" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? "" : endTime;
        jdsq = TextUtils.isEmpty(jdsq) ? "" : jdsq;
        Map<String, String> map = new HashMap<>();
        // Must agree with the step of 10 applied in onPullUpToRefresh.
        map.put("returnCount", "10");
        map.put("pos", "" + index);
        map.put("loginid", loginId);
        map.put("kind", kind);
        // The one request value, apart from the preference keys, that sets this list's query apart
        // from the sibling fragment's.
        map.put("num", "1");
        map.put("strTitle", title);
        map.put("strStime", startTime);
        map.put("strEtime", endTime);
        map.put("sssq", jdsq);
        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.GET_XQZY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // Parsed twice: first into a generic Map to reach "d", then its string
                        // form into XqzyListBean.
                        Map gsonMap = gson.fromJson(string, Map.class);
                        String stringData = gsonMap.get("d").toString();
                        Log.e("string", "string=" + stringData);
                        XqzyListBean xqzyListBean = gson.fromJson(stringData, XqzyListBean.class);
                        return xqzyListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        // Always stops the refresh indicator, including when a pull-down fails.
                        pullList.onRefreshComplete();
                        // Setting first back to 1 means the next time the fragment becomes visible
                        // the load is tried again.
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<XqzyListBean.ListBean> newList = (List<XqzyListBean.ListBean>) response;
                        // Appends rather than replaces, because pull-down already cleared the list
                        // before the request.
                        if (newList != null && newList.size() > 0) {
                            list.addAll(newList);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // Example: list empty after a first fetch that returned nothing shows
                        // "暂无数据！"; after earlier pages it stays blank.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        // Notify before onRefreshComplete so the new rows are in place when the
                        // spinner closes.
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }
                });
    }


    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The adapter is notified straight away so the old rows vanish while the request is in
            // flight.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves the offset forward one page before fetching; onError moves it back if that
            // request fails.
            index = index + 10;
            getData();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getUserVisibleHint tells whether the fragment is currently showing; only
                    // then is the reload done immediately.
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // Defers the reload to the next setUserVisibleHint(true) instead of
                        // fetching while hidden.
                        first = 1;
                    }
                }
            }, 500);
        }
    }


}
