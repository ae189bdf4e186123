/*
 * Shows a server-fetched list in pages of 10, filtered by values read from SharedPreferences,
 * inside a pull-to-refresh list. The refresh listener drives getData: a pull from the top empties
 * the list and asks from position 1, and a pull from the bottom moves the position on by 10. The
 * HTTP callback appends the rows and ends the refresh. A refresh is started in code the first time
 * the page is shown, and when the "com.refrash04" broadcast arrives while it is shown. Row taps
 * open a detail screen, and the favourite buttons hand the row's txtid to SetCollageUtils.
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

/**
 * Registered with the adapter as the handler for row taps and both favourite buttons; each
 * callback gets a position into list.
 */
public class WdscGxzyFragment_dy extends BaseFragment
        implements DzzGxzyListAdapter.OnChoeseItemListener
        , DzzGxzyListAdapter.OnShouCangItemListener,
        DzzGxzyListAdapter.OnUnShouCangItemListener {
    private DzzGxzyListAdapter listAdapter;
    /**
     * Start position of the requested page, sent as "pos": 1 after a pull-down, then 11 and 21
     * after each pull-up.
     */
    private int index;
    /**
     * The adapter holds this same object, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<GxzyListBean.ListBean> list;
    /**
     * While 1, the next time the page becomes visible it queues a load; it becomes 2 when that
     * load is queued, and a network error or a broadcast that arrives while the page is hidden
     * sets it back to 1.
     */
    private int first = 1;//标识第一次加载
    private MyBrocastReceivr myBrocastReceivr;
    private PullToRefreshListView pullList;
    private TextView tvNoData;

    public WdscGxzyFragment_dy() {
        list = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }

    @Override
    protected void initView(View view) {
        myBrocastReceivr = new MyBrocastReceivr();
        // Only intents with this action reach the receiver, and each one queues a refresh.
        IntentFilter iFilter = new IntentFilter("com.refrash04");
        getActivity().registerReceiver(myBrocastReceivr, iFilter);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) view.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that initView registered the receiver on.
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData(View view) {
        // Built in initData, so initListener, which sets the callbacks on it, depends on this
        // having run first.
        listAdapter = new DzzGxzyListAdapter(getActivity(), list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);//上拉、下拉都设置
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);//设置
        pullList.setAdapter(listAdapter);//装配数据
        pullList.setShowIndicator(false);//去掉 正在加载 那个文字左边的箭头
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load is queued only when the page is shown while first is still 1.
        if (isVisibleToUser && first == 1) {//用户看见第一个界面
            first = 2;
            //延迟刷新数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Narrowing the mode to pulls from the top makes the refresh started in code
                    // run onPullDownToRefresh, which clears the list and asks from position 1.
                    // BOTH is restored afterwards so the user can pull either way again.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    //这句是：加载数据中效果演示
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();//调用刷新
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 500);
        }
    }

    @Override
    protected void initListener(View view) {
        listAdapter.setOnChoeseItemListener(this);
        listAdapter.addOnShouCangItemListener(this);
        listAdapter.setOnUnShouCangItemListener(this);
    }


    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request empties the screen at once, and resetting
            // index makes the request ask for the first page.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves on by one page of 10, the size sent as returnCount: 1 becomes 11, and 11
            // becomes 21.
            index += 10;
            getData();
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // The filters are read on every request, so a change to these stored values applies from
        // the next refresh.
        String title = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String jdsq = SharedPreferencesHelper.getString(getActivity(), "jdsq02", "");
        String userId = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        // TextUtils.isEmpty is also true for null, so a missing value is sent as "" and every key
        // below carries a string.
        userId = TextUtils.isEmpty(userId) ? "" : userId;
        kind = TextUtils.isEmpty(kind) ? "" : kind;
        title = TextUtils.isEmpty(title) ? "" : title;
        startTime = TextUtils.isEmpty(startTime) ? "" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? "" : endTime;
        jdsq = TextUtils.isEmpty(jdsq) ? "" : jdsq;

        Map<String, Object> map = new HashMap<>();
        // Together with pos, asks for 10 rows starting at index.
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", userId);
        map.put("kind", kind);
        // These fixed values go with every request from this page; the tabclass value "2" is the
        // same one passed to SetCollageUtils below.
        map.put("num", "2");
        map.put("tabclass", "2");
        map.put("ifcollect", "1");
        map.put("strTitle", title);
        map.put("strStime", startTime);
        map.put("strEtime", endTime);
        map.put("sssq", jdsq);

        Log.e("string", "map=" + map);
        //提交json数据
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_GXZY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<List<GxzyListBean.ListBean>>() {
                    @Override
                    public List<GxzyListBean.ListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read into a string once; it is a JSON object whose "d" field
                        // holds the list as a second JSON string.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        // If "d" is not a string, this cast throws, and the text is then parsed a
                        // second time into the bean.
                        String s = (String) map.get("d");
                        Log.e("string", "string=" + s);
                        GxzyListBean bean = gson.fromJson(s, GxzyListBean.class);
                        // This return value is what onResponse receives as listBeen.
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        // Lets the next setUserVisibleHint(true) queue a fresh load after the
                        // failure.
                        first = 1;
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<GxzyListBean.ListBean> listBeen, int id) {
                        // A null or empty page leaves list unchanged and only shows the
                        // end-of-data toast.
                        if (listBeen != null && listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The label depends on the whole list, not on this page; an empty pull-up
                        // after rows are shown keeps the label blank.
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


    /**
     * 详情
     */
    @Override
    public void onChoeseItem(int position) {
        // position indexes the adapter's own data, so this is the tapped row's bean.
        GxzyListBean.ListBean listBean = list.get(position);
        Bundle bundle = new Bundle();
        // The detail activity reads the bean under the key "listBean".
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), GxzyFjListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 收藏
     */
    @Override
    public void onShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        // Sends the same type value "2" that getData sends as tabclass, together with the list
        // view.
        SetCollageUtils.setCollage(getActivity(), txtid, "2", pullList);
    }

    /**
     * 取消收藏
     */
    @Override
    public void onUnShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        // Mirrors onShouCangItem, but goes through setUnCollage.
        SetCollageUtils.setUnCollage(getActivity(), txtid, "2", pullList);
    }

    //广播接收者
    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //延迟刷新数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the page is visible, the refresh runs now, the same way as in
                    // setUserVisibleHint; otherwise first goes back to 1, so the refresh waits
                    // until the page is next shown.
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        //这句是：加载数据中效果演示
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();//调用刷新
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        first = 1;
                    }
                }
            }, 500);
        }
    }
}
