/*
 * Shows a paged, pull-to-refresh list of items fetched by POSTing JSON filter criteria. Tapping an
 * item opens a detail screen, and two adapter callbacks mark or unmark an item through
 * SetCollageUtils. A pull-down clears the list and requests from position 1; each pull-up advances
 * the position by 10 and appends the next page. The first time the fragment becomes visible, or
 * when a "com.refrash01" broadcast arrives, a pull-down refresh starts by itself after 500 ms. The
 * first field records whether that automatic load is still pending, and the error path or a
 * broadcast received while hidden resets it so the next visibility reloads.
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

public class XmhdAllFragment_dy extends BaseFragment implements DzzXmhdListAdapter.OnChoeseItemListener, DzzXmhdListAdapter.OnShouCangItemListener, DzzXmhdListAdapter.OnUnShouCangItemListener {
    private PullToRefreshListView pullList;
    /**
     * Start position sent as "pos": 1 after a pull-down, then 11, 21 and so on, since each pull-up
     * adds 10 to match the page size of 10 requested in returnCount.
     */
    private int index;
    private TextView tvNoData;
    private DzzXmhdListAdapter listAdapter;
    /**
     * Passed to the adapter in initData and afterwards only cleared or appended in place, never
     * replaced, so changes reach the list view after notifyDataSetChanged.
     */
    private List<XmhdListBean.ListBean> list = new ArrayList<>();
    /**
     * 1 means the automatic load on the next visibility is still pending. setUserVisibleHint sets
     * it to 2 when the load fires, and onError or a broadcast received while hidden puts it back
     * to 1.
     */
    private int first = 1; //1为自动加载，2为手动加载
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }

    @Override
    protected void initView(View view) {
        myBrocastReceivr = new MyBrocastReceivr();
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter("com.refrash01");
        getActivity().registerReceiver(myBrocastReceivr, filter);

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
        // Only the first visible transition while first is 1 triggers a load; later visibility
        // changes do nothing until an error or a broadcast received while hidden resets the flag.
        if (isVisibleToUser) {
            if (first == 1) {
                first = 2;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Switching to PULL_FROM_START before setRefreshing makes this
                        // programmatic refresh a header refresh, which runs onPullDownToRefresh
                        // and reloads from position 1. Mode is set back to BOTH right after so the
                        // user can still pull up.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, 500);
            }

        }
    }

    @Override
    protected void initListener(View view) {
        listAdapter.setOnChoeseItemListener(this);
        listAdapter.addOnShouCangItemListener(this);
        listAdapter.setOnUnShouCangItemListener(this);
    }

    /**
     * 请求数据
     */
    private void getData(){

        // Filter values come from preferences under keys ending in 01, the same suffix as this
        // fragment's broadcast action.
        String title = SharedPreferencesHelper.getString(getActivity(),"title01","");
        String startTime = SharedPreferencesHelper.getString(getActivity(),"startT01","");
        String endTime = SharedPreferencesHelper.getString(getActivity(),"endT01","");
        String address = SharedPreferencesHelper.getString(getActivity(),"hddd01","");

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
        // Requests 10 items starting at index; tabclass "3" is the same type value passed when
        // marking or unmarking an item below.
        map.put("returnCount","10");
        map.put("pos",index+"");
        map.put("loginid",loginId);
        map.put("kind",kind);
        map.put("num","");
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
                        // The body is a JSON object whose "d" field holds the payload as a JSON
                        // string, so it is parsed twice: once to pull out that string, then again
                        // into XmhdListBean.
                        String s1 = (String) gson.fromJson(string, Map.class).get("d");//提取d的值并转为对象
                        Log.e("string", "string=" + s1);
                        XmhdListBean xmhdListBean = gson.fromJson(s1, XmhdListBean.class);
                        return xmhdListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index-=10;
                        // Ends the spinner for either direction; for example, a failed pull-up
                        // from 11 to 21 leaves index at 11. Resetting first means the next time
                        // the page becomes visible it retries the automatic load.
                        pullList.onRefreshComplete();
                        first =1;
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<XmhdListBean.ListBean> listBeen, int i) {
                        // A null or empty page is treated as the end of the data: nothing is
                        // appended and a toast says all is loaded. The empty-state text depends on
                        // the whole list, so an empty first page shows the no-data message, while
                        // an empty later page leaves it blank.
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
            // Notifying right after the clear removes stale rows at once, before the request
            // finishes and even if it fails.
            listAdapter.notifyDataSetChanged();
            index = 1 ;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances by one page size before requesting, for example 1 to 11; onError steps it
            // back if the request fails.
            index+=10;
            getData();
        }
    };

    @Override
    public void onChoeseItem(int position) {
        // The position indexes straight into list, so it relies on the adapter's positions
        // matching this list's order.
        XmhdListBean.ListBean bean = list.get(position);
        Bundle bundle = new Bundle();
        // The whole item is passed as a Serializable extra under "listBean" for the detail
        // activity to read.
        bundle.putSerializable("listBean",bean);
        Intent intent = new Intent(getActivity(), DzzXmhdDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        // Sends the item's txtid with type "3", the same tabclass value this fragment uses in its
        // list request.
        SetCollageUtils.setCollage(getActivity(),txtid,"3",pullList);
    }

    @Override
    public void onUnShouCangItem(int position) {
        String txtid = list.get(position).getTxtid();
        SetCollageUtils.setUnCollage(getActivity(),txtid,"3",pullList);
    }

    //广播接收者
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only schedules work. After 500 ms it refreshes at once if this is the
            // visible page; otherwise it re-arms first, so setUserVisibleHint refreshes when the
            // page is next shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        first = 1;
                    }
                }
            }, 500);

        }
    }
}
