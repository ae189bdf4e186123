/*
 * Shows a paged, pull-to-refresh list of entries from the GET_MY_LP_LIST endpoint, and opens a
 * detail screen for a tapped row. Pull-down clears the shared list and reloads from position 1.
 * Pull-up moves the position on by 10 and appends. Both go through getData, whose callback fills
 * the list and ends the refresh animation. A first load runs automatically once the fragment
 * becomes visible. A "com.refrash" broadcast runs that load again, or re-arms it if the fragment
 * is hidden.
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
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.LiPingBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.LiPingDatialActivity;
import com.evmerel.xfhqssp.apapter.JfdhListAdapter;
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

public class YdhJpLbFragment_dy extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tvNoData;
    private PullToRefreshListView pullList;
    private List<LiPingBean.ListBean> list = new ArrayList<>();
    private JfdhListAdapter listAdapter;
    /**
     * 1 means the automatic load is still due on the next visible hint. It becomes 2 once that
     * load is queued, and goes back to 1 after a failed request or a broadcast received while
     * hidden.
     */
    private int first = 1;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }

    @Override
    protected void initListener(View root) {

    }

    @Override
    protected void initView(View root) {
        // Registered on the host activity here and unregistered in onDestroy. The two calls must
        // stay paired, since unregistering a receiver that was never registered throws.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        getActivity().registerReceiver(myBrocastReceivr, intentFilter);

        tvNoData = (TextView) root.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) root.findViewById(R.id.lv_pull_list);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBrocastReceivr);

    }

    @Override
    protected void initData(View root) {

        // The adapter holds this same list object, which getData fills in place, so the field must
        // not be replaced with a new list.
        listAdapter = new JfdhListAdapter(getActivity(), list, 2);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        //设置刷新事件
        pullList.setOnRefreshListener(listRefreshListener);

        pullList.setOnItemClickListener(this);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checking and setting first together lets only one delayed auto-load be queued each time
        // it is armed.
        if (isVisibleToUser && first == 1) {
            first = 2;
            //在视图对用户可见时,请求数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Narrowing the mode before setRefreshing makes the programmatic refresh come
                    // from the top. That runs the listener's pull-down branch, which reloads from
                    // position 1. The mode is then widened again so both gestures work.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只支持下拉
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();//自动刷新完成后显示数据
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉刷新下拉刷新模式
                }
            }, 500);

        }
    }

    /**
     * Server position of the first row to fetch. Each page asks for 10 rows, so it is 1 after a
     * pull-down, then 11, 21 and so on for each pull-up.
     */
    private int index;

    /**
     * Builds a JSON body from the stored login id (empty when missing), the page size and index,
     * and posts it. Results reach the list only through the callback below.
     */
    private void getData() {
        String loginId = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        if (TextUtils.isEmpty(loginId)) {
            loginId = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", loginId);
        Log.e("string", "map=" + map);

        OkHttpUtils.postString().url(UrlUtils.GET_MY_LP_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build().
                execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is decoded twice. Its "d" field holds a JSON string, for
                        // example {"d":"{\"list\":[...]}"}, which is parsed again into LiPingBean,
                        // and only its list is passed on to onResponse.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String s = (String) map.get("d");
                        Log.e("string", "string=" + s);
                        LiPingBean bean = gson.fromJson(s, LiPingBean.class);
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        pullList.onRefreshComplete();//刷新完毕
                        first = 1;//允许自动刷新
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<LiPingBean.ListBean> reponseList = (List<LiPingBean.ListBean>) response;
                        // An empty or null page appends nothing and only shows a toast, and index
                        // keeps its advanced value.
                        if (reponseList != null && reponseList.size() > 0) {
                            list.addAll(reponseList);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The placeholder depends on the whole accumulated list, not on this page,
                        // so it is cleared as soon as any row has loaded.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();//刷新完毕

                    }
                });
    }


    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request stops the adapter from showing stale rows
            // while the first page loads.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            index = index + 10;
            getData();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes row 0 of the wrapped ListView, so a tap at position 1
        // maps to list index 0.
        LiPingBean.ListBean listBean = list.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), LiPingDatialActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("show", "show");
        startActivity(intent);
    }

    /*内部类 接受广播刷新数据*/
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //在视图对用户可见时,请求数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Loads only when the fragment is the visible one. Otherwise it re-arms first,
                    // so setUserVisibleHint loads when the user next reaches it.
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只支持下拉
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();//自动刷新完成后显示数据
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉刷新下拉刷新模式
                    } else {
                        first = 1;//允许自动刷新
                    }
                }
            }, 500);
        }
    }
}
