/*
 * Shows the user's current points and a paged list of point entries in a pull-to-refresh list,
 * loaded from GET_JF_DETIAL ten at a time. A pull-down clears the list and requests from pos 1,
 * while a pull-up advances pos by 10 and appends. Each reply carries a JSON string under "d" that
 * is parsed into JfInforBean, and setData turns its additions and deductions into signed rows. A
 * com.jf broadcast, registered in initView and unregistered in onDestroy, triggers a fresh
 * pull-down refresh.
 */
package com.evmerel.xfhqssp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.JfInforBean;
import com.evmerel.xfhqssp.Bean.JfJiaJianListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.DyJfListAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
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
 * 积分
 */
public class DyJfListActivity extends BaseActivity {
    private PullToRefreshListView pullList;
    private DyJfListAdapter listAdapter;
    /**
     * The adapter shares this list; rows are only appended or cleared here, each time followed by
     * notifyDataSetChanged.
     */
    private List<JfJiaJianListBean> list = new ArrayList<>();
    /**
     * This view is given text only when a request fails; setData never touches it.
     */
    private TextView tvNoData;
    private TextView tvJf;
    /**
     * The request position is sent as pos. It is 0 until the first pull-down sets it to 1, then
     * becomes 11, 21 and so on with each pull-up.
     */
    private int index;

    @Override
    protected int getLyaoutId() {
        return R.layout.dyjf_dy_activity_layout;
    }

    @Override
    protected void initView() {
        // The receiver instance kept in myBrocastReceivr is the same one unregistered in
        // onDestroy, so this field must not be replaced in between.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.jf");
        registerReceiver(myBrocastReceivr, filter);
        tvJf = (TextView) findViewById(R.id.tv_current_jf);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        showBack(true);
        setTitle("我的积分");
        showRight(true, "奖励兑换");
    }


    MyBrocastReceivr myBrocastReceivr;

    class MyBrocastReceivr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delayed 500 ms like the first load. The mode is forced to PULL_FROM_START only
            // around setRefreshing, so the refresh runs as a pull-down that clears the list and
            // resets index to 1; both directions are then enabled again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pullList.setRefreshing();
                    pullList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBrocastReceivr);

    }

    @Override
    protected void initData() {

        // The adapter receives the same list instance, so later changes to list appear after
        // notifyDataSetChanged.
        listAdapter = new DyJfListAdapter(this, list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");// 上次更新最后时间的描叙
        pullList.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下拉刷新
        pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
        pullList.getLoadingLayoutProxy(true, true).setReleaseLabel("放开以加载");

        // The listener must be set before the delayed setRefreshing below, because that refresh is
        // what starts the first request.
        pullList.setOnRefreshListener(listRefreshListener);
        pullList.setAdapter(listAdapter);
        /** 设置不显示刷新图标 */
        pullList.setShowIndicator(false);


        // The first load runs 500 ms later through the refresh listener rather than by calling
        // getMyJf directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                pullList.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlie_right:
                startActivity(new Intent(this, JfDuiHuanActivity.class));

                break;
        }

    }

    PullToRefreshBase.OnRefreshListener2 listRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The list is cleared before the request, so it stays empty if that request fails.
            list.clear();
            listAdapter.notifyDataSetChanged();
            index = 1;
            getMyJf();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // For example, after a pull-down (index 1), the first pull-up asks for pos 11 and the
            // next for pos 21, and their rows are appended after the existing ones.
            index += 10;
            getMyJf();

        }

    };


    private void getMyJf() {
        // A progress HUD is shown for each request and dismissed in both onError and onResponse.
        final KProgressHUD kProgressHUD = DialogUtils.showDia(this, "加载中...");
        // A missing loginid is sent as an empty string, and the request is still made.
        String loginid = SharedPreferencesHelper.getString(DyJfListActivity.this, "loginid", "");
        SharedPreferencesHelper.getString(DyJfListActivity.this, "kind", "");

        if (TextUtils.isEmpty(loginid)) {
            loginid = "";
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginid", loginid);
        map.put("returnCount", "10");
        map.put("pos", "" + index);
        Log.e("string", "map=" + map);
        // The map is posted as a JSON string body with the app's JSON media type, and tag(this)
        // links the call to this activity.
        OkHttpUtils.postString()
                .url(UrlUtils.GET_JF_DETIAL)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is a JSON object whose "d" field is itself a JSON string, so
                        // it is parsed twice: first into a Map to pull out d, then d into
                        // JfInforBean.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map<String, String> map = gson.fromJson(string, Map.class);
                        String result = map.get("d");
                        Log.e("string", "string=" + result);
                        return gson.fromJson(result, JfInforBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it again.
                        if (index > 1) index -= 10;
                        kProgressHUD.dismiss();
                        pullList.onRefreshComplete();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DyJfListActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                        tvNoData.setText("网络错误！");

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // A null result only ends the refresh and leaves the list as it was.
                        kProgressHUD.dismiss();
                        pullList.onRefreshComplete();
                        if (response != null) {
                            setData((JfInforBean) response);

                        }
                    }
                });


    }


    /**
     * 设置数据
     *
     * @param bean
     */
    private void setData(JfInforBean bean) {

        // The points text is replaced only when the reply holds a non-empty value; otherwise the
        // previous figure stays.
        if (!TextUtils.isEmpty(bean.getPresentjf())) {
            tvJf.setText(bean.getPresentjf());
        }
        // Additions are appended first with a "+" prefix, then deductions with "-"; for example,
        // integral 5 shows as +5 and jifen 3 as -3. The two groups are not merged by time.
        List<JfInforBean.DetailjiaBean> detailjia = bean.getDetailjia();
        if (detailjia != null && detailjia.size() > 0) {
            for (int i = 0; i < detailjia.size(); i++) {
                JfInforBean.DetailjiaBean detailjiaBean = detailjia.get(i);
                JfJiaJianListBean listBean = new JfJiaJianListBean();
                listBean.setClassname(detailjiaBean.getClassname());
                listBean.setPosttime(detailjiaBean.getPosttime());
                listBean.setIntegral("+" + detailjiaBean.getIntegral());
                list.add(listBean);
            }
        }
        List<JfInforBean.DetailjianBean> detailjian = bean.getDetailjian();
        if (detailjian != null && detailjian.size() > 0) {
            for (int i = 0; i < detailjian.size(); i++) {
                JfInforBean.DetailjianBean detailjianBean = detailjian.get(i);
                JfJiaJianListBean listBean = new JfJiaJianListBean();
                listBean.setClassname(detailjianBean.getTitle());
                listBean.setPosttime(detailjianBean.getPosttime());
                listBean.setIntegral("-" + detailjianBean.getJifen());
                list.add(listBean);
            }
        }

        // The "all loaded" toast appears only when both lists are null; two empty lists add no
        // rows and show no toast.
        if (detailjia == null && detailjian == null) {
            Toast.makeText(this, "已加载全部", Toast.LENGTH_SHORT).show();
        }

        // One notify after both loops covers all rows appended from this reply.
        listAdapter.notifyDataSetChanged();

    }


    @Override
    protected void initListener() {


    }
}
