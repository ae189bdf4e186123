/*
 * Shows a paged, pull-to-refresh list of JyxcListBean.ListBean records fetched from
 * UrlUtils.GET_JYXC_LIST. A tapped row opens DzzJyxcDetialActivity, and the add button opens it
 * for a new entry. A pull-down clears list and restarts at pos 1, a pull-up moves pos forward by
 * 10, and both call getData, whose callback appends the returned page to list and refreshes the
 * adapter. The first time the page becomes visible, and whenever the com.refrash02 broadcast
 * arrives while it is visible, a refresh is started from code; the first flag records whether that
 * automatic load is still owed.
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
import com.evmerel.xfhqssp.Bean.JyxcListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DzzJyxcDetialActivity;
import com.evmerel.xfhqssp.apapter.DzzJyxcListAdapter;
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

public class JyxcMyFragment_dy extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pullList;
    private DzzJyxcListAdapter listAdapter;
    /**
     * Passed to the adapter in initData; the code changes it in place and then calls
     * notifyDataSetChanged so the rows follow.
     */
    private List<JyxcListBean.ListBean> list = new ArrayList<>();
    /**
     * Start position sent as pos: 1 after a pull-down, then 11, 21 and so on after each pull-up,
     * in steps equal to the page size of 10 sent as returnCount.
     */
    private int index;
    /**
     * 1 means the page loads on its own the next time it becomes visible; 2 means that load has
     * already been started.
     */
    private int first = 1;//是否需要重新加载数据标志
    private TextView tvNoData;
    private TextView tvAdd;
    /**
     * Registered on the hosting activity in initView and removed from the same activity in
     * onDestroy.
     */
    private MyBrocastReceivr myBrocastReceivr;

    /**
     * 设置布局
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dy_jyxc_fragment_lyout;
    }

    /**
     * 初始化控件
     *
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {
        // Listens for the com.refrash02 action so a broadcast can make this list reload; because
        // the activity holds the registration, onDestroy has to undo it.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash02");
        getActivity().registerReceiver(myBrocastReceivr, intentFilter);

        tvNoData = (TextView) contentView.findViewById(R.id.tv_no_data);
        tvAdd = (TextView) contentView.findViewById(R.id.tv_xinz);
        pullList = (PullToRefreshListView) contentView.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    /**
     * 初始化数据源
     *
     * @param contentView
     */
    @Override
    protected void initData(View contentView) {
        listAdapter = new DzzJyxcListAdapter(getActivity(), list);
        // BOTH lets the user pull from the top to reload and from the bottom to fetch the next
        // page; the two directions reach onPullDownToRefresh and onPullUpToRefresh.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");//下拉从上到下
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");//正在刷新
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");//松开，从下到上

        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
    }

    /**
     * 设置是否第一次自动请求，(让其能够自动加载数据)
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only while first is 1, so showing the page again after a load has begun does not
        // reload it; onError and the receiver set first back to 1.
        if (isVisibleToUser && first == 1) {//可见并且第一次进来
            first = 2;//设为2后不再自动加载，直到请求出错或收到刷新广播时不可见再设为1
            // The refresh is posted to run 500 ms later on a handler bound to the calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Switching to PULL_FROM_START before setRefreshing makes the refresh a pull
                    // from the top, which leads to onPullDownToRefresh and a reload from pos 1;
                    // BOTH is put back right after so both pulls work again.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 500);
        }
    }

    /**
     * 初始化监听事件
     *
     * @param contentView
     */
    @Override
    protected void initListener(View contentView) {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DzzJyxcDetialActivity.class);
                // An add extra is sent in place of the listBean bundle that a row tap sends.
                intent.putExtra("add", "add");
                startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新、上拉加载
     */
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            // The list is emptied and the adapter told at once, so stale rows vanish before the
            // first page arrives and is appended.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves to the next page of 10, e.g. from pos 11 to 21; onError moves it back if the
            // request fails.
            index = index + 10;

            getData();
        }
    };

    /**
     * 请求网络数据
     */
    private void getData() {

        // Filter values are read from shared preferences under keys ending in 02; the ternaries
        // below turn null or empty into an empty string, so every map entry is a string.
        String t = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String s = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String e = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String c = SharedPreferencesHelper.getString(getActivity(), "caina02", "");

        String lo = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String k = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        String loginid = TextUtils.isEmpty(lo) ? "" : lo;
        String kind = TextUtils.isEmpty(k) ? "" : k;
        final String title = TextUtils.isEmpty(t) ? "" : t;
        final String startT = TextUtils.isEmpty(s) ? "" : s;
        final String endT = TextUtils.isEmpty(e) ? "" : e;
        final String caina = TextUtils.isEmpty(c) ? "" : c;

        // Paging fields: with index 21 the body carries pos 21 and returnCount 10, alongside the
        // user, kind and filter values.
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", loginid);
        map.put("kind", kind);
        map.put("num", "1");
        map.put("strTitle", title);
        map.put("strStime", startT);
        map.put("strEtime", endT);
        map.put("ifcn", caina);

        Log.e("string", "map=" + map);

        // The map goes out as a JSON string body; what parseNetworkResponse returns becomes the
        // response argument of onResponse.
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_JYXC_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is a JSON object whose d field is itself a JSON string, so it
                        // is parsed twice: once into a Map to read d, then d into JyxcListBean.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);

                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String dString = (String) map.get("d");
                        Log.e("string", "string=" + dString);

                        JyxcListBean bean = gson.fromJson(dString, JyxcListBean.class);
                        // May be null, which onResponse handles like an empty page.
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        // Ends the pull so the user can try again; first = 1 lets the next showing
                        // of the page start a fresh automatic load.
                        pullList.onRefreshComplete();
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<JyxcListBean.ListBean> newList = (List) response;
                        // A null or empty page adds nothing and shows the all-loaded toast; after
                        // a pull-down this leaves list empty, so the text below reports no data.
                        if (newList != null && newList.size() > 0) {
                            list.addAll(newList);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The no-data text shows only when list holds nothing at all; any loaded
                        // row clears it.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();

                        // Called on both the success and error paths, so the pull ends either way.
                        pullList.onRefreshComplete();
                    }
                });

    }

    /**
     * 列表子项点击监听
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row positions here count one ahead of list, so i - 1 maps them back: a tap reported as i
        // = 1 opens list.get(0).
        JyxcListBean.ListBean listBean = list.get(i - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), DzzJyxcDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * After 500 ms, starts the same top refresh used on first showing if the page is visible;
     * otherwise it sets first to 1 so setUserVisibleHint loads when the page next appears.
     */
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        //不可见时，等下次可见再自动加载
                        first = 1;
                    }
                }
            }, 500);
        }

    }
}
