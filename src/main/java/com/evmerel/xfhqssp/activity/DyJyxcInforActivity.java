/*
 * Shows a paged list of records fetched from the server in a pull-to-refresh list, and opens a
 * detail screen for a tapped row. A pull-down clears the rows and asks for the first page, and a
 * pull-up moves the position on by ten. Both go through getData, whose callback appends the rows,
 * updates the status text and ends the refresh animation. The fields list and index carry the rows
 * and the next position between these calls. A com.refrash broadcast, registered in initView and
 * removed in onDestroy, starts the same refresh as opening the screen.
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
import com.evmerel.xfhqssp.apapter.DyListAdapter;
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

public class DyJyxcInforActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    private TextView tvNoData;
    /**
     * Backing rows for listAdapter, shared by reference: the pull-down handler and getData's
     * callback change this list and then call notifyDataSetChanged so the list view sees the
     * change.
     */
    private List<DyListBean.ListBean> list = new ArrayList<>();
    private DyListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {
        // onDestroy unregisters this same instance; without that call the registration would
        // outlive the activity.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, filter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("建言献策明细");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData() {
        // initData relies on pullList and tvNoData being looked up in initView, so initView has to
        // run first.
        listAdapter = new DyListAdapter(this, list);
        // Mode BOTH enables both gestures, which listRefreshListener turns into a first-page
        // reload and a next-page load.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
        // The first load is started half a second later by setRefreshing rather than by calling
        // getData directly, so the refresh header shows and the load runs through the refresh
        // listener like a user's pull-down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);

    }

    /**
     * Position sent as pos for the next request: 1 after a pull-down, then 11, 21 and so on after
     * each pull-up. It stays 0 until the first pull-down sets it.
     */
    private int index;
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The rows are cleared before the request, so a failed reload leaves an empty list
            // with the error text rather than stale rows.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The step of 10 matches returnCount in getData, so each pull-up moves on by exactly
            // one page of the requested size.
            index = index + 10;
            getData();
        }
    };


    /**
     * Posts a JSON body with the page size, the position from index, and the login id and kind
     * stored in shared preferences. The callback then hands the parsed rows to onResponse, or
     * reports the failure in onError.
     */
    private void getData() {
        String spLoginId = SharedPreferencesHelper.getString(this, "loginid", "");
        String spKind = SharedPreferencesHelper.getString(this, "kind", "");
        String loginId = TextUtils.isEmpty(spLoginId) ? "" : spLoginId;
        String kind = TextUtils.isEmpty(spKind) ? "" : spKind;
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", "" + index);
        map.put("loginid", loginId);
        map.put("kind", kind);
        Log.e("string", "map=" + map);
        OkHttpUtils.postString().url(UrlUtils.GET_DY_LIST).mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is parsed twice: the outer JSON object's "d" field holds the
                        // payload as a string, and that string is then read as a DyListBean. If
                        // "d" is absent or not a string, the cast throws.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        Object d = map.get("d");
                        Log.e("string", "string=" + d);
                        DyListBean dyListBean = gson.fromJson((String) d, DyListBean.class);
                        return dyListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index = index - 10;
                        // onRefreshComplete is needed on both the error and the success path;
                        // otherwise the refresh header stays in its refreshing state.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DyJyxcInforActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        List list1 = (List) o;
                        // A null or empty page adds nothing and shows the all-loaded toast, and
                        // index is not changed here.
                        if (list1 != null && list1.size() > 0) {
                            list.addAll(list1);
                        } else {
                            Toast.makeText(DyJyxcInforActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // The status text depends on the whole list rather than this page, so an
                        // empty reply after earlier pages still clears it.
                        if (list.size() < 1) {
                            tvNoData.setText("暂无数据！");
                        } else {
                            tvNoData.setText("");
                        }
                        listAdapter.notifyDataSetChanged();
                        pullList.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code subtracts 1 from the reported position, so position 1 opens list.get(0).
        DyListBean.ListBean bean = list.get(position - 1);
        Intent intent = new Intent(this, MyInforActivity.class);
        // The row's Bh value is passed to the detail screen under the extra key loginid.
        intent.putExtra("loginid", bean.getBh());
        startActivity(intent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the search icon is handled here; all other clicks are left to the superclass
            // call above.
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }

    /**
     * Each com.refrash broadcast repeats the opening load: after 500 ms it shows the loading text
     * and starts a refresh through setRefreshing.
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

    private void showSearchDialog() {
        // Builds the search form. The start and end fields each open a picker through
        // SelectTimeUtils, which gets both fields with the tapped one last.
        View inflate = View.inflate(this, R.layout.hyqd_search_item_layout, null);
        final TextView tvStratTime = (TextView) inflate.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) inflate.findViewById(R.id.tv_ask_time_end);
        final TextView tvSearchHydd = (TextView) inflate.findViewById(R.id.tv_search_hydd);
        CheckBox cbYqd = (CheckBox) inflate.findViewById(R.id.cb_yqd);
        CheckBox cbWqd = (CheckBox) inflate.findViewById(R.id.cb_wqd);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyJyxcInforActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyJyxcInforActivity.this, tvStratTime, tvEndTime);
            }
        });

        final TextView tvSearchQiName = (TextView) inflate.findViewById(R.id.tv_search_qi_name);
        // DialogUtils shows the dialog with this view. Both buttons below only dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, inflate);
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
        return R.layout.jyxc_mx_activity_layout;
    }
}
