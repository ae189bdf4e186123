/*
 * Shows a pull-to-refresh list of records fetched ten at a time from GET_DYXX_LIST, with title and
 * time filters read from shared preferences keys ending in 02 and num set to 1. A pull-down
 * empties the list and requests position 1, while each pull-up adds ten to the position and
 * appends what comes back. The first load is started 500 ms after the page first becomes visible.
 * A com.refrash02 broadcast reloads at once when the page is visible and otherwise marks it to
 * load when shown again. Tapping a row opens the detail screen with that record.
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
import com.evmerel.xfhqssp.Bean.DangYuanXxBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.activity.DyxxDetialActivity;
import com.evmerel.xfhqssp.apapter.DzzDangYuanXXListAdapter;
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

public class DyxxYxxFragment_dy extends BaseFragment implements DzzDangYuanXXListAdapter.OnChoeseItemListener {
    private TextView tvNoData;
    private PullToRefreshListView pullList;

    private List<DangYuanXxBean.ListBean> list = new ArrayList<>();
    private DzzDangYuanXXListAdapter listAdapter;
    /**
     * Start position sent as pos: 1 after a pull-down, growing by ten with each pull-up.
     */
    private int index;

    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView(View view) {
       myBrocastReceivr = new MyBrocastReceivr();
       IntentFilter intentFilter = new IntentFilter("com.refrash02");
       // Registered on the host activity, which is also where onDestroy removes it.
       getActivity().registerReceiver(myBrocastReceivr,intentFilter);

        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) view.findViewById(R.id.lv_pull_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcasts reaching this page once it is destroyed.
        getActivity().unregisterReceiver(myBrocastReceivr);
    }

    /**
     * Answers com.refrash02 by reloading from the start after a 500 ms delay on the receiving
     * thread's looper.
     */
    class MyBrocastReceivr extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getUserVisibleHint()) {
                        // PULL_FROM_START makes setRefreshing run as a pull-down, so the list is
                        // cleared and fetched from position 1; BOTH is restored afterwards so
                        // pull-up still pages.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                    }else {
                        // While hidden, only the flag is reset so setUserVisibleHint loads the
                        // list when the page is next shown.
                        first = 1;
                    }
                }

            },500);
        }
    }

    @Override
    protected void initData(View view) {
        // The adapter holds this same list, so later changes need only notifyDataSetChanged.
        listAdapter = new DzzDangYuanXXListAdapter(getActivity(),list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true,true).setReleaseLabel("放开以加载");
        // The refresh listener is the only path into getData.
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);
    }

    //外部判断是否设置数据
    private int first = 1;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // first 1 means load on the next visible call and 2 means the load has started; the
        // delayed run needs initView to have set pullList and tvNoData by then.
        if(isVisibleToUser && first == 1) {
            first = 2;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            },500);
        }
    }

    @Override
    protected void initListener(View view) {
        // Relies on initData having created listAdapter first, which BaseFragment's call order
        // guarantees.
        listAdapter.setOnChoeseItemListener(this);
    }


    /**
     * post 获取数据
     */

    private void getData() {

        // Filter keys end in 02, keeping them separate from the other list page's 01 keys.
        String title = SharedPreferencesHelper.getString(getActivity(),"title02","");
        String startTime = SharedPreferencesHelper.getString(getActivity(),"startT02","");
        String endTime = SharedPreferencesHelper.getString(getActivity(),"endT02","");
        String logId = SharedPreferencesHelper.getString(getActivity(),"loginid","");
        String kind = SharedPreferencesHelper.getString(getActivity(),"kind","");
        // TextUtils.isEmpty also treats null as empty, so every value placed in the body is a
        // non-null string.
        logId =TextUtils.isEmpty(logId) ? "" : logId;
        kind = TextUtils.isEmpty(kind) ? "" : kind;
        title = TextUtils.isEmpty(title) ? "" : title;
        startTime = TextUtils.isEmpty(startTime) ? "" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? "" : endTime;

        //创建json数据
        Map<String,String> map = new HashMap<>();
        // Ten rows per request from position index; after a refresh and one pull-up this sends pos
        // 11.
        map.put("returnCount","10");
        map.put("pos",index + "");
        map.put("loginid" , logId);
        map.put("kind" , kind);
        // num is 1 here and 2 on the other list page; all other fields match.
        map.put("num" , "1");
        map.put("tabclass" , "1");
        map.put("ifcollect" ,"");
        map.put("strTitle" ,title);
        map.put("strStime" ,startTime);
        map.put("strEtime",endTime);

        Log.e("string","map="+map);

        // The tag lets BaseFragment cancel this request in onDestroy.
        OkHttpUtils.postString()
                .url(UrlUtils.GET_DYXX_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body's d member holds a second JSON document as a string, so it is
                        // read out of a Map first and then parsed into DangYuanXxBean.
                        String response1 = response.body().string();
                        Log.e("string", "string="+response1);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(response1, Map.class);
                        String d = (String) map.get("d");
                        Log.e("string", "string="+d);
                        DangYuanXxBean dyxxBean = gson.fromJson(d,DangYuanXxBean.class);
                        return dyxxBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index-=10;
                        // Lets the page retry its first load the next time it becomes visible.
                        first = 1;
                        pullList.onRefreshComplete();
                        Log.e("string","e="+e.toString());
                        Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        List<DangYuanXxBean.ListBean> listBeen = (List<DangYuanXxBean.ListBean>) response;

                        // A null or empty page keeps the current rows and only reports that
                        // everything is loaded.
                        if(listBeen!=null && listBeen.size()>0) {
                            list.addAll(listBeen);
                        }else {
                              Toast.makeText(getActivity(),"已全部加载！",Toast.LENGTH_SHORT).show();
                          }

                            // The empty-state text shows only when the list holds no rows at all.
                            if(list.size()<1) {
                                tvNoData.setText("暂无数据！");
                            }else {
                                tvNoData.setText("");
                            }

                            listAdapter.notifyDataSetChanged();
                            pullList.onRefreshComplete();
                        }
                });
    }
    
    //刷新监听器
    PullToRefreshBase.OnRefreshListener2<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Old rows are cleared and the view notified before the request goes out, so they vanish
        // at once.
        list.clear();
        listAdapter.notifyDataSetChanged();
        index = 1;
        getData();
    }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances to the next page of ten; a failed request takes it back in onError.
        index+=10;
        getData();
    }
    };

    @Override
    public void onChoeseItem(int position) {
        // The adapter's position indexes this list directly because both share the same object,
        // and the record is passed whole as a Serializable extra.
        DangYuanXxBean.ListBean listBean = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean",listBean);
        Intent intent = new Intent(getActivity(), DyxxDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dy_yxx_fragment_lyout;
    }
}
