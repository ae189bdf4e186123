/*
 * Shows a paged, filterable list fetched from the server in a pull-to-refresh list, and opens a
 * detail screen for a tapped row. Pulling down clears the shared list and fetches from position 1,
 * while pulling up moves the position on by ten and appends the next page; both go through
 * getData, which posts the stored filters as JSON and adds the decoded rows to the list the
 * adapter reads. The first time the fragment becomes visible, and when a com.refrash01 broadcast
 * arrives and it is still visible half a second later, a refresh from the top starts after that
 * half second. The first field records whether that automatic load is still owed.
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
import com.evmerel.xfhqssp.Bean.XyplListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DzzXyplDetialActivity;
import com.evmerel.xfhqssp.apapter.DzzXyplListAdapter;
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

public class XyplWrlFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    /**
     * Position sent as pos: 1 for the first page, then 11, 21 and so on, since each pull-up adds
     * ten to match the ten rows asked for per request.
     */
    private int index;
    /**
     * Rows backing the adapter; cleared on pull-down and appended to on each response, and never
     * reassigned, so the adapter keeps reading this same instance.
     */
    private List<XyplListBean.ListBean> list=new ArrayList<>();
    private DzzXyplListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;
    private TextView tvNoData;
    /**
     * 1 while an automatic load is owed on the next visible call, 2 once one has been scheduled; a
     * failed request or a broadcast received while hidden sets it back to 1.
     */
    private int first = 1;

    @Override
    protected void initView(View view) {
        // Registration here is paired with the unregister call in onDestroy, both using this same
        // receiver instance.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash01");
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
    protected void initListener(View view) {

    }

    @Override
    protected void initData(View view) {
        // The adapter is built over the list field itself, so later changes to list only need
        // notifyDataSetChanged to appear.
        listAdapter=new DzzXyplListAdapter(getActivity(),list);
        // BOTH enables pull-down refresh and pull-up load-more, each routed to
        // listRefreshListener.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true,true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true,true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible call while first is 1 schedules a load; switching pages back and
        // forth later does not reload unless first was reset.
        if(isVisibleToUser&&first==1){
            first=2;
            // The Handler is bound to the calling thread's looper, so the refresh runs on the UI
            // thread 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Switching to pull-from-start before setRefreshing makes the programmatic
                    // refresh a top refresh, which calls onPullDownToRefresh and reloads from
                    // position 1; the mode is then put back to BOTH so pull-up paging still works.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            },500);
        }
    }

    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Visibility is checked when the delayed task runs, not when the broadcast arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getUserVisibleHint()) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        //如果用户没有打开该界面就不刷新数据
                        //只是把first=1就行
                        first = 1;
                    }
                }
            }, 500);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_wxx_fragment_lyout;
    }
    PullToRefreshBase.OnRefreshListener2 listRefreshListener=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request empties the shown list at once, and index
            // 1 restarts paging from the first position.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: after pages at 1 and 11 this asks for pos 21; onError takes the ten back if
            // that request fails.
            index=index+10;
            getData();
        }
    };
    /**
     * Reads the filters and user identity saved under preference keys ending in 01, builds the
     * request body and posts it; the callback then appends rows or reports the error, and in both
     * cases ends the refresh animation.
     */
    private void getData(){
        //筛选条件
        String title = SharedPreferencesHelper.getString(getActivity(), "title01", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT01", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT01", "");
        String isComplete = SharedPreferencesHelper.getString(getActivity(), "caina01", "");
        String area = SharedPreferencesHelper.getString(getActivity(), "hydd01", "");
        String loginId = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        //角色
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");
        // Each null or empty value becomes an empty string, so every key below is sent with a
        // string value.
        if(TextUtils.isEmpty(loginId)){
            loginId="";
        }
        if(TextUtils.isEmpty(kind)){
            kind="";
        }
        if(TextUtils.isEmpty(title)){
            title="";
        }
        if(TextUtils.isEmpty(startTime)){
            startTime="";
        }
        if(TextUtils.isEmpty(endTime)){
            endTime = "";
        }
        if(TextUtils.isEmpty(isComplete)){
            isComplete = "";
        }
        if(TextUtils.isEmpty(area)){
            area = "";
        }
        //请求网络获取数据
        Map map=new HashMap();
        // The page size of ten is the same step onPullUpToRefresh adds to index.
        map.put("returnCount","10");
        map.put("pos", index+"");
        //登录id
        map.put("loginid",loginId);
        //角色
        map.put("kind",kind);
        // num is 2 here; XyplYrlFragment posts to the same URL with num 1, and apart from the
        // filter values that is the only field that differs.
        map.put("num","2");
        //筛选条件
        map.put("strTitle",title);
        map.put("strStime",startTime);
        map.put("strEtime",endTime);
        map.put("sssq",area);
        map.put("ifrl",isComplete);

        Log.e("string","map="+map);
        OkHttpUtils.postString().url(UrlUtils.GET_XYPL_LIST).mediaType(MyApplication.JSONMdeiaType).
                content(new Gson().toJson(map)).tag(this).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                String string = response.body().string();
                Log.e("string", "string=" + string);
                XyplListBean xyplListBean=null;
                Gson gson=new Gson();
                // The reply is parsed twice: the outer object's d field holds a JSON string, which
                // is parsed into XyplListBean, and only its list is handed on to onResponse.
                Map dataMap=gson.fromJson(string,Map.class);
                String responseSting = (String) dataMap.get("d");
                Log.e("string", "string=" + responseSting);
                xyplListBean =gson.fromJson(responseSting,XyplListBean.class);
                return xyplListBean.getList();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (index > 1) index=index-10;
                // Setting first back to 1 makes the next time the fragment becomes visible start a
                // fresh load.
                first=1;
                pullList.onRefreshComplete();
                Log.e("string","e="+e.toString());
                Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                tvNoData.setText("网络错误！");
            }

            @Override
            public void onResponse(Object o, int i) {
                List<XyplListBean.ListBean> listBeen= (List<XyplListBean.ListBean>) o;
                // A null or empty page leaves the list unchanged and shows the all-loaded toast;
                // the empty-state text below depends on the whole list, so a load-more that
                // returns nothing keeps earlier rows without the no-data text.
                if (listBeen!=null&&listBeen.size()>0) {
                    list.addAll(listBeen);

                } else {
                    Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                }
                if (list.size()<1){
                    tvNoData.setText("暂无数据！");
                }else{
                    tvNoData.setText("");
                }
                listAdapter.notifyDataSetChanged();
                pullList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is shifted by one because the pull-to-refresh list puts its header row
        // before the data rows, so tapping the first row gives 1 and reads list item 0.
        XyplListBean.ListBean listBean=list.get(i-1);
        Bundle bundle=new Bundle();
        bundle.putSerializable("listBean",listBean);
        Intent intent=new Intent(getActivity(),DzzXyplDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
