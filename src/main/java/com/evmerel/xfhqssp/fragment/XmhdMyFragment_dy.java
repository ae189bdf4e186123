/*
 * Lists items page by page in a pull-to-refresh view, POSTing JSON filters read from preferences
 * and appending each returned page, and opens a detail screen when an item is tapped. A pull-down
 * clears the list and restarts at position 1, and a pull-up moves the position forward by 10. The
 * load starts automatically 500 ms after the fragment first becomes visible, or after a
 * "com.refrash02" broadcast. The first field gates that automatic load; an error or a broadcast
 * received while hidden sets it back to 1 so the next visibility reloads.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.XmhdListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DzzXmhdDetialActivity;
import com.evmerel.xfhqssp.apapter.DzzXmhdListAdapter;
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

public class XmhdMyFragment_dy extends BaseFragment implements DzzXmhdListAdapter.OnChoeseItemListener {
    @Override
    protected int getLayoutId() {
        return R.layout.dy_wxx_fragment_lyout;
    }

    private PullToRefreshListView pullList;
    /**
     * Value sent as "pos": 1 after a pull-down, then 11, 21 and so on, moving by the returnCount
     * of 10.
     */
    private int index;
    private TextView tvNoData;
    private DzzXmhdListAdapter listAdapter;
    /**
     * The same instance that initData hands to the adapter; it is only cleared or extended in
     * place, followed by notifyDataSetChanged.
     */
    private List<XmhdListBean.ListBean> list = new ArrayList<>();
    /**
     * 1 means an automatic load is pending for the next visibility; it becomes 2 once that load is
     * scheduled, and returns to 1 on a request error or a broadcast received while hidden.
     */
    private int first = 1 ; //1为自动加载，2为手动加载
    private MyBrocastReceivr myBrocastReceivr ;

    @Override
    protected void initView(View view) {
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash02");
        // Must be matched by the unregisterReceiver call in onDestroy; unregistering without a
        // prior registration throws IllegalArgumentException.
        getActivity().registerReceiver(myBrocastReceivr,filter);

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
        //适配器
        listAdapter = new DzzXmhdListAdapter(getActivity(), list);
        //设置上拉下拉
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        //修改为中文
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Fires only once per arming of first, so switching pages back and forth does not
            // reload each time.
            if(first==1) {
                first =2;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With only PULL_FROM_START allowed, setRefreshing starts a header
                        // refresh, which reaches onPullDownToRefresh and reloads from position 1;
                        // BOTH is restored right after so paging by pull-up still works.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                },500);
            }
        } }

    @Override
    protected void initListener(View view) {
        // Only item taps are handled here; no mark or unmark listeners are attached to the
        // adapter.
        listAdapter.setOnChoeseItemListener(this);
    }

    /**
     * 请求数据
     */
    private void getData(){

        // Filter values come from preference keys ending in 02, matching this fragment's broadcast
        // action suffix.
        String title = SharedPreferencesHelper.getString(getActivity(),"title02","");
        String startTime = SharedPreferencesHelper.getString(getActivity(),"startT02","");
        String endTime = SharedPreferencesHelper.getString(getActivity(),"endT02","");
        String address = SharedPreferencesHelper.getString(getActivity(),"hddd02","");

        String loginId = SharedPreferencesHelper.getString(getActivity(),"loginid","");
        String kind = SharedPreferencesHelper.getString(getActivity(),"kind","");
        //判断
        if (TextUtils.isEmpty(loginId)) {
            loginId = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }

        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(startTime)) {
            startTime = "";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "";
        }
        if (TextUtils.isEmpty(address)) {
            address = "";
        }

        Map<String ,String > map = new HashMap<>();
        map.put("returnCount","10");
        map.put("pos",index+"");
        map.put("loginid",loginId);
        map.put("kind",kind);
        // This request sends "num" as "1"; the other fields follow the same scheme, with 10 items
        // from index and tabclass "3".
        map.put("num","1");
        map.put("tabclass","3");
        map.put("ifcollect","");
        map.put("strTitle",title);//标题
        map.put("strStime",startTime);
        map.put("strEtime",endTime);
        map.put("address",address);

        Log.e("string", "map=" + map);
        //请求
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_XMHD_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<List<XmhdListBean.ListBean>>() {
                    @Override
                    public List<XmhdListBean.ListBean> parseNetworkResponse(Response response, int i) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // The "d" field of the outer JSON object is itself a JSON string, which is
                        // decoded a second time into XmhdListBean.
                        String s1 = (String) gson.fromJson(string, Map.class).get("d");//提取d的值并转为对象
                        Log.e("string", "string=" + s1);
                        XmhdListBean xmhdListBean = gson.fromJson(s1, XmhdListBean.class);
                        return xmhdListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index-=10;
                        // Closes the spinner whichever direction failed; after a failed pull-up
                        // from 11, index is back at 11. Resetting first makes the next visibility
                        // retry the automatic load.
                        pullList.onRefreshComplete();
                        first = 1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<XmhdListBean.ListBean> listBeen, int i) {
                        // An empty or null page only shows the all-loaded toast. The no-data text
                        // is judged on the total list, so it appears only when nothing has been
                        // loaded at all.
                        if (listBeen != null && listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            Toast.makeText(getActivity(),"已全部加载！",Toast.LENGTH_SHORT).show();
                        }
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        //结束刷新
                        pullList.onRefreshComplete();
                    }
                });
    }


    //下拉刷新事件监听
    PullToRefreshBase.OnRefreshListener2<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //请求数据
            list.clear();
            // Notifying right after the clear drops old rows immediately, even if the new request
            // then fails.
            listAdapter.notifyDataSetChanged();
            index = 1 ;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Moves to the next page start before requesting, for example 11 to 21; onError moves
            // it back by 10 if the request fails.
            index+=10;
            getData();
        }
    };

    @Override
    public void onChoeseItem(int position) {
        // Relies on the adapter's positions lining up with this list's order.
        XmhdListBean.ListBean bean = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean",bean);
        Intent intent = new Intent(getActivity(), DzzXmhdDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //广播接收者
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Waits 500 ms, then refreshes if this is the visible page; otherwise it only re-arms
            // first, leaving the refresh to setUserVisibleHint.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        first = 1;
                    }
                }
            },500);

        }
    }
}
