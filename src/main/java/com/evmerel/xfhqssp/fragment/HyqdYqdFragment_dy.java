/*
 * Shows a paged, pull-to-refresh list of GetHuiYiListBean.ListBean records from
 * UrlUtils.GET_HY_LIST, using search values kept in SharedPreferences under keys ending in 02 and
 * sending num 2. A refresh starts in code the first time the fragment becomes visible, or on a
 * com.refrash02 broadcast while it is visible. Pull-down empties the list and asks for pos 1, and
 * pull-up advances pos by 10. The shared fields list, index and first tie the refresh listener,
 * the network callback and the receiver together. Tapping a row opens DzzHyqdDetialActivity for
 * that record.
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
import com.evmerel.xfhqssp.Bean.GetHuiYiListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DzzHyqdDetialActivity;
import com.evmerel.xfhqssp.apapter.DzzHyqdListAdapter;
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

public class HyqdYqdFragment_dy extends BaseFragment implements AdapterView.OnItemClickListener{
    private DzzHyqdListAdapter listAdapter;
    /**
     * The adapter is built on this same list object, so in-place clear and addAll calls are what
     * the view reflects after notifyDataSetChanged.
     */
    private List<GetHuiYiListBean.ListBean> list = new ArrayList<>();
    private PullToRefreshListView pullList;
    /**
     * Current pos value: 1 after a reload, then 11, 21 and so on as pull-ups advance in steps of
     * the page size of 10.
     */
    private int index;
    /**
     * Holds 1 while an automatic refresh is owed on the next visible call and 2 once one has been
     * scheduled; onError and a broadcast received while hidden set it back to 1.
     */
    private int first = 1;
    private TextView tvNoData;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected int getLayoutId() {
        return R.layout.dy_wxx_fragment_lyout;
    }

    @Override
    protected void initView(View view) {
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash02");
        // The receiver lives on the host activity from here until onDestroy unregisters it, and
        // only com.refrash02 broadcasts reach it.
        getActivity().registerReceiver(myBrocastReceivr,intentFilter);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) view.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData(View view) {
        listAdapter = new DzzHyqdListAdapter(getActivity(), list);
        // BOTH lets the user pull down to reload from the start or pull up to fetch the next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true,true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
    }

    @Override
    protected void initListener(View view) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Only the first visible call after first was reset schedules a load; repeated
            // visibility changes do nothing until first is reset.
            if (first == 1) {
                first = 2;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // With the mode set to pull-from-start, setRefreshing is handled as a
                        // pull-down, so onPullDownToRefresh clears the list and resets pos; BOTH
                        // is restored afterwards.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, 500);
            }
        }
    }

    //刷新加载监听
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Emptying the list before the request means a failed reload shows an empty list with
            // the error text.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: from index 1 a pull-up requests pos 11, and a second pull-up requests pos
            // 21.
            index = index + 10;
            getData();
        }
    };


    /**
     * Reads the stored filters and login values, posts them as JSON, and lets the callback either
     * append the page or roll the offset back on failure.
     */
    private void getData() {
        //根据标题、日期、是否签到、地点来搜索
        String title = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String startT = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String endT = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String caina = SharedPreferencesHelper.getString(getActivity(), "caina02", "");
        String hydd = SharedPreferencesHelper.getString(getActivity(), "hydd02", "");

        String userphone = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        // A null or empty stored value is replaced by an empty string before it goes into the
        // body.
        userphone = TextUtils.isEmpty(userphone) ? "" : userphone;
        kind = TextUtils.isEmpty(kind) ? "" : kind;

        title = TextUtils.isEmpty(title) ? "" : title;
        startT = TextUtils.isEmpty(startT) ? "" : startT;
        endT = TextUtils.isEmpty(endT) ? "" : endT;
        caina = TextUtils.isEmpty(caina) ? "" : caina;
        hydd = TextUtils.isEmpty(hydd) ? "" : hydd;

        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");//10返回的条数
        // pos gives the starting offset of the page, and returnCount limits each page to 10
        // records.
        map.put("pos", "" + index);
        map.put("loginid", userphone);
        map.put("kind", kind);
        // This fragment sends num 2, while HyqdWqdFragment_dy sends 1 and builds an otherwise
        // identical body.
        map.put("num", "2");

        map.put("strTitle","" + title);
        map.put("strStime","" + startT);
        map.put("strEtime","" + endT);
        map.put("address","" + hydd);
        map.put("ifqd","" + caina);

        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.GET_HY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<List<GetHuiYiListBean.ListBean>>() {

                    @Override
                    public List<GetHuiYiListBean.ListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // The response is unwrapped twice: the outer JSON object is read as a Map,
                        // its d member holds a JSON string such as "{...}", and that string is
                        // parsed into GetHuiYiListBean.
                        String string = response.body().string();
                        Log.e("string", "" + "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        string = (String) map.get("d");
                        Log.e("string", "" + "string=" + string);
                        GetHuiYiListBean bean = gson.fromJson(string, GetHuiYiListBean.class);
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        // Ends the refreshing state, and setting first to 1 makes the next
                        // visibility change retry automatically.
                        pullList.onRefreshComplete();
                        first = 1;
                        Log.e("string", "" + "e=" + e.toString());
                        Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<GetHuiYiListBean.ListBean> response, int id) {
                        // A null or empty page only shows the all-loaded toast, and existing rows
                        // are kept.
                        if (response != null && response.size() > 0) {
                            list.addAll(response);
                        } else {
                            Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The no-data text appears only when the list holds nothing, for example
                        // after a reload that returns zero records.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list reports positions one higher than list indices, so a tap on position 1 opens
        // list.get(0).
        GetHuiYiListBean.ListBean listBean = list.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(getActivity(), DzzHyqdDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //广播接收者
    class MyBrocastReceivr extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The work is posted through a Handler to run 500 ms after the broadcast.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // If the fragment is visible it reloads immediately; otherwise resetting first
                    // makes setUserVisibleHint reload it when it is next shown.
                    if (getUserVisibleHint()){
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        first = 1;
                    }
                }
            }, 500);

        }
    }

}
