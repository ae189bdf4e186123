/*
 * Shows a paged, pull-to-refresh list of shared resources fetched from the server, with a search
 * dialog that narrows the query. initData wires the list and starts a refresh after 500 ms. A
 * pull-down empties the list and resets the position to 1, a pull-up moves it on by 10, and both
 * call getData, which posts the position, the stored login details and the search fields as JSON.
 * The response's "d" member holds a second JSON string that is parsed into items and appended to
 * the list the adapter shows. Tapping an item opens GxzyFjListActivity with that item, and
 * confirming a search stores the filters and starts a fresh refresh.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.evmerel.xfhqssp.Bean.GxzyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DzzGxzyListAdapter;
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
 * 党组织共享资源列表
 */
public class DzzGxzyListActivity extends BaseActivity
        implements DzzGxzyListAdapter.OnChoeseItemListener {
    /**
     * Status text shown with the list: a loading message before a fetch, an error message on
     * failure, a no-data message when the list is empty, and blank once rows exist.
     */
    private TextView tvNoData;
    private PullToRefreshListView pullList;
    private DzzGxzyListAdapter listAdapter;
    /**
     * The adapter is built over this same instance, so the code changes it in place and then
     * notifies the adapter; replacing the reference would leave the adapter showing the old list.
     */
    private List<GxzyListBean.ListBean> list = new ArrayList<>();

    /**
     * Start position sent as "pos". A pull-down sets it to 1 and each pull-up adds the page size
     * of 10, so successive pages start at 1, 11, 21.
     */
    private int index;


    @Override
    protected int getLyaoutId() {
        return R.layout.gxzy_dzz_activity_layout;
    }

    @Override
    protected void initView() {
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);

        showBack(true);
        setTitle("共享资源");
        showRightIv(true);
    }

    @Override
    protected void initData() {
        listAdapter = new DzzGxzyListAdapter(this, list);
        // BOTH enables pull-down refresh and pull-up load-more, which reach the two callbacks of
        // listRefreshListener.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");// 刷新时
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");// 下来达到一定距离时，显示的提示
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        pullList.setShowIndicator(false);
        // The first load is started through setRefreshing after 500 ms, so it takes the same
        // clear-and-reload path as a manual pull-down.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tvNoData.setText("加载数据中...");
                pullList.setRefreshing();
            }
        }, 500);
    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing and notifying before the request drops stale rows while the first page
            // loads; the response then appends to the emptied list.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The step matches returnCount, so each pull-up asks for the next block of 10; onError
            // takes the step back if the request fails.
            index += 10;
            getData();
        }
    };

    @Override
    protected void initListener() {
        listAdapter.setOnChoeseItemListener(this);
    }


    /**
     * 搜索条件
     */
    String strTitle = "";
    /**
     * These filters start empty and change only when the search dialog is confirmed; they stay in
     * force for every later pull-down and pull-up until the next search.
     */
    String strStime = "";
    String strEtime = "";
    String sssq = "";

    /**
     * Posts the stored login id and kind, the current filters and the position as JSON, then
     * appends the returned page to list and updates the status text.
     */
    private void getData() {
        String uid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        // Null or empty values are replaced with "" so each key is sent with a string value.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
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
        Map<String, Object> map = new HashMap<>();

        // Example: the second pull-up after a refresh sends returnCount "10" and pos "21".
        map.put("returnCount", "" + 10);
        map.put("pos", "" + index);
        map.put("loginid", uid);
        map.put("kind", kind);
        map.put("num", "");
        map.put("tabclass", "" + 2);
        map.put("ifcollect", "");

        map.put("strTitle", strTitle);
        map.put("strStime", strStime);
        map.put("strEtime", strEtime);
        map.put("sssq", sssq);

        Log.e("string", "map=" + map);
        OkHttpUtils.postString()
                .url(UrlUtils.GET_GXZY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The body is JSON whose "d" member is itself a JSON string. It is read as
                        // a generic Map first, then "d" is parsed again as GxzyListBean, and its
                        // list becomes the object handed to onResponse.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String dString = (String) map.get("d");
                        Log.e("string", "string=" + dString);

                        return gson.fromJson(dString, GxzyListBean.class).getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        // Both the error and success paths end the refresh so the loading header
                        // or footer closes.
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DzzGxzyListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        List<GxzyListBean.ListBean> listBeen = (List<GxzyListBean.ListBean>) o;

                        // A null or empty page counts as the end of the data: the toast appears
                        // and list is left as it was.
                        if (null != listBeen && listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            Toast.makeText(DzzGxzyListActivity.this, "已全部加载！", Toast.LENGTH_SHORT).show();
                        }

                        // The status text follows the whole list, not the last page, so an empty
                        // final page after earlier rows still clears it.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
        }
    }


    @Override
    public void onChoeseItem(int position) {
        // The position indexes list directly, the same list the adapter displays.
        GxzyListBean.ListBean listBean = list.get(position);
        //传递给下一个界面
        Bundle bundle = new Bundle();
        // The whole item is handed over as a Serializable under the key "listBean".
        bundle.putSerializable("listBean", listBean);
        Intent intent = new Intent(this, GxzyFjListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 搜索
     */
    private void showSearchDialog() {
        View view = View.inflate(this, R.layout.gxzy_search_item_layout, null);
        TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        TextView tvJdsq = (TextView) view.findViewById(R.id.tv_search_jdsq);
        // Each time picker is given both time fields, with the other field passed first.
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DzzGxzyListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DzzGxzyListActivity.this, tvStratTime, tvEndTime);
            }
        });

        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes, the four filters are copied from the dialog, then a refresh
                // follows after 500 ms. That refresh resets the position to 1 and empties the
                // list, so filtered results start from the first page.
                dialog.dismiss();
                sssq = tvJdsq.getText().toString().trim();
                strTitle = tvTitle.getText().toString().trim();
                strStime = tvStratTime.getText().toString().trim();
                strEtime = tvEndTime.getText().toString().trim();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tvNoData.setText("加载数据中...");
                        pullList.setRefreshing();
                    }
                }, 500);

            }
        });

        // Closing this way leaves the stored filters as they were.
        view.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
