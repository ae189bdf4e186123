/*
 * Loads exchange records in pages of ten and opens a tapped record in HdjlDetialActivity. Startup,
 * both pull gestures and a "com.refrash" broadcast all lead into getData. getData posts loginid,
 * kind and the offset index, then unwraps the "d" string of the reply into an HdjlListBean. Each
 * page is appended to the list shared with the adapter. A pull-down clears the list and sets index
 * to 1, while a pull-up adds 10 before loading.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.HdjlListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.HdjlListAdapter;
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

public class HdjlListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PullToRefreshListView pullList;
    /**
     * Backing list shared with listAdapter; each change to it is followed by notifyDataSetChanged.
     */
    private List<HdjlListBean.ListBean> list = new ArrayList<>();
    private HdjlListAdapter listAdapter;
    /**
     * Offset sent as "pos": 1 after a pull-down, then 11, 21 and so on after each pull-up.
     */
    private int index;
    private TextView tvNoData;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the detail screen's broadcast reaches
        // this list only while it exists.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, intentFilter);
        tvNoData = (TextView)findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView)findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("互动交流");
        String show = getIntent().getStringExtra("show");
        // The "新增" button appears only when the caller passes the extra show="show".
        if(TextUtils.equals(show, "show")) {
            showRight(true, "新增");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData() {
        listAdapter = new HdjlListAdapter(HdjlListActivity.this, list);
        //设置上拉刷新
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(HdjlListActivity.this);
        pullList.setShowIndicator(false);
        //延迟触发刷新以加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);
    }
    /**
     * Requests one page at the current index. The list is only ever appended to here; clearing
     * happens in onPullDownToRefresh.
     */
    private void getData() {

        String loginid = SharedPreferencesHelper.getString(HdjlListActivity.this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(HdjlListActivity.this, "kind", "");
        if (TextUtils.isEmpty(loginid)) {
            loginid="";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        Map hashMap = new HashMap();
        // Page size 10 matches the step of 10 used in onPullUpToRefresh.
        hashMap.put("returnCount", "10");
        hashMap.put("pos", ""+index);
        hashMap.put("loginid", loginid);
        hashMap.put("kind", kind);
        Log.e("string", "map=" + hashMap);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_HDJL_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(hashMap))
                .tag(HdjlListActivity.this)
                .build()
                .execute(new Callback<List<HdjlListBean.ListBean>>() {
                    @Override
                    public List<HdjlListBean.ListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String d = (String) map.get("d");
                        Log.e("string", "string=" + d);
                        // The "d" field is itself a JSON string, so it is parsed a second time
                        // into the bean.
                        final HdjlListBean hdjlListBean = gson.fromJson(d, HdjlListBean.class);
                        return hdjlListBean.getList();
                    }
                    // For example, a failed pull-up from 11 to 21 returns index to 11, while a
                    // failed first page stays at 1.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index-=10;
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(HdjlListActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(List<HdjlListBean.ListBean> response, int id) {
                        // A null or empty page is taken as the end of the data, and the list is
                        // left unchanged.
                        if (response != null && response.size()>0) {
                            list.addAll(response);
                        }else {
                            Toast.makeText(HdjlListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The placeholder text reflects the whole list, not just this page, so an
                        // empty later page keeps the rows already shown.
                        if (list.size()<1) {
                            tvNoData.setText("暂无数据！");
                        }else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }
                });

    }

    /**
     * 列表加载
     */
    PullToRefreshBase.OnRefreshListener2<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Clears the list and tells the adapter before the request goes out, so the old rows
        // vanish while the first page loads.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            list.clear();
            listAdapter.notifyDataSetChanged();
            index=1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The offset moves ahead one page before the request; onError moves it back if that
            // request fails.
            index+=10;
            getData();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of this list is taken by the pull-to-refresh header, so row n of the data
        // sits at position n+1.
        HdjlListBean.ListBean bean = list.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean",bean);
        Intent intent = new Intent(HdjlListActivity.this, HdjlDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlie_right:
                // Opens the detail screen with no extras, which that screen treats as a new
                // question.
                startActivity(new Intent(HdjlListActivity.this, HdjlDetialActivity.class));
                break;
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }

    /**
     * Builds the search dialog with start and end time pickers; both the confirm and close buttons
     * dismiss it.
     */
    private void showSearchDialog() {
        View inflate = View.inflate(HdjlListActivity.this, R.layout.hyqd_search_item_layout, null);
        final TextView tvStratTime = (TextView) inflate.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) inflate.findViewById(R.id.tv_ask_time_end);
        TextView tvSearchHydd = (TextView) inflate.findViewById(R.id.tv_search_hydd);
        CheckBox cbYqd = (CheckBox) inflate.findViewById(R.id.cb_yqd);
        CheckBox cbWqd = (CheckBox) inflate.findViewById(R.id.cb_wqd);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(HdjlListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(HdjlListActivity.this,tvStratTime,tvEndTime);
            }
        });
        TextView tvSearchQiName = (TextView) inflate.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(HdjlListActivity.this, inflate);
        inflate.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.hdjl_activity_layout;
    }

    @Override
    protected void initListener() {

    }


    /**
     * onReceive runs on the main thread, so after the 500 ms delay the views are updated directly,
     * through the same refresh path used at startup.
     */
    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                }
            }, 500);
        }
    }
}
