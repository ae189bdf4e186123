/*
 * Shows a pull-to-refresh list of records fetched ten at a time from the server, and opens a
 * detail screen for the row tapped. Pulling down empties the rows and requests from position 1,
 * and pulling up advances the position by ten. Both gestures call getData, whose callback appends
 * the page, sets the status text and closes the refresh header. The fields list and index hold the
 * rows and the next position across calls. A com.refrash broadcast, registered in initView and
 * unregistered in onDestroy, repeats the opening refresh.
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

public class DyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    private TextView tvNoData;
    /**
     * The same list object is given to listAdapter, so clearing or appending here must be followed
     * by notifyDataSetChanged, as both the pull-down handler and onResponse do.
     */
    private List<DyListBean.ListBean> list = new ArrayList<>();
    private DyListAdapter listAdapter;
    private MyBrocastReceivr myBrocastReceivr;

    @Override
    protected void initView() {
        // The instance kept in myBrocastReceivr is the one onDestroy unregisters; without that
        // call the receiver would stay registered after the activity is gone.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrash");
        registerReceiver(myBrocastReceivr, filter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("党员列表");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    protected void initData() {
        // Uses pullList and tvNoData, which initView looks up, so initView has to have run before
        // this.
        listAdapter = new DyListAdapter(this, list);
        // Mode BOTH allows pulling from either end; listRefreshListener maps the top to a reload
        // and the bottom to the next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);
        // The first load is triggered 500 ms later by setRefreshing rather than a direct getData
        // call, so the header shows the refreshing state and the load runs through the refresh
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
     * Next position sent as pos: a pull-down sets 1, and each pull-up adds 10, giving 11, 21 and
     * so on. It is 0 until the first pull-down.
     */
    private int index;
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing happens before the request, so a failed reload shows an empty list with the
            // error text, not old rows.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Steps by 10 to match the returnCount of 10 in getData, so one pull-up asks for
            // exactly the next page.
            index = index + 10;
            getData();
        }
    };


    /**
     * Sends the page size, the position from index, and the stored login id and kind as a JSON
     * body. The parsed rows reach onResponse, and failures reach onError.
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
                        // The body is decoded in two passes: first as a map, whose "d" entry is a
                        // JSON string, and then that string as a DyListBean. The cast to String
                        // throws if "d" is missing or not a string.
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
                        // Both callbacks end with onRefreshComplete; leaving it out would keep the
                        // header in its refreshing state.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DyListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        List list1 = (List) o;
                        // When the page is null or empty, nothing is appended and the all-loaded
                        // toast shows, with index left as it is.
                        if (list1 != null && list1.size() > 0) {
                            list.addAll(list1);
                        } else {
                            Toast.makeText(DyListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }
                        // Checks the total row count, not the page, so an empty later page still
                        // leaves the status text blank.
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
        // The reported position is one ahead of the row index, so position 1 opens list.get(0).
        DyListBean.ListBean bean = list.get(position - 1);
        Intent intent = new Intent(DyListActivity.this, MyInforActivity.class);
        // The detail screen gets the row's Bh value under the extra key loginid.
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
            // Only the search icon has a case here; everything else relies on the superclass call
            // before the switch.
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }

    /**
     * Each com.refrash broadcast waits 500 ms, then sets the loading text and calls setRefreshing,
     * the same steps as the opening load.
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
        // Inflates the search form. Each date field opens a SelectTimeUtils picker that gets both
        // fields, the tapped one last.
        View inflate = View.inflate(DyListActivity.this, R.layout.hyqd_search_item_layout, null);
        final TextView tvStratTime = (TextView) inflate.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) inflate.findViewById(R.id.tv_ask_time_end);
        final TextView tvSearchHydd = (TextView) inflate.findViewById(R.id.tv_search_hydd);
        CheckBox cbYqd = (CheckBox) inflate.findViewById(R.id.cb_yqd);
        CheckBox cbWqd = (CheckBox) inflate.findViewById(R.id.cb_wqd);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyListActivity.this, tvStratTime, tvEndTime);
            }
        });

        final TextView tvSearchQiName = (TextView) inflate.findViewById(R.id.tv_search_qi_name);
        // The form is shown through DialogUtils. The OK button and the close icon below each only
        // dismiss the dialog.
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
        return R.layout.hyqd_dzz_activity_layout;
    }
}
