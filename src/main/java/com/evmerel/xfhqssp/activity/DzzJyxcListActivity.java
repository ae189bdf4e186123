/*
 * Shows the list titled 建言献策 as pages fetched from the server, with search filters and pull
 * gestures. Every load goes through getData. It posts the current position and the filters
 * strTitle, strStime, strEtime and ifcn as JSON, then appends the returned items to list, which
 * the adapter displays. A pull-down clears list and restarts at position 1, and so does
 * setRefreshing from startup, from the search dialog or from a "com.refrash" broadcast. A pull-up
 * moves the position 10 further on. Tapping a row opens the detail screen with that item, and
 * members whose kind is "党员" also get an add link.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmerel.xfhqssp.Bean.JyxcListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzJyxcListAdapter;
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

/**
 * Also serves as the pull list's item click listener; tvAdd can take this as a click listener
 * because the activity is already a View.OnClickListener through BaseActivity.
 */
public class DzzJyxcListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected int getLyaoutId() {
        return R.layout.jyxc_dzz_activity_layout;
    }

    private DzzJyxcListAdapter listAdapter;
    /**
     * Start position sent as pos: 1 for the first page, then 11, 21 and so on, since each pull-up
     * adds the same 10 that is sent as returnCount.
     */
    private int index;
    /**
     * Shared with listAdapter and changed in place, so each change must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<JyxcListBean.ListBean> list = new ArrayList<>();
    private PullToRefreshListView pullList;
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Cleared and the adapter told before the request goes out, so old rows disappear
            // while the first page loads.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // For example, after the first page at position 1, a pull-up asks for position 11, and
            // the next for 21.
            index += 10;
            getData();
        }
    };
    private MyBrocastReceivr myBrocastReceivr;
    private TextView tvNoData;
    private TextView tvAdd;


    protected void initView() {
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, intentFilter);
        tvNoData = ((TextView) findViewById(R.id.tv_no_data));
        tvAdd = ((TextView) findViewById(R.id.tv_xinz));
        pullList = ((PullToRefreshListView) findViewById(R.id.lv_pull_list));
        showBack(true);
        setTitle("建言献策");
        showRightIv(true);
        // Only the exact kind "党员" makes the add link visible; any other value, including the
        // empty default, leaves tvAdd as the layout sets it.
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.equals(kind, "党员"))
            tvAdd.setVisibility(View.VISIBLE);
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData() {
        // The adapter wraps this same list object, so later clear and addAll calls show up once
        // notifyDataSetChanged runs.
        listAdapter = new DzzJyxcListAdapter(this, list);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
        // next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
        // Relies on pullList and tvNoData from initView. After 500 ms, setRefreshing starts a
        // pull-down refresh, so the first page loads through onPullDownToRefresh rather than by
        // calling getData directly.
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
        tvAdd.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
            case R.id.tv_xinz:
                Intent intent = new Intent(this, DzzJyxcDetialActivity.class);
                // The detail screen gets an "add" extra and no item, unlike onItemClick, which
                // passes the chosen item.
                intent.putExtra("add", "add");
                startActivity(intent);
                break;
        }
    }

    /**
     * Only appends what the server returns; clearing for a reload is left to onPullDownToRefresh.
     */
    private void getData() {
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");

        // Turns a null preference or filter into "", so every key in the request map holds a
        // string.
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        if (TextUtils.isEmpty(strTitle)) {
            strTitle = "";
        }
        if (TextUtils.isEmpty(ifcn)) {
            ifcn = "";
        }
        if (TextUtils.isEmpty(strStime)) {
            strStime = "";
        }
        if (TextUtils.isEmpty(strEtime)) {
            strEtime = "";
        }

        Map<String, String> map = new HashMap<>();
        // Page size 10; onPullUpToRefresh advances pos by the same amount.
        map.put("returnCount", "10");
        map.put("pos", "" + index);
        map.put("loginid", loginid);
        map.put("kind", kind);
        map.put("num", "");
        map.put("strTitle", strTitle);
        map.put("strStime", strStime);
        map.put("strEtime", strEtime);
        map.put("ifcn", ifcn);

        Log.e("string", "map=" + map);

        OkHttpUtils.postString()
                .url(UrlUtils.GET_JYXC_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Runs off the main thread. The body is a JSON object whose "d" field is
                        // itself a JSON string, so it is parsed twice, the second time into
                        // JyxcListBean; that bean's list is what onResponse receives.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);

                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String d = (String) map.get("d");
                        Log.e("string", "string=" + d);
                        JyxcListBean jyxcListBean = gson.fromJson(d, JyxcListBean.class);

                        return jyxcListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzJyxcListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        List<JyxcListBean.ListBean> resultList = (List<JyxcListBean.ListBean>) o;
                        // A null or empty page shows the "已全部加载！" toast and leaves list as it was;
                        // this also happens on a first page with no results.
                        if (resultList != null && resultList.size() > 0) {
                            list.addAll(resultList);
                        } else {
                            Toast.makeText(DzzJyxcListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // tvNoData doubles as status text: "暂无数据！" only when the whole list is
                        // empty, and blank otherwise.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        // Called on success and on error alike, so the pull spinner always stops.
                        pullList.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header row that the pull-to-refresh list puts above the items, hence
        // the minus one: row 1 maps to list index 0.
        JyxcListBean.ListBean listBean = list.get(position - 1);
        Bundle b = new Bundle();
        b.putSerializable("listBean", listBean);
        Intent intent = new Intent(this, DzzJyxcDetialActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    //查詢的对话框
    private void showSearchDialog() {
        // Inflates the filter form; each date picker also receives the other date view, so
        // SelectTimeUtils can see both the start and the end.
        View inflate = View.inflate(this, R.layout.jyxc_search_item_layout, null);
        final TextView tvStratTime = ((TextView) inflate.findViewById(R.id.tv_ask_time_start));
        final TextView tvEndTime = ((TextView) inflate.findViewById(R.id.tv_ask_time_end));

        final CheckBox cbYc = ((CheckBox) inflate.findViewById(R.id.cb_ycn));
        final CheckBox cbWc = ((CheckBox) inflate.findViewById(R.id.cb_wcn));

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DzzJyxcListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DzzJyxcListActivity.this, tvStratTime, tvEndTime);
            }
        });
        final TextView tvTitle = ((TextView) inflate.findViewById(R.id.tv_search_qi_name));
        // The returned Dialog is closed by both the OK and the close buttons.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, inflate);
        inflate.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Filters are kept in fields rather than passed along, so they stay in force for
                // later pulls and broadcast refreshes until the dialog is confirmed again.
                strTitle = tvTitle.getText().toString().trim();
                strStime = tvStratTime.getText().toString().trim();
                strEtime = tvEndTime.getText().toString().trim();
                // If both boxes are checked, "否" wins because it is assigned last. If neither is
                // checked, ifcn is "" and every suggestion is listed.
                ifcn = "";
                if (cbYc.isChecked()) {
                    ifcn = "是";
                }
                if (cbWc.isChecked()) {
                    ifcn = "否";
                }
                // Reloads the same way startup does: setRefreshing leads to onPullDownToRefresh,
                // which clears list and restarts at position 1 with the new filters.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                    }
                }, 500);
            }
        });
        inflate.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Filters read by getData; each starts empty and changes only when the search dialog is
     * confirmed.
     */
    String strTitle = "";
    String strStime = "";
    String strEtime = "";
    String ifcn = "";

    /**
     * Reloads on a "com.refrash" broadcast, which DzzXmhdDetialActivity sends after a successful
     * sign-up.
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
