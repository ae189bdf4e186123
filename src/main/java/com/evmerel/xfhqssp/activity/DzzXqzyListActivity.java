/*
 * Shows a paged, searchable list of demand resources fetched from the server. initData wires a
 * pull-to-refresh list to an adapter over the shared list and starts the first load. Every load
 * runs through listRefreshListener into getData: a pull-down clears the list and restarts at pos
 * 1, and a pull-up advances pos by 10 and appends. The search dialog stores filter strings and
 * triggers a fresh load, so each request carries the current filters and index.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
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
import com.evmerel.xfhqssp.Bean.XqzyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzXqzyListAdapter;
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
 * 需求资源
 */

public class DzzXqzyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Mode BOTH list: pulling down reloads from the start, and pulling up fetches the next page of
     * 10.
     */
    private PullToRefreshListView pullList;

    /**
     * Rows shared with listAdapter by reference. The list is changed only in place and followed by
     * notifyDataSetChanged, so it must not be replaced.
     */
    private List<XqzyListBean.ListBean> list = new ArrayList<>();
    /**
     * Status text: loading, error, the empty message, or blank once rows exist.
     */
    private TextView tvNoData;
    private DzzXqzyListAdapter listAdapter;

    @Override
    protected void initView() {

        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);

        setTitle("需求资源");
        showRightIv(true);
    }

    @Override
    protected void initData() {

        listAdapter = new DzzXqzyListAdapter(this, list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setOnItemClickListener(this);
        pullList.setShowIndicator(false);

        // Runs on the main thread after 500 ms and starts a refresh from the top, which reaches
        // onPullDownToRefresh and makes the first request with index 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);


    }

    /**
     * 1-based start position sent as pos: 1 on a reload, then 11, 21 and so on per pull-up.
     * onError steps back by 10 after a failed pull-up, so the same page is requested again.
     */
    private int index;
    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Cleared and notified before the request so stale rows are not shown, and so addAll
            // in onResponse rebuilds the list from the first page.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves by the page size of 10 that is sent as returnCount.
            index = index + 10;
            getData();
        }
    };


    /**
     * Filters filled by the search dialog's OK and kept for every later request, pull-ups
     * included, until changed; "" means no value was entered.
     */
    String strTitle = "";
    String strStime = "";
    String strEtime = "";
    String sssq = "";

    /**
     * Posts the current login id, kind, filters and index as a JSON body. The callback appends a
     * returned page or reports an error, and ends the refresh spinner in both cases.
     */
    private void getData() {
        String loginid = SharedPreferencesHelper.getString(DzzXqzyListActivity.this,
                "loginid", "");
        String kind = SharedPreferencesHelper.getString(DzzXqzyListActivity.this,
                "kind", "");

        // TextUtils.isEmpty is also true for null, so these checks turn nulls into "" before the
        // values go into the map.
        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        if (TextUtils.isEmpty(strTitle)) {
            strTitle = "";
        }
        if (TextUtils.isEmpty(sssq)) {
            sssq = "";
        }
        if (TextUtils.isEmpty(strStime)) {
            strStime = "";
        }
        if (TextUtils.isEmpty(strEtime)) {
            strEtime = "";
        }

        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", index + "");
        map.put("loginid", loginid);
        map.put("kind", kind);
        map.put("num", "");
        map.put("strTitle", strTitle);
        map.put("strStime", strStime);
        map.put("strEtime", strEtime);
        map.put("sssq", sssq);

        Log.e("string", "map=" + map);

        OkHttpUtils.postString().url(UrlUtils.GET_XQZY_LIST).
                mediaType(MyApplication.JSONMdeiaType).
                content(new Gson().toJson(map))
                .tag(this).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                Log.e("string", "string=" + string);
                Gson gson = new Gson();
                // The reply wraps the real payload: its "d" member is a JSON string, which is
                // parsed again here into XqzyListBean.
                Map map = gson.fromJson(string, Map.class);
                String json = (String) map.get("d");
                Log.e("string", "string=" + json);
                XqzyListBean bean = gson.fromJson(json, XqzyListBean.class);
                // This list is the Object that onResponse receives.
                return bean.getList();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (index > 1) index = index - 10;
                pullList.onRefreshComplete();
                Log.e("string", "e=" + e.toString());
                Toast.makeText(DzzXqzyListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                tvNoData.setText("网络错误！");
            }

            @Override
            public void onResponse(Object response, int id) {
                List<XqzyListBean.ListBean> listBeen = (List<XqzyListBean.ListBean>) response;
                // A null or empty page only shows a toast; rows already loaded stay.
                if (listBeen != null && listBeen.size() > 0) {
                    list.addAll(listBeen);
                } else {
                    Toast.makeText(DzzXqzyListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                }
                // Uses the size of the whole list, so an empty later page does not bring back the
                // no-data message.
                if (list.size() < 1) {
                    tvNoData.setText("暂无数据！");
                } else {
                    tvNoData.setText("");
                }
                listAdapter.notifyDataSetChanged();
                // Needed in both callbacks; otherwise the list stays in its refreshing state.
                pullList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    @Override
    protected int getLyaoutId() {
        return R.layout.gxzy_dzz_activity_layout;
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Other view ids go to super.onClick; the right search icon opens the filter dialog.
        switch (view.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }

    /**
     * Builds the filter dialog; its fields take effect only when OK is pressed.
     */
    private void showSearchDialog() {
        View view1 = View.inflate(this, R.layout.xqzy_search_item_layout, null);
        final TextView tvStratTime = (TextView) view1.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view1.findViewById(R.id.tv_ask_time_end);
        final TextView tvJdsq = (TextView) view1.findViewById(R.id.tv_search_jdsq);
        // Both pickers receive the start and end views; whatever text they leave there is sent
        // later as strStime and strEtime.
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTimeUtils.selectStartTime(DzzXqzyListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTimeUtils.selectTimeEnd(DzzXqzyListActivity.this, tvStratTime, tvEndTime);
            }
        });
        final TextView tvTitle = (TextView) view1.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view1);
        view1.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Trimmed text becomes the new filters, and an empty field is sent as an empty
                // string.
                sssq = tvJdsq.getText().toString().trim();
                strTitle = tvTitle.getText().toString().trim();
                strStime = tvStratTime.getText().toString().trim();
                strEtime = tvEndTime.getText().toString().trim();
                // After 500 ms on the main thread, a refresh from the top goes through
                // onPullDownToRefresh, which clears the list and resets index to 1, so the
                // filtered results begin at the first page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                    }
                }, 500);
            }
        });
        view1.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing leaves the previous filters in place and does not reload.
                dialog.dismiss();
            }
        });
    }
}
