/*
 * Lists study items in a pull-to-refresh list that loads batches of ten from the server, filtered
 * by a title and a date range set in a search dialog. A pull-down clears the list and requests
 * from position 1, and each pull-up moves the position on by 10 and appends the next batch. The
 * first load, a confirmed search and any com.refrash broadcast each start a refresh 500 ms later
 * through setRefreshing, because getData is called only from the refresh listener. Tapping an item
 * opens DyxxDetialActivity with that item, and the broadcast receiver is registered in initView
 * and unregistered in onDestroy.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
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
import com.evmerel.xfhqssp.Bean.DangYuanXxBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzDangYuanXXListAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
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

public class DzzDangYuanXXListActivity extends BaseActivity implements DzzDangYuanXXListAdapter.OnChoeseItemListener{


    /**
     * Rows accumulate here across batches. A pull-down clears the list, each non-empty batch
     * appends to it, and item positions index into it.
     */
    private List<DangYuanXxBean.ListBean> list=new ArrayList<>();

    private PullToRefreshListView pullList;
    private DzzDangYuanXXListAdapter listAdapter;
    private TextView tvNoData;

    /**
     * Holds the server position of the next batch: 1, then 11, 21 and so on, matching returnCount
     * 10.
     */
    private int  index;

    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {

        // The receiver is registered here and released in onDestroy, and the two calls must stay
        // paired.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr,intentFilter);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("党员学习");
        showRightIv(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_titlie_right_search:
                showSearchDialog();

                break;
        }
    }

    @Override
    protected void initData() {
        listAdapter = new DzzDangYuanXXListAdapter(this, list);
        // Mode BOTH turns on both gestures, pull-down and pull-up, and both are handled by
        // listRefreshListener.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);
        // getData is not called directly here. The first load goes through setRefreshing after 500
        // ms, and the loading text is set just before.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        },500);
    }
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request removes stale rows at once. The index is
            // then reset to the first position.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // For example, after a pull-down the index is 1, and two pull-ups then request 11 and
            // then 21.
            index = index + 10;
            getData();
        }
    };

    @Override
    protected void initListener() {
        listAdapter.setOnChoeseItemListener(this);
    }


    /**
     * Every request sends the current filter fields, so pull-ups and broadcast reloads keep the
     * last confirmed search.
     */
    private void getData() {
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.isEmpty(loginid))loginid="";
        if (TextUtils.isEmpty(kind))kind="";
        if (TextUtils.isEmpty(strTitle))strTitle="";
        if (TextUtils.isEmpty(strStime))strStime="";
        if (TextUtils.isEmpty(strEtime))strEtime="";

        Map<String, String> map=new HashMap<>();
        // returnCount stays at 10 to match the step that onPullUpToRefresh adds to pos.
        map.put("returnCount","10");
        map.put("pos",""+index);
        map.put("loginid",loginid);
        map.put("kind",kind);
        map.put("num","");
        map.put("tabclass","1");
        map.put("ifcollect","");
        map.put("strTitle",strTitle);
        map.put("strStime",strStime);
        map.put("strEtime",strEtime);

        Log.e("string","map="+map);


        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_DYXX_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<List<DangYuanXxBean.ListBean>>() {
                    @Override
                    public List<DangYuanXxBean.ListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        String s = response.body().string();
                        Log.e("string", "string=" + s);
                        Map maps = new Gson().fromJson(s, Map.class);

                        // The d field is itself JSON text and is parsed a second time into
                        // DangYuanXxBean. For example, a body {"d":"{...}"} yields the inner
                        // object's list.
                        String d = (String) maps.get("d");
                        Log.e("string", "string=" + d);
                        DangYuanXxBean dangYuanXxBean = new Gson().fromJson(d, DangYuanXxBean.class);
                        return dangYuanXxBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        // The refresh spinner is stopped on failure as on success. A failed
                        // pull-down leaves the index at 1.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzDangYuanXXListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<DangYuanXxBean.ListBean> response, int id) {
                        // A null or empty batch adds nothing and shows the all-loaded toast.
                        if (response != null && response.size() > 0) {
                            list.addAll(response);
                        }else {
                            Toast.makeText(DzzDangYuanXXListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The empty text depends on the whole accumulated list, not this batch. An
                        // empty later batch still clears the text when earlier rows exist.
                        if (list.size()<1){
                            tvNoData.setText("暂无数据！");
                        }else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();


                    }
                });

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.dyxx_dzz_activity_layout;
    }
    @Override
    public void onChoeseItem(int position) {
        // "listBean" is the key DyxxDetialActivity reads from its extras.
        DangYuanXxBean.ListBean listBean = list.get(position);
        Bundle bundle=new Bundle();
        bundle.putSerializable("listBean",listBean);
        Intent intent=new Intent(DzzDangYuanXXListActivity.this,DyxxDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * This uses a different layout from the search in DyXqzyListActivity and has no jdsq field.
     * The filters are kept in this activity's fields, not in SharedPreferences.
     */
    private void showSearchDialog() {
        View view = View.inflate(this, R.layout.fast_look_search_item_layout, null);
        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DzzDangYuanXXListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DzzDangYuanXXListActivity.this, tvStratTime, tvEndTime);
            }
        });

        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);

        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming stores the trimmed values and schedules the same delayed refresh as
                // the first load, so the list is rebuilt with the new filters.
                strTitle = tvTitle.getText().toString().trim();
                strStime = tvStratTime.getText().toString().trim();
                strEtime = tvEndTime.getText().toString().trim();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                    }
                },500);


            }
        });

        view.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the dialog leaves the previous filters in place.
                dialog.dismiss();

            }
        });


    }

    /**
     * These filter values are sent on every request. They are empty strings until a search is
     * confirmed and change only when the next search is confirmed.
     */
    String strTitle="";
    String strStime="";
    String strEtime="";


   /**
    * This is a non-static inner class so onReceive can reach pullList and tvNoData. It ignores the
    * intent's contents and only schedules a reload.
    */
   class MyBrocastReceivr extends BroadcastReceiver{

       @Override
       public void onReceive(Context context, Intent intent) {
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   tvNoData.setText("加载数据中...");
                   pullList.setRefreshing();
               }
           },500);

       }
   }



}
