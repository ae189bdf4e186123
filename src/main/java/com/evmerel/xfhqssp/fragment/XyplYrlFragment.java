/*
 * Shows the server list for num 1 in a pull-to-refresh list and opens the same detail screen as
 * XyplWrlFragment for a tapped row. Pull-down clears the list and reloads from position 1, and
 * pull-up advances the position by ten and appends the next page; both call getData, which sends
 * filters stored under preference keys ending in 02. A load from the top starts half a second
 * after the fragment first becomes visible, or after a com.refrash02 broadcast if it is still
 * visible by then. The first flag and index are shared by the visibility hook, the receiver and
 * the request callbacks.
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

public class XyplYrlFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private PullToRefreshListView pullList;
    /**
     * Position sent as pos; a pull-down sets it to 1 and each pull-up adds ten, so pages start at
     * 1, 11, 21.
     */
    private int index;
    /**
     * Same instance handed to the adapter in initData; only cleared and appended to, never
     * replaced.
     */
    private List<XyplListBean.ListBean> list=new ArrayList<>();
    private DzzXyplListAdapter listAdapter;
    private TextView tvNoData;
    private MyBrocastReceivr myBrocastReceivr;
    /**
     * 1 means the next visible call should load; set to 2 when a load is scheduled and back to 1
     * on a failed request or a broadcast seen while hidden.
     */
    private int first = 1;

    @Override
    protected void initView(View view) {
        // Listens for com.refrash02 from this point until onDestroy unregisters the same receiver.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash02");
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
        // Because the adapter wraps the list field, notifyDataSetChanged after any change to list
        // is enough to redraw it.
        listAdapter=new DzzXyplListAdapter(getActivity(),list);
        // BOTH lets the user pull down to reload and pull up to fetch the next page.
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
        // A load is scheduled at most once until something sets first back to 1.
        if(isVisibleToUser&&first==1){
            first=2;
            // Runs half a second later on the UI thread's looper, where this hook is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Forcing pull-from-start makes setRefreshing act as a top refresh, which
                    // calls onPullDownToRefresh; BOTH is restored right after so pull-up still
                    // pages.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            },500);
        }
    }
    /**
     * Waits 500 ms after each broadcast, then reloads from the top if the fragment is visible.
     */
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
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
        return R.layout.dy_yxx_fragment_lyout;
    }
    //上拉加载下拉刷新的监听
    PullToRefreshBase.OnRefreshListener2 listRefreshListener=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The old rows are dropped and shown as gone before the request, and paging restarts
            // at position 1.
            list.clear();
            listAdapter.notifyDataSetChanged();
            //刷新一下重置标志位
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // From index 11 this becomes 21, the start of the third page; a failed request
            // subtracts the ten again in onError.
            index =index+10;
            getData();
        }
    };

    /**
     * Collects the saved filters, login id and kind, posts them as JSON and, on reply, appends the
     * rows or shows the error, ending the refresh animation either way.
     */
    private void getData(){
        //筛选条件
        String title = SharedPreferencesHelper.getString(getActivity(), "title02", "");
        String startTime = SharedPreferencesHelper.getString(getActivity(), "startT02", "");
        String endTime = SharedPreferencesHelper.getString(getActivity(), "endT02", "");
        String isComplete = SharedPreferencesHelper.getString(getActivity(), "caina02", "");
        String area = SharedPreferencesHelper.getString(getActivity(), "hydd02", "");

        String loginId = SharedPreferencesHelper.getString(getActivity(), "loginid", "");
        //角色
        String kind = SharedPreferencesHelper.getString(getActivity(), "kind", "");

        // Null or empty values are turned into empty strings so each key in the map below gets a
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
        // Ten rows per request, the same step by which onPullUpToRefresh moves index.
        map.put("returnCount","10");
        map.put("pos", index+"");
        //登录id
        map.put("loginid",loginId);
        //角色
        map.put("kind",kind);
        // num 1 here against 2 in XyplWrlFragment, which posts to the same URL.
        map.put("num","1");
        //信息提示条件
        map.put("strTitle",title);
        map.put("strStime",startTime);
        map.put("strEtime",endTime);
        map.put("sssq",area);
        map.put("ifrl",isComplete);

        Log.e("string","map="+map);
        // The map is turned into JSON by Gson and sent as the request body; results come back
        // through the Callback below.
        OkHttpUtils.postString().url(UrlUtils.GET_XYPL_LIST).mediaType(MyApplication.JSONMdeiaType).
                content(new Gson().toJson(map)).tag(this).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                String string = response.body().string();
                Log.e("string", "string=" + string);
                XyplListBean xyplListBean=null;
                Gson gson = new Gson();
                // The outer JSON object carries the payload as a JSON string in its d field, so it
                // is parsed again into XyplListBean before its list is returned.
                Map dataMap = gson.fromJson(string, Map.class);
                String responseSting = (String) dataMap.get("d");
                Log.e("string", "string=" + responseSting);
                xyplListBean =gson.fromJson(responseSting,XyplListBean.class);
                return xyplListBean.getList();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (index > 1) index = index - 10;
                // With first back at 1, the next time the fragment becomes visible it loads again.
                first=1;
                pullList.onRefreshComplete();
                Log.e("string","e="+e.toString());
                Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                tvNoData.setText("网络错误！");
            }

            @Override
            public void onResponse(Object o, int i) {
                List<XyplListBean.ListBean> listBeen= (List<XyplListBean.ListBean>) o;
                // An empty or null page adds nothing and shows the all-loaded toast; the no-data
                // text is then chosen by the total row count, so earlier pages stay on screen.
                if (listBeen!=null&&listBeen.size()>0) {
                    list.addAll(listBeen);

                } else {
                    Toast.makeText(getActivity(), "已全部加载！", Toast.LENGTH_SHORT).show();
                }
                if(list.size()<1){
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
        // Minus one skips the header row the pull-to-refresh list shows above the data, so the
        // first row maps to list index 0.
        XyplListBean.ListBean listBean=list.get(i-1);
        Bundle bundle=new Bundle();
        bundle.putSerializable("listBean",listBean);
        Intent intent=new Intent(getActivity(),DzzXyplDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
