/*
 * Paged list screen that loads records from the server into a PullToRefreshListView, ten at a
 * time. Pulling down clears the list and reloads from position 1, and pulling up advances index to
 * ask for the next ten. getData posts loginid, kind and the current position as JSON. Its callback
 * appends the results, updates the empty-state text and ends the refresh animation. A receiver
 * registered in initView and removed in onDestroy restarts the refresh when a com.refrash
 * broadcast arrives, the same way initData starts the first load.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.DyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DyDfjnqkListAdapter;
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

public class DyDfjnqkListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    /**
     * The adapter is given this same list object, so changes appear after notifyDataSetChanged.
     */
    private List<DyListBean.ListBean> list = new ArrayList<>();
    private DyDfjnqkListAdapter listAdapter;
    /**
     * The 1-based position of the first record to request, which takes the values 1, 11, 21 and so
     * on. It is changed only by the refresh listener and onError.
     */
    private int index;
    private TextView tvNoData;


    @Override
    protected void initView() {
        // The receiver uses tvNoData and pullList only inside a runnable posted 500 ms later, and
        // by then the lines below have assigned them.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, filter);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("党费缴纳情况");
    }
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.hyqd_dzz_activity_layout;
    }

    @Override
    protected void initData() {

        listAdapter = new DyDfjnqkListAdapter(this, list);
        // BOTH turns on pull-down refresh and pull-up loading of more rows.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);

        // The Handler is made on the main thread, so the runnable runs there after 500 ms.
        // setRefreshing shows the refreshing header and fires the pull-down listener, which does
        // the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);

    }

    @Override
    protected void initListener() {

    }


    /**
     * 设置PullToRefreshListView的刷新监听器
     */
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Old rows disappear at once, before the request. Resetting index to 1 makes the
            // request start at the first record.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The step matches returnCount of 10: positions go 1, 11, 21.
            index += 10;
            getData();

        }
    };

    private void getData() {
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");

        // TextUtils.isEmpty is also true for null, so a null stored value becomes "" and the JSON
        // body always carries both keys as strings.
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        // The map holds strings only, so Gson sends, for example,
        // {"returnCount":"10","pos":"11",...}.
        map.put("pos", index + "");
        map.put("loginid", loginid);
        map.put("kind", kind);

        Log.e("string", "map=" + map);

        // tag(this) lets BaseActivity.onDestroy cancel this call.
        OkHttpUtils.postString().url(UrlUtils.GET_DY_LIST).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(map)).tag(this).build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The reply is wrapped twice: the outer JSON object's "d" field is a string that
                // holds the JSON parsed as DyListBean.
                String string = response.body().string();
                Log.e("string", "string=" + string);
                Gson gson = new Gson();
                Map map = gson.fromJson(string, Map.class);
                string = (String) map.get("d");
                Log.e("string", "string=" + string);
                DyListBean dyListBean = gson.fromJson(string, DyListBean.class);
                return dyListBean.getList();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (index > 1) index -= 10;
                pullList.onRefreshComplete();
                Log.e("string", "e=" + e.toString());
                Toast.makeText(DyDfjnqkListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                tvNoData.setText("网络错误！");
            }

            @Override
            public void onResponse(Object response, int id) {

                // This is the list returned by parseNetworkResponse, and it may be null.
                List<DyListBean.ListBean> listB = (List<DyListBean.ListBean>) response;
                if (listB != null && listB.size() > 0) {
                    list.addAll(listB);
                } else {
                    // An empty or null page shows the all-loaded toast and leaves the rows as they
                    // are.
                    Toast.makeText(DyDfjnqkListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                }

                // The text depends on the total rows, not on this page. For example, an empty
                // pull-up after 20 rows keeps the text blank.
                if (list.size() < 1) {
                    tvNoData.setText("暂无数据！");
                } else {
                    tvNoData.setText("");
                }
                listAdapter.notifyDataSetChanged();
                // onRefreshComplete is called here and in onError, so the spinner stops on both
                // paths.
                pullList.onRefreshComplete();

            }
        });


    }

    /**
     * Row clicks have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onClick(View v) {
        // The base class handles the back button and the popup menu clicks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }

    /**
     * 搜索框
     */
    private void showSearchDialog() {
        final View searchView = View.inflate(this, R.layout.hyqd_search_item_layout, null);
        final TextView tvStratTime = (TextView) searchView.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) searchView.findViewById(R.id.tv_ask_time_end);


        // These search views are looked up but not read by the handlers below.
        final TextView tvhydd = (TextView) searchView.findViewById(R.id.tv_search_hydd);
        final CheckBox cbYQ = (CheckBox) searchView.findViewById(R.id.cb_yqd);
        final CheckBox cbWQ = (CheckBox) searchView.findViewById(R.id.cb_wqd);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectTimeUtils.selectStartTime(DyDfjnqkListActivity.this, tvEndTime, tvStratTime);

            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectTimeUtils.selectTimeEnd(DyDfjnqkListActivity.this, tvStratTime, tvEndTime);
            }
        });

        final TextView tvTitle = (TextView) searchView.findViewById(R.id.tv_search_qi_name);

        // The dialog is held in a final variable so both button handlers below can dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, searchView);
        searchView.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        searchView.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * An inner class, so it can reach tvNoData and pullList. A receiver registered without a
     * handler runs onReceive on the main thread, so the new Handler posts to it. Each broadcast
     * restarts the refresh after 500 ms.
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
