/*
 * Shows a paged, pull-to-refresh list of GxzyListBean items that it fetches by POSTing a JSON
 * filter to UrlUtils.GET_GXZY_LIST, with the filter values read from SharedPreferences keys ending
 * in "01". The first time the fragment becomes visible, and whenever a "com.refrash01" broadcast
 * arrives while it is visible, it starts a refresh from the top. Pull-down clears the list and
 * asks from position 1, and each pull-up asks for the next 10 rows. The adapter's callbacks open a
 * detail activity for a row, or collect or uncollect it through SetCollageUtils using the row's
 * txtid.
 */
package com.evmerel.xfhqssp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.GxzyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.GxzyFjListActivity;
import com.evmerel.xfhqssp.apapter.DzzGxzyListAdapter;
import com.evmerel.xfhqssp.utils.SetCollageUtils;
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

public class GxzyWxzFragment_dy extends BaseFragment implements DzzGxzyListAdapter.OnChoeseItemListener, DzzGxzyListAdapter.OnShouCangItemListener, DzzGxzyListAdapter.OnUnShouCangItemListener {


    private TextView tvNoData;
    private PullToRefreshListView pullList;
    /**
     * The adapter is built on this same instance, so every add or clear here followed by
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private List<GxzyListBean.ListBean> list = new ArrayList<>();
    private DzzGxzyListAdapter listAdapter;
    /**
     * The 1-based "pos" of the first row requested: 1 after a pull-down, then 11, 21 and so on
     * after each pull-up.
     */
    private int index;
    /**
     * 1 means the automatic first load is still owed; 2 means it has been started. It is set back
     * to 1 after a network error and when a refresh broadcast arrives while the fragment is
     * hidden, so the next time the page becomes visible it loads again.
     */
    private int first = 1;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView(View inflate) {
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash01");//指定要过滤的Action
        // Registered on the host activity here and removed in onDestroy, so initView and onDestroy
        // must stay paired or the receiver leaks or the unregister call throws.
        getActivity().registerReceiver(myBrocastReceivr, intentFilter);

        tvNoData = inflate.findViewById(R.id.tv_no_data);
        pullList = inflate.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBrocastReceivr);

    }

    @Override
    protected void initData(View inflate) {
        // initData must run before initListener, which calls methods on listAdapter.
        listAdapter = new DzzGxzyListAdapter(getActivity(), list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上拉刷新文本
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        //设置下拉刷新文本
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        //刷新时
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        //释放时
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);///列表是否原点显示
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Flipping first before posting means repeated visibility calls queue only one
            // automatic load.
            if (first == 1) {
                first = 2;
                // The load runs 500 ms later on a Handler tied to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置下拉
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        // With the mode set to start-only, this programmatic refresh goes through
                        // onPullDownToRefresh, which clears the list and restarts at pos 1; BOTH
                        // is restored straight after so the user can still pull either way.
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);//恢复上下拉刷新模式
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void initListener(View inflate) {
        listAdapter.setOnChoeseItemListener(this);
        listAdapter.addOnShouCangItemListener(this);
        listAdapter.setOnUnShouCangItemListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request keeps the ListView in step with the
            // emptied shared list while the reply is pending.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Each page is 10 rows (returnCount), so the next page starts 10 positions further on:
            // from pos 1 a pull-up asks for 11.
            index = index + 10;
            getData();
        }
    };

    //请求数据刷新列表
    private void getData() {
        String title = SharedPreferencesHelper.getString(getActivity(), "title01", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT01", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT01", "");
        String jdsq = SharedPreferencesHelper.getString(getActivity(), "jdsq01", "");
        String login = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");

        // These lines turn a null stored value into "", so every field in the JSON body is a
        // string.
        login = TextUtils.isEmpty(login) ? "" : login;
        kind = TextUtils.isEmpty(kind) ? "" : kind;
        title = TextUtils.isEmpty(title) ? "" : title;
        startTime = TextUtils.isEmpty(startTime) ? "" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? "" : endTime;
        jdsq = TextUtils.isEmpty(jdsq) ? "" : jdsq;

        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", login);
        map.put("kind", kind);
        // Both list fragments send the same fields to the same URL; "num" is "2" here and "1" in
        // GxzyYxzFragment_dy, and the filter keys end in "01" here and "02" there.
        map.put("num", "2");
        map.put("tabclass", "2");
        map.put("ifcollect", "");
        map.put("strTitle", title);
        map.put("strStime", startTime);
        map.put("strEtime", endTime);
        map.put("sssq", jdsq);

        Log.e("string", "map=" + map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_GXZY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<List<GxzyListBean.ListBean>>() {
                    @Override
                    public List<GxzyListBean.ListBean> parseNetworkResponse(Response response, int i) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // The reply is a JSON object whose "d" field is itself a JSON string, so
                        // it is parsed twice: first to a map, then "d" into GxzyListBean.
                        Map<String, String> map1 = gson.fromJson(string, Map.class);
                        String dString = map1.get("d");
                        Log.e("string", "string=" + dString);
                        GxzyListBean gxzyListBean = gson.fromJson(dString, GxzyListBean.class);
                        return gxzyListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        pullList.onRefreshComplete();
                        // Resetting first lets the next time the page becomes visible retry the
                        // load.
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<GxzyListBean.ListBean> listBeen, int i) {
                        // An empty or null page adds nothing and shows the "all loaded" toast; the
                        // rows already shown stay.
                        if (listBeen != null && listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The label is checked against the whole list, not the page, so an empty
                        // pull-up after earlier pages clears the label instead of showing "no
                        // data".
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }
                });


    }

    @Override
    public void onChoeseItem(int position) {
        // position indexes the list shared with the adapter.
        GxzyListBean.ListBean listBean = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), GxzyFjListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        // The "2" and the list view are passed on to SetCollageUtils with the row's txtid;
        // onUnShouCangItem passes the same values to setUnCollage.
        SetCollageUtils.setCollage(getActivity(), txtid, "2", pullList);
    }

    @Override
    public void onUnShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        SetCollageUtils.setUnCollage(getActivity(), txtid, "2", pullList);

    }

    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visible: refresh now with the same start-only trick as setUserVisibleHint.
                    // Hidden: only owe a load, which setUserVisibleHint runs once the page is
                    // shown.
                    if (getUserVisibleHint()) {
                        //设置下拉
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);//恢复上下拉刷新模式
                    } else {
                        first = 1;
                    }
                }
            }, 500);
        }
    }
}
