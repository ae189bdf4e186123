/*
 * Shows a paged, pull-to-refresh list of LiPingBean records for the logged-in user and opens a
 * detail screen for a tapped row. Paging works through the shared index field. A pull-down clears
 * the list and sends pos 1, each pull-up adds ten, and getData appends each returned page of up to
 * ten records. An intent extra "show" equal to "show" leaves the rows unclickable. The first load
 * starts 500 ms after initData as a forced pull-down.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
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
import com.evmerel.xfhqssp.Bean.LiPingBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.JfdhListAdapter;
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
 * 奖品列表
 */
public class JplbInforListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvNoData;
    private PullToRefreshListView pullList;

    private List<LiPingBean.ListBean> list = new ArrayList<>();
    private JfdhListAdapter listAdapter;

    @Override
    protected void initView() {
        setTitle("奖品列表");
        showBack(true);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
    }

    @Override
    protected void initData() {
        // When the extra is absent, stringExtra is null, TextUtils.equals returns false, and the
        // rows stay clickable.
        String stringExtra = getIntent().getStringExtra("show");
        listAdapter = new JfdhListAdapter(JplbInforListActivity.this, list, 1);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");

        pullList.setOnRefreshListener(listRefreshListener);

        if (!TextUtils.equals(stringExtra, "show")) {
            pullList.setOnItemClickListener(this);
        }
        pullList.setAdapter(listAdapter);

        pullList.setShowIndicator(false);
        //延时开始刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Switching to PULL_FROM_START before setRefreshing makes this programmatic
                // refresh take the pull-down branch, which resets index and clears the list. BOTH
                // is restored right after so the user can still pull up.
                pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
                pullList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }, 500);
    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying first empties the screen at once; if the request then fails,
            // the list stays empty.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;

            getData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: after a pull-down sets index to 1, pull-ups request pos 11, then pos 21.
            index += 10;
            getData();

        }
    };

    /**
     * Position sent as pos; it is 0 until the first pull-down sets it.
     */
    private int index;

    /**
     * 获取列表
     */
    private void getData() {
        final String spLoginId = SharedPreferencesHelper.getString(JplbInforListActivity.this, "loginid", "");
        final String kind = SharedPreferencesHelper.getString(JplbInforListActivity.this, "kind", "");

        // A null or empty preference becomes "", so both keys are always present in the body.
        String loginId = !TextUtils.isEmpty(spLoginId) ? spLoginId : "";
        String loginKind = !TextUtils.isEmpty(kind) ? kind : "";
        Map<String, String> map = new HashMap<>();
        map.put("returnCount", "10");
        map.put("pos", "" + index);
        map.put("loginid", loginId);
        // Unlike the other paged list, kind is sent with the request as well.
        map.put("kind", loginKind);

        Log.e("string", "map=" + map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_LP_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body's "d" member is itself a JSON string, so it is parsed into a
                        // Map first and then into LiPingBean.
                        String string1 = response.body().string();
                        Log.e("string", "string=" + string1);
                        Gson gson = new Gson();
                        Map map1 = gson.fromJson(string1, Map.class);
                        String d = (String) map1.get("d");
                        Log.e("string", "string=" + d);
                        LiPingBean bean = gson.fromJson(d, LiPingBean.class);
                        // A null list reaches onResponse and is handled like an empty page. A
                        // missing d makes bean null and getList throw, which ends in onError.
                        return bean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        // Ends the spinner so the next pull can start.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(JplbInforListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        // Non-empty pages are appended. An empty or null page leaves the rows as
                        // they are and reports that everything is loaded.
                        List<LiPingBean.ListBean> listBeens = (List<LiPingBean.ListBean>) response;
                        if (listBeens != null && listBeens.size() > 0) {
                            list.addAll(listBeens);
                        } else {
                            Toast.makeText(JplbInforListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }

                        // The placeholder follows the total count, so 暂无数据 shows only when nothing
                        // has been loaded at all.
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
    protected int getLyaoutId() {
        return R.layout.jplb_infor_list_activity;
    }

    @Override
    protected void initListener() {


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions from the pull-to-refresh list are one ahead of the data list, so
        // position 1 maps to list index 0.
        LiPingBean.ListBean listBean = list.get(position - 1);
        Bundle bundle = new Bundle();
        // The tapped record is handed to the detail screen as a Serializable extra under the key
        // "listBean".
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(JplbInforListActivity.this, LiPingDatialActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
