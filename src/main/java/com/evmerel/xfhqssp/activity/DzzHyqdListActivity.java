/*
 * Lists meetings for check-in, loaded from the server ten at a time, and opens a meeting's detail
 * screen when a row is tapped. Pulling down clears the rows and starts again at offset 1. Pulling
 * up moves index forward by 10 and appends the next page. getData builds each request from the
 * offset, stored login values and the filter fields that the search dialog sets. A "com.refrash"
 * broadcast, such as the one DzzJyxcDetialActivity sends after a successful submit, reloads the
 * list after the same 500 ms delay as the first load.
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
import com.evmerel.xfhqssp.Bean.GetHuiYiListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzHyqdListAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议签到列表
 */
public class DzzHyqdListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pullList;
    private DzzHyqdListAdapter listAdapter;
    /**
     * Backing list shared with listAdapter; pull-down empties it and each non-empty page is
     * appended, so it holds every page loaded since the last pull-down.
     */
    private List<GetHuiYiListBean.ListBean> list = new ArrayList<>();
    /**
     * Offset sent as "pos": 1 for the first page, then 11, 21 and so on, since each pull-up adds
     * the page size of 10 also sent as returnCount.
     */
    private int index;
    private TextView tvNoData;

    @Override
    protected int getLyaoutId() {
        return R.layout.hyqd_dzz_activity_layout;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the receiver only lives as long as
        // this screen.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter intentFilter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, intentFilter);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);

        showBack(true);
        setTitle("会议签到");
        showRightIv(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData() {
        listAdapter = new DzzHyqdListAdapter(this, list);

        // BOTH enables the two listener paths: pull-down reloads from the start and pull-up
        // fetches the next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");//拉动时的提示语
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);

        // The first load waits 500 ms, then puts the list into its refreshing state, which runs
        // listRefreshListener and so getData; tvNoData shows the loading text until a reply
        // arrives.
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
     * Posts one page request as JSON. Stored values and filter fields that are null or empty are
     * sent as "", so every key is always present in the body.
     */
    private void getData() {
        String loginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.isEmpty(loginId)) loginId = "";
        if (TextUtils.isEmpty(kind)) kind = "";
        if (TextUtils.isEmpty(strTitle)) strTitle = "";
        if (TextUtils.isEmpty(address)) address = "";
        if (TextUtils.isEmpty(strStime)) strStime = "";
        if (TextUtils.isEmpty(strEtime)) strEtime = "";
        if (TextUtils.isEmpty(ifqd)) ifqd = "";
        // "num" is always sent empty; the five filter keys come from the last confirmed search
        // dialog, so they also apply to pull-ups and broadcast reloads.
        Map map = new HashMap();
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", loginId);
        map.put("kind", kind);
        map.put("num", "");
        map.put("strTitle", strTitle);
        map.put("strStime", strStime);
        map.put("strEtime", strEtime);
        map.put("address", address);
        map.put("ifqd", ifqd);

        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.GET_HY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // The reply wraps its payload as a JSON string under "d", so it is parsed
                        // twice: first the outer object, then "d" into GetHuiYiListBean, whose
                        // list becomes the callback result.
                        String d = (String) gson.fromJson(string, Map.class).get("d");
                        Log.e("string", "string=" + d);
                        GetHuiYiListBean bean = gson.fromJson(d, GetHuiYiListBean.class);
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzHyqdListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // A null or empty page leaves list unchanged and shows the all-loaded
                        // toast. For example, a pull-up at pos 21 that returns nothing keeps the
                        // 20 rows already shown.
                        List resultList = (List) response;
                        if (resultList != null && resultList.size() > 0) {
                            list.addAll(resultList);
                        } else {
                            Toast.makeText(DzzHyqdListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The empty message depends on the total list, not the last page, so it
                        // appears only when no rows are loaded at all.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        // Ends the refreshing state; onError does the same, so the indicator stops
                        // whichever way the request ends.
                        pullList.onRefreshComplete();
                    }
                });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clearing and notifying before the request removes the old rows at once, even if the
            // reload then fails.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: after the first page index is 1, so this pull-up asks for pos 11.
            index = index + 10;
            getData();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position counts the list view's header row, so subtracting one gives the index
        // into list.
        GetHuiYiListBean.ListBean listBean = list.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(this, DzzHyqdDetialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title icon opens the filter dialog; other clicks are left to BaseActivity.
        if (v.getId() == R.id.iv_titlie_right_search) {
            showSearchDialog();
        }
    }

    private void showSearchDialog() {
        View view = View.inflate(this, R.layout.hyqd_search_item_layout, null);
        TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        TextView tvHydd = (TextView) view.findViewById(R.id.tv_search_hydd);
        CheckBox cbYq = (CheckBox) view.findViewById(R.id.cb_yqd);
        CheckBox cbWq = (CheckBox) view.findViewById(R.id.cb_wqd);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DzzHyqdListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DzzHyqdListActivity.this, tvStratTime, tvEndTime);
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog values are copied into the filter fields only on OK; closing with the
                // other icon keeps the previous filters.
                address = tvHydd.getText().toString().trim();
                strTitle = tvTitle.getText().toString().trim();
                strStime = tvStratTime.getText().toString().trim();
                strEtime = tvEndTime.getText().toString().trim();
                // If both boxes are checked, 未签到 is sent because it is assigned last. If neither
                // is checked, ifqd is "" and every meeting is listed.
                ifqd = "";
                if (cbYq.isChecked()) ifqd = "已签到";
                if (cbWq.isChecked()) ifqd = "未签到";
                // Reloads with the new filters through the same delayed refresh that initData
                // uses.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                    }
                }, 500);
            }
        });
        view.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Filter fields, empty until the search dialog is confirmed; getData sends them as they are.
     */
    String strTitle = "";
    String strStime = "";
    String strEtime = "";
    String address = "";
    String ifqd = "";
    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads this list on any "com.refrash" broadcast, using the same 500 ms delayed
            // refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setText("加载数据中...");
                    pullList.setRefreshing();
                }
            }, 500);
        }
    }

    private MyBrocastReceivr myBrocastReceivr;

}
