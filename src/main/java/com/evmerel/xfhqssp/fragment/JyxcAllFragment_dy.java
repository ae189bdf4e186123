/*
 * Loads a filtered list from UrlUtils.GET_JYXC_LIST ten items at a time into a pull-to-refresh
 * list that shares the fragment's list with DzzJyxcListAdapter. Each request re-reads a title,
 * start time, end time and "caina01" filter from SharedPreferences, so saved filter changes apply
 * to the next load. A pull-down clears the list and requests position 1, and each pull-up adds 10
 * to the position and appends the page. A load starts from code on the first showing and on each
 * "com.refrash01" broadcast, tracked by the first flag. A tapped row opens DzzJyxcDetialActivity
 * with its bean.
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

public class JyxcAllFragment_dy extends BaseFragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    /**
     * Sent as "pos": 0 before any load, 1 after a pull-down, and 11, 21 and so on after each
     * pull-up.
     */
    private int index;
    /**
     * Shared with the adapter by reference; change it only in place and call notifyDataSetChanged
     * after.
     */
    private List<JyxcListBean.ListBean> list = new ArrayList<>();
    private DzzJyxcListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;
    private TextView tvNoData;
    /**
     * 1 while the automatic first load is still due, 2 once started; set back to 1 by a failed
     * request or by a broadcast received while hidden.
     */
    private int first = 1;

    @Override
    protected void initView(View rootView) {
        // Registered on the host activity with the "com.refrash01" action; onDestroy unregisters
        // this same instance.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash01");
        getActivity().registerReceiver(myBrocastReceivr, filter);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData(View rootView) {
        listAdapter = new DzzJyxcListAdapter(getActivity(), list);
        // Both directions are on: pull-down reloads from position 1, pull-up fetches the next ten.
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
        if (isVisibleToUser) {
            // Setting first to 2 before posting stops repeated visibility changes from queueing
            // more than one automatic load.
            if (first == 1) {
                first = 2;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // With only PULL_FROM_START allowed, setRefreshing fires
                        // onPullDownToRefresh, which clears and reloads; BOTH is restored
                        // afterwards so the user can still pull up.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, 500);
            }
        }
    }

    /**
     * Builds the request from the paging index and the saved filters, posts it as JSON, and leaves
     * list, the empty-state text and the refresh state to the callback.
     */
    private void getData() {
        String title = SharedPreferencesHelper.getString(getActivity(), "title01", "");
        String startT = SharedPreferencesHelper.getString(getActivity(), "startT01", "");
        String endT = SharedPreferencesHelper.getString(getActivity(), "endT01", "");
        String caina = SharedPreferencesHelper.getString(getActivity(), "caina01", "");
        String loginid = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        if (TextUtils.isEmpty(loginid)) loginid = "";
        if (TextUtils.isEmpty(kind)) kind = "";
        // Absent filters are sent as empty strings, so every request carries every key.
        if (TextUtils.isEmpty(title)) title = "";
        if (TextUtils.isEmpty(startT)) startT = "";
        if (TextUtils.isEmpty(endT)) endT = "";
        if (TextUtils.isEmpty(caina)) caina = "";
        Map<String, String> map = new HashMap<>();
        // Ten per page, the same step that onPullUpToRefresh adds to index.
        map.put("returnCount", "" + 10);
        map.put("pos", index + "");

        map.put("loginid", loginid);
        map.put("kind", kind);
        // "num" is always sent empty.
        map.put("num", "");
        map.put("strTitle", title);
        map.put("strStime", startT);
        map.put("strEtime", endT);

        // The "caina01" preference is sent as "ifcn".
        map.put("ifcn", caina);
        Log.e("string", "map=" + map);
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
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // The body's "d" field is itself a JSON string, decoded a second time into
                        // JyxcListBean, whose list is handed to onResponse.
                        Map map = gson.fromJson(string, Map.class);
                        string = (String) map.get("d");
                        Log.e("string", "string=" + string);
                        JyxcListBean jyxcListBean = gson.fromJson(string, JyxcListBean.class);
                        return jyxcListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        pullList.onRefreshComplete();
                        // Lets the next showing of the fragment start the automatic load again
                        // after a failure.
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<JyxcListBean.ListBean> listBeen = ((List<JyxcListBean.ListBean>) response);
                        if (listBeen != null && listBeen.size() > 0) {
                            // New rows are appended after the existing ones; a pull-down has
                            // already emptied list before its request.
                            list.addAll(listBeen);
                        } else Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        // The no-data text appears only when list is still empty after the reply,
                        // for example when the first page comes back empty.
                        if (list.size() < 1) tvNoData.setText("暂无数据！");
                        else tvNoData.setText("");
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }
                });

    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The old rows are removed and drawn away before the request, and index goes back to 1
            // for the first page.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves on one page of ten; a failed request takes these 10 back in onError.
            index = index + 10;
            getData();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }

    @Override
    protected void initListener(View rootView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions include the pull-to-refresh header, so position 1 maps to list index 0.
        JyxcListBean.ListBean listBean = list.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), DzzJyxcDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After 500 ms the fragment reloads through a pull-down if it is visible; if not, it
            // only sets first to 1 so the reload happens when it is next shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else first = 1;
                }
            }, 500);
        }

    }
}
