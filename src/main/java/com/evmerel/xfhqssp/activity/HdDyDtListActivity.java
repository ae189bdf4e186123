/*
 * Shows a paged list of 党员动态 items whose request URL is read from the stored path preference, with
 * pull-down to reload and pull-up to load more. Both gestures go through listRefreshListener,
 * which adjusts index and calls getData; getData posts loginid, kind, a page size of 10 and index
 * as pos, and onResponse appends the returned page to list. A refresh is started through the list
 * view 500 ms after initData, and again each time a com.refrashhuodong broadcast arrives. The
 * receiver registered in initView is unregistered in onDestroy, and tapping a row opens
 * HdbbDetialActivity with that item.
 */
package com.evmerel.xfhqssp.activity;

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
import com.evmerel.xfhqssp.Bean.MianListDataBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.HdDyDtListAdapter;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
*
* 互动 党员动态
*
* */
public class HdDyDtListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PullToRefreshListView pullList;
    private List<MianListDataBean.ListBean> list = new ArrayList<>();
    private HdDyDtListAdapter listAdapter;
    /**
     * Sent as pos: pull-down resets it to 1 and each pull-up adds 10, so requests start at 1, 11,
     * 21 and so on, in step with returnCount 10.
     */
    private int index;
    private TextView tvNoData;
    private MyBrodcastReceiver myBrodcastReceiver;

    @Override
    protected void initView() {

        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is not left registered after the activity is gone.
        myBrodcastReceiver = new MyBrodcastReceiver();
        IntentFilter filter = new IntentFilter("com.refrashhuodong");
        registerReceiver(myBrodcastReceiver, filter);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);

        showBack(true);
        // If no title is stored, the screen title is set to an empty string.
        String title= SharedPreferencesHelper.getString(this,"title","");
        setTitle(title);

    }


    class MyBrodcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Started through the list view rather than by calling getData directly, so the list
            // shows its loading header while the data reloads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                }
            }, 500);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrodcastReceiver);
    }

    @Override
    protected void initData() {
        listAdapter = new HdDyDtListAdapter(this,list);
        // BOTH enables pull-down and pull-up, and each is routed to its own method of
        // listRefreshListener.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
        // The first load is started here after 500 ms, so the list shows the loading text and no
        // rows until that refresh completes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);
    }

    //刷新和加载监听
    PullToRefreshBase.OnRefreshListener2 listRefreshListener=new PullToRefreshBase.OnRefreshListener2(){
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request means no old rows stay on screen while
            // page 1 loads.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index=1;
            getData();

        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: after a pull-down index is 1; the first pull-up sets it to 11 and the next
            // to 21.
            index=index+10;
            getData();

        }
    };
    /*
    *
    * 加载数据
    *
    * */
    private void getData(){
        String loginid=SharedPreferencesHelper.getString(this,"loginid","");
        String kind=SharedPreferencesHelper.getString(this,"kind","");
        if(TextUtils.isEmpty(loginid)){
            loginid="";
        }
        if(TextUtils.isEmpty(kind)){
            kind="";
        }

        // If the stored customer_type equals the literal text customer_type, loginid and kind are
        // both sent as empty strings.
        String customer_type=SharedPreferencesHelper.getString(this,"customer_type","");
        if(customer_type.equals("customer_type")){
            loginid="";
            kind="";
        }
        // The endpoint is not fixed in this class but read from the path preference.
        String path=SharedPreferencesHelper.getString(this,"path","");

        Map<String,String> map=new HashMap<>();
        map.put("returnCount","10");
        map.put("pos",""+index);
        map.put("loginid",loginid);
        map.put("kind",kind);

        Log.e("string","map="+map);
        OkHttpUtils.postString().url(path)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String respon=response.body().string();
                        Log.e("string","string="+respon);
                        Gson gson=new Gson();

                        // The reply is parsed twice: once into a Map to pull out the d string,
                        // then that string into MianListDataBean.
                        Map map= gson.fromJson(respon,Map.class);
                        String result=(String) map.get("d");
                        Log.e("string","string="+result);

                        MianListDataBean dataBean=gson.fromJson(result,MianListDataBean.class);
                        return dataBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index=index-10;
                        pullList.onRefreshComplete();
                        Log.e("string","e="+e.toString());
                        Toast.makeText(HdDyDtListActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();

                        //网络错误
                        tvNoData.setText("网络错误！");

                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        // A null or empty page leaves list unchanged, so a pull-up past the end
                        // only shows the all-loaded toast.
                        List<MianListDataBean.ListBean> listData= (List<MianListDataBean.ListBean>) o;
                        if(null!=listData&&listData.size()>0){
                            list.addAll(listData);
                        } else {
                            Toast.makeText(HdDyDtListActivity.this,"已全部加载！",Toast.LENGTH_SHORT).show();
                        }

                        // The empty-state text depends on the whole list, not on the page just
                        // received, so an empty later page keeps earlier rows without showing
                        // 暂无数据.
                        if(list.size()<1){
                            tvNoData.setText("暂无数据！");
                        }else{
                            tvNoData.setText("");
                        }

                        listAdapter.notifyDataSetChanged();
                        // onRefreshComplete is also called in onError, so the pull header stops
                        // spinning whether the request succeeds or fails.
                        pullList.onRefreshComplete();
                    }
                });

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List view positions run one ahead of the data index, so the row at position 1 is list
        // element 0.
        MianListDataBean.ListBean listBean=list.get(position-1);
        Bundle bundle=new Bundle();
        // HdbbDetialActivity reads the item back from this listBean key.
        bundle.putSerializable("listBean",listBean);
        Intent intent=new Intent(HdDyDtListActivity.this,HdbbDetialActivity.class);
        intent.putExtra("title",listBean.getTitle());
        intent.putExtras(bundle);
        startActivity(intent);


    }

    @Override
    protected int getLyaoutId() {
        return R.layout.hd_dy_dt_activity_layout;
    }

}
