/*
 * Shows a paged, pull-to-refresh list of wish records fetched from the server ten at a time.
 * Pulling down empties the list and restarts at position 1; pulling up moves the position on by 10
 * and appends the next page. The list field is shared with the adapter, so every change to it is
 * followed by notifyDataSetChanged. A receiver registered in initView and unregistered in
 * onDestroy listens for "com.refrash" and starts a fresh load half a second later. The title's
 * right icon opens a search dialog with time, place and claim-status filters.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.XyplListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzXyplListAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class DzzXypldListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView tvNoData;
    private PullToRefreshListView pullList;
    /**
     * The same instance is handed to the adapter, so it must be changed in place (clear, addAll)
     * rather than replaced.
     */
    private List<XyplListBean.ListBean> list = new ArrayList<>();
    private DzzXyplListAdapter listAdapter;
    /**
     * Start position sent as "pos": 1 after a pull-down, then 11, 21 and so on after each pull-up.
     */
    private int index;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {
        // Registered before any data loads, so a refresh broadcast sent while this screen is open
        // is received; onDestroy removes it.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, filter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("项目活动");
        showRightIv(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        listAdapter = new DzzXyplListAdapter(this, this.list);
        // BOTH enables pulling from the top to reload and from the bottom to load more, which map
        // to the two callbacks of listRefreshListener.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets text only on the bottom layout; the (true, true) proxies
        // and the no-argument form set text on both the top and bottom layouts.
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
        // After a 500 ms delay the list is put into the refreshing state, so the first load runs
        // through the same refresh listener as a user's pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.xypl_dzz_activity_layout;
    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The list is cleared and the adapter notified before the request, so old rows
            // disappear at once rather than when the reply arrives.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves the position by the page size of 10 before fetching. For example, after a
            // refresh at 1, two pull-ups request positions 11 and then 21.
            index += 10;
            getData();
        }
    };

    /**
     * Requests returnCount 10 items starting at index. Both refresh directions end here, and only
     * index tells them apart.
     */
    private void getData() {
        Map map=new HashMap();
        map.put("returnCount", "10");
        map.put("pos", index+"");
        android.util.Log.e("string", "map="+map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_XYPL_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build ()
                .execute(new Callback() {
                             // The body's "d" field is itself a JSON string; it is parsed a second
                             // time into XyplListBean, and its list becomes the response passed to
                             // onResponse.
                             @Override
                             public Object parseNetworkResponse(Response response, int id) throws Exception {
                                 String string = response.body().string();
                                 android.util.Log.e("string", "string=" + string);
                                 Gson gson=new Gson();
                                 Map map = gson.fromJson(string, Map.class);
                                 String d = (String) map.get("d");
                                 android.util.Log.e("string", "string=" + d);
                                 return gson.fromJson(d, XyplListBean.class).getList();
                             }

                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // A failed pull-up gives its page back, so the next pull-up asks for it again.
                                 if (index > 1) index -= 10;
                                 pullList.onRefreshComplete();
                                 android.util.Log.e("string", "e=" + e.toString());
                                 Toast.makeText(DzzXypldListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                                 tvNoData.setText("网络错误！");
                                 return;
                             }

                             @Override
                             public void onResponse(Object response, int id) {
                                 List<XyplListBean.ListBean> listBeen = (List<XyplListBean.ListBean>) response;
                                 // An empty or null page appends nothing and shows the "all
                                 // loaded" toast; this happens on a reload with no data as well as
                                 // at the end of paging.
                                 if (listBeen != null && listBeen.size() > 0) {
                                     list.addAll(listBeen);
                                 } else {
                                     Toast.makeText(DzzXypldListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                                 }
                                 // The empty-state text depends on the whole list, not the page
                                 // just loaded, so a last empty page after earlier data clears the
                                 // text instead of showing "no data".
                                 if (list.size() < 1) {
                                     tvNoData.setText("暂无数据！");
                                 } else {
                                     tvNoData.setText("");
                                 }
                                 listAdapter.notifyDataSetChanged();
                                 // onRefreshComplete runs on every success, so the pull indicator
                                 // is released whether or not the page had rows.
                                 pullList.onRefreshComplete();
                             }
                         }

                );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // The right-hand search icon in the title bar is the only click this screen handles
            // itself.
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }
    /**
     * Builds the filter dialog from its own layout. Each time picker receives both time views, and
     * the close icon dismisses the dialog without reading any field.
     */
    private void showSearchDialog() {

        View view = View.inflate(this, R.layout.xypl_search_item_layout, null);
        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        final TextView tvHydd = (TextView) view.findViewById(R.id.tv_search_hydd);
        final CheckBox cbYl = (CheckBox) view.findViewById(R.id.cb_yrl);
        final CheckBox cbWl = (CheckBox) view.findViewById(R.id.cb_wrl);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DzzXypldListActivity.this,tvEndTime,tvStratTime);//选择开始时间
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DzzXypldListActivity.this,tvStratTime, tvEndTime);//选择结束时间
            }
        });
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String hydd = tvHydd.getText().toString().trim();
                String title = tvTitle.getText().toString().trim();
                String startTime = tvStratTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();
                boolean yl = cbYl.isChecked();
                boolean wl = cbWl.isChecked();

            }
        });
        view.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * Reacts to "com.refrash" by waiting 500 ms and then entering the refreshing state, which
     * clears the list and reloads from position 1 through onPullDownToRefresh.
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
