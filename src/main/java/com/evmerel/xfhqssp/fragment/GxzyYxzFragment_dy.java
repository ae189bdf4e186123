/*
 * Shows a paged, pull-to-refresh list of GxzyListBean items that it fetches by POSTing a JSON
 * filter to UrlUtils.GET_GXZY_LIST, with the filter values read from SharedPreferences keys ending
 * in "02" and "num" sent as "1". The first time the fragment becomes visible, and on a
 * "com.refrash02" broadcast while it is visible, it reloads from the top. Pull-down restarts at
 * position 1, and each pull-up asks for 10 more rows. Tapping a row opens GxzyFjListActivity with
 * that row's bean; this fragment handles no collect or uncollect callbacks.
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

public class GxzyYxzFragment_dy extends BaseFragment implements DzzGxzyListAdapter.OnChoeseItemListener {


    private TextView tvNoData;
    private PullToRefreshListView pullList;
    /**
     * Shared with listAdapter; changes here show up only after notifyDataSetChanged.
     */
    private List<GxzyListBean.ListBean> list = new ArrayList<>();
    private DzzGxzyListAdapter listAdapter;
    /**
     * Start position sent as "pos": 1 after a pull-down, growing by 10 per pull-up (1, 11, 21).
     */
    private int index;
    /**
     * 1 while an automatic load is owed and 2 once one has been started; errors and broadcasts
     * received while hidden put it back to 1.
     */
    private int first = 1;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView(View inflate) {
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash02");//指定要过滤的Action
        // Registered on the host activity here and unregistered in onDestroy; the two must stay
        // paired.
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
        // listAdapter is created here and used by initListener, so initData has to run first.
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
            // Setting first to 2 right away stops later visibility calls from queuing a second
            // load.
            if (first == 1) {
                first = 2;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置下拉
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        // Start-only mode makes this refresh a pull-down, which clears the list
                        // and asks from pos 1; the mode then goes back to BOTH.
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_wxx_fragment_lyout;
    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The list is emptied and the adapter told at once, so the ListView never holds rows
            // for items that have been removed.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // With returnCount fixed at 10, two pull-ups after a refresh ask for pos 11 and then
            // 21.
            index = index + 10;
            getData();
        }
    };

    //请求数据刷新列表
    private void getData() {
        String title = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String jdsq = SharedPreferencesHelper.getString(getActivity(), "jdsq02", "");
        String login = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");

        // A missing stored value becomes "" rather than null in the request body.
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
        // This value is the only request field that differs from GxzyWxzFragment_dy, which sends
        // "2".
        map.put("num", "1");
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
                        // The server wraps the payload: the top-level "d" field holds a JSON
                        // string that is parsed again into GxzyListBean.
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
                        // After a failure the next time the page becomes visible runs the
                        // automatic load again.
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<GxzyListBean.ListBean> listBeen, int i) {
                        // A null or empty page leaves the list as it was and tells the user
                        // everything is loaded.
                        if (listBeen != null && listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // Uses the total list size, so "no data" appears only when nothing at all
                        // has loaded.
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
        // The adapter shares this list, so its position maps straight onto it; the chosen bean
        // goes to GxzyFjListActivity as a Serializable extra under "listBean".
        GxzyListBean.ListBean listBean = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), GxzyFjListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refresh at once if the page is showing; otherwise set first to 1 so
                    // setUserVisibleHint runs the reload when the page is next shown.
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
