/*
 * Runs the party-member home screen: a looping image carousel with dot indicators, three news
 * previews, a party-fee reminder dialog and a badge counting unfinished meetings. initView binds
 * views, registers a broadcast receiver and starts the fee, preview and count requests. initData
 * then installs the pager adapter and a custom scroller, and getImage fills the carousel. The
 * handler advances pages in a loop that touches on the pager pause. listIm is shared by the
 * adapter, the handler and getImage, and linDoc holds one dot per page in the same order.
 * onDestroy stops the loop and releases the receiver.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evmerel.xfhqssp.Bean.DfTxBean;
import com.evmerel.xfhqssp.Bean.GetHuiYiListBean;
import com.evmerel.xfhqssp.Bean.PubilcJsonBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.MyPagerAdapter;
import com.evmerel.xfhqssp.utils.AnimtorUtils;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.GetMainShowDataUtils;
import com.evmerel.xfhqssp.utils.OkHttpUti;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.evmerel.xfhqssp.view.FixedSpeedScroller;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 党员--主页
 */

public class HqdjMainActivity_dy extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager viewPager;
    private LinearLayout linDoc;
    /**
     * Carousel pages, shared with MyPagerAdapter. getImage fills it, and the handler reads its
     * size to know when to wrap back to the first page.
     */
    private List<ImageView> listIm = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    /**
     * Auto-advance timer: each message moves the pager one page forward and wraps to page 0 from
     * the last page. For example, with three pages item 2 goes to 0 and item 1 goes to 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == listIm.size() - 1) {
                viewPager.setCurrentItem(0);

            } else {
                viewPager.setCurrentItem(currentItem + 1);

            }
            // Re-posting from inside handleMessage keeps the loop running every 4000 ms. Only
            // removeCallbacksAndMessages in onTouch and onDestroy stops it.
            handler.sendEmptyMessageDelayed(0, 4000);
        }
    };
    /**
     * Starts at 1, so the first tap on ivWd opens the menu.
     */
    private int menuState = 1;
    private MyBrocastReceivr myBrocastReceivr;
    private TextView tvQdcount;
    private ImageView ivJf;
    private ImageView ivInfor;
    private ImageView ivWd;
    private ImageView ivHdjl;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy. Each "com.refrashman" broadcast re-runs
        // getDataCount to refresh the meeting badge.
        myBrocastReceivr = new MyBrocastReceivr();
        IntentFilter filter = new IntentFilter("com.refrashman");
        registerReceiver(myBrocastReceivr, filter);
        viewPager = (ViewPager) findViewById(R.id.vp_dy);
        linDoc = (LinearLayout) findViewById(R.id.lin_indicator_dy);
        ivJf = (ImageView) findViewById(R.id.iv_jf_dy);
        ivInfor = (ImageView) findViewById(R.id.iv_infor_dy);
        ivWd = (ImageView) findViewById(R.id.iv_wd_dy);
        ivHdjl = (ImageView) findViewById(R.id.iv_hdjl_dy);
        tvQdcount = (TextView) findViewById(R.id.tv_dy_qd_count);
        setTitle("示范党建-党员");
        showBack(false);
        initPopuView();
        TextView tvHdbbContent = (TextView) findViewById(R.id.tv_dy_hdbb_content);
        TextView tvHdbbTitle = (TextView) findViewById(R.id.tv_dy_hdbb_title);
        TextView tvHdbbTime = (TextView) findViewById(R.id.tv_dy_hdbb_time);
        TextView tvDyfcContent = (TextView) findViewById(R.id.tv_dy_dyfc_content);
        TextView tvDyfcTitle = (TextView) findViewById(R.id.tv_dy_dyfc_title);
        TextView tvDyfcTime = (TextView) findViewById(R.id.tv_dy_dyfc_time);
        TextView tvZxdtContent = (TextView) findViewById(R.id.tv_dy_zxdt_content);
        TextView tvZxdtTitle = (TextView) findViewById(R.id.tv_dy_zxdt_title);
        TextView tvZxdtTime = (TextView) findViewById(R.id.tv_dy_zxdt_time);
        // The fee check, the three preview loads and the badge count are all asynchronous, so
        // their results can arrive in any order.
        getJfqk();
        //活动播报
        GetMainShowDataUtils.getHDBB(HqdjMainActivity_dy.this, UrlUtils.GET_HDBB, tvHdbbTitle, tvHdbbTime, tvHdbbContent, 1);
        //党员风采
        GetMainShowDataUtils.getHDBB(HqdjMainActivity_dy.this, UrlUtils.GET_DYFC, tvDyfcTitle, tvDyfcTime, tvDyfcContent, 2);
        //最新动态
        GetMainShowDataUtils.getHDBB(HqdjMainActivity_dy.this, UrlUtils.GET_ZXDT, tvZxdtTitle, tvZxdtTime, tvZxdtContent, 3);
        getDataCount();

    }

    @Override
    protected void initData() {
        // Needs viewPager from initView, so initView must have run first. The adapter is given
        // listIm itself, so later additions only need notifyDataSetChanged.
        myPagerAdapter = new MyPagerAdapter(listIm);
        viewPager.setAdapter(myPagerAdapter);
        // Swaps ViewPager's private mScroller field through reflection for a FixedSpeedScroller
        // with a LinearOutSlowIn curve. Page changes, including the handler's, then animate with
        // it. If the field can't be found or set, the exception is only printed and the default
        // scroller stays.
        try {
            Class<?> aClass = Class.forName("android.support.v4.view.ViewPager");
            Field mScroller = aClass.getDeclaredField("mScroller");
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this, new LinearOutSlowInInterpolator());
            mScroller.setAccessible(true);
            mScroller.set(viewPager, fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getImage();
    }

    private void getImage() {
        // Clearing listIm first makes a repeat call rebuild the pages instead of appending to
        // them.
        listIm.clear();
        // The server base comes from the xfhqssp.server system property and falls back to a
        // built-in default. The service path is appended to it.
        String url = System.getProperty("xfhqssp.server", "http://203.0.113.18:8156/") + "webservice/safe.asmx/xfhqdjScrollView";
        OkHttpUti.get_JSON(url, null, PubilcJsonBean.class, new OkHttpUti.CallBackUtils() {
            @Override
            public void sucess(Object t) {
                PubilcJsonBean pubilcJsonBean = (PubilcJsonBean) t;
                if (pubilcJsonBean != null) {
                    String data = pubilcJsonBean.getD();
                    // The d field carries image URLs joined by '|', so "a.jpg|b.jpg" gives two
                    // pages and two dots. split never returns an empty array, so text with no '|'
                    // yields exactly one page.
                    String[] imageUrls = data.split("\\|");
                    if (imageUrls != null && imageUrls.length > 0) {
                        for (int i = 0; i < imageUrls.length; i++) {
                            ImageView imageView = new ImageView(HqdjMainActivity_dy.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // override(850, 380) has Glide load at that fixed size, and FIT_XY
                            // stretches the result to fill the page.
                            Glide.with(HqdjMainActivity_dy.this).load(imageUrls[i]).override(850, 380).into(imageView);
                            listIm.add(imageView);
                            ImageView dotView = new ImageView(HqdjMainActivity_dy.this);
                            dotView.setImageResource(R.drawable.indicator_selector);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Only dots after the first get a 7 px left margin, so the space falls
                            // between dots and not before the row.
                            if (i != 0) {
                                layoutParams.leftMargin = 7;
                            }
                            dotView.setLayoutParams(layoutParams);
                            linDoc.addView(dotView);

                        }
                        // The indicator row is shown only for two or more dots. The first dot is
                        // marked selected so that it matches page 0 before any page change reaches
                        // onPageSelected.
                        if (linDoc.getChildCount() > 1) {
                            linDoc.setVisibility(View.VISIBLE);
                            linDoc.getChildAt(0).setSelected(true);
                        }
                        myPagerAdapter.notifyDataSetChanged();
                        // The first automatic advance waits 5000 ms; the handler then uses 4000 ms
                        // between later ones.
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }

                }
                // If no page was added, a bundled banner02 drawable becomes the single page so the
                // pager is never empty. The timer is not started for it.
                if (listIm.size() < 1) {
                    ImageView imageView = new ImageView(HqdjMainActivity_dy.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_dy.this).load(R.drawable.banner02).override(850, 380).into(imageView);
                    listIm.add(imageView);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(Exception e) {
                // A failed request gets the same fallback page, but only while listIm is still
                // empty.
                if (listIm.size() < 1) {
                    ImageView imageView = new ImageView(HqdjMainActivity_dy.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_dy.this).load(R.drawable.banner02).override(850, 380).into(imageView);
                    listIm.add(imageView);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }
        }, new HashMap<String, String>());
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(this);
        // This touch listener is what pauses the timer while the pager is held.
        viewPager.setOnTouchListener(this);
        // Every click registered here lands in onClick below through this activity.
        findViewById(R.id.tv_jfdb_dy).setOnClickListener(this);
        findViewById(R.id.tv_grxx_dy).setOnClickListener(this);
        findViewById(R.id.tv_fbwz_dy).setOnClickListener(this);
        ivHdjl.setOnClickListener(this);
        ivWd.setOnClickListener(this);
        ivJf.setOnClickListener(this);
        ivInfor.setOnClickListener(this);
        findViewById(R.id.tv_dy_hdbb_more).setOnClickListener(this);
        findViewById(R.id.tv_dy_dyfc_more).setOnClickListener(this);
        findViewById(R.id.tv_dy_zxdt_more).setOnClickListener(this);

        findViewById(R.id.lin_dy_dyxx).setOnClickListener(this);
        findViewById(R.id.lin_dy_gxzy).setOnClickListener(this);
        findViewById(R.id.lin_dy_xqzy).setOnClickListener(this);
        findViewById(R.id.lin_dy_hyqd).setOnClickListener(this);
        findViewById(R.id.lin_dy_xmhd).setOnClickListener(this);
        findViewById(R.id.lin_dy_jyxc).setOnClickListener(this);
        findViewById(R.id.lin_dy_xypl).setOnClickListener(this);
        findViewById(R.id.lin_dy_wdsc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_dy_dyxx:
                startActivity(new Intent(this, DyDangYuanXXListActivity.class));
                break;
            case R.id.lin_dy_gxzy:
                startActivity(new Intent(this, DyGxzyListActivity.class));
                break;
            case R.id.lin_dy_hyqd:
                startActivity(new Intent(this, DyHyqdListActivity.class));
                break;
            case R.id.lin_dy_jyxc:
                startActivity(new Intent(this, DyJyxcListActivity.class));
                break;
            case R.id.lin_dy_wdsc:
                startActivity(new Intent(this, DyWdscListActivity.class));
                break;
            case R.id.lin_dy_xmhd:
                startActivity(new Intent(this, DyXmhdListActivity.class));
                break;
            case R.id.lin_dy_xqzy:
                startActivity(new Intent(this, DyXqzyListActivity.class));
                break;
            case R.id.lin_dy_xypl:
                startActivity(new Intent(this, XyplListActivity.class));
                break;
            // The three "more" links open the same HdDyDtListActivity. They differ only in the
            // path, title and customer_type values written to SharedPreferences just before
            // launching, not in intent extras.
            case R.id.tv_dy_hdbb_more:
                //活动播报
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_HDBB);
                SharedPreferencesHelper.putString(this, "title", "活动播报");
                SharedPreferencesHelper.putString(this, "customer_type", "dy_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;
            case R.id.tv_dy_dyfc_more:
                //党员风采
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_DYFC);
                SharedPreferencesHelper.putString(this, "title", "党员风采");
                SharedPreferencesHelper.putString(this, "customer_type", "dy_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;
            case R.id.tv_dy_zxdt_more:
                //最新动态
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_ZXDT);
                SharedPreferencesHelper.putString(this, "title", "最新动态");
                SharedPreferencesHelper.putString(this, "customer_type", "dy_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;
            case R.id.tv_jfdb_dy:
                startActivity(new Intent(this, JfAndDbActivity.class));
                break;
            case R.id.tv_grxx_dy:
                startActivity(new Intent(this, GrInforActivity.class));
                break;
            case R.id.tv_fbwz_dy:
                startActivity(new Intent(this, FbxqActivity.class));
                break;
            case R.id.iv_jf_dy:
                startActivity(new Intent(this, DyJfListActivity.class));
                break;
            case R.id.iv_infor_dy:
                startActivity(new Intent(this, MyInforActivity.class));
                break;
            case R.id.iv_hdjl_dy:
                // Only this entry passes an extra, "show", to the activity it starts.
                Intent intent13 = new Intent(this, HdjlListActivity.class);
                intent13.putExtra("show", "show");
                startActivity(intent13);
                break;
            case R.id.iv_wd_dy:
                // Clicks on ivWd are turned off before the open or close animation starts, and
                // ivWd itself is handed to the AnimtorUtils calls.
                ivWd.setClickable(false);
                // menuState 1 means the three menu icons are folded away, and the next click opens
                // them. menuState 2 means they are open, and the next click folds them.
                if (menuState == 1) {
                    // When opening, the three icons are made visible before they are animated out.
                    ivInfor.setVisibility(View.VISIBLE);
                    ivJf.setVisibility(View.VISIBLE);
                    ivHdjl.setVisibility(View.VISIBLE);
                    AnimtorUtils.setXuanZhuanAinmStart(HqdjMainActivity_dy.this, ivWd);
                    AnimtorUtils.setStartOneAinm(ivWd, this, ivInfor, ivJf, ivHdjl);
                    menuState = 2;
                } else {
                    // When closing, this branch doesn't change icon visibility itself; it only
                    // runs the closing and rotation animations.
                    AnimtorUtils.setStopOneAinm(ivWd, this, ivInfor, ivJf, ivHdjl);
                    AnimtorUtils.setXuanZhuanAinmEnd(HqdjMainActivity_dy.this, ivWd);
                    menuState = 1;
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects the dot at the new position and clears every other dot. This relies on linDoc
        // holding exactly one dot per page, in page order.
        for (int i = 0; i < linDoc.getChildCount(); i++) {
            if (i == position) {
                linDoc.getChildAt(i).setSelected(true);
            } else {
                linDoc.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLyaoutId() {
        // Layout id for this screen, supplied to BaseActivity.
        return R.layout.hqdj_main_activity_dy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all handler messages ends the carousel loop, so it no longer drives viewPager
        // after destruction. The receiver registered in initView is released here as well.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(myBrocastReceivr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the pager drops all pending advances. Lifting or cancelling schedules one
        // advance after 5000 ms, so the carousel stays still while it is being touched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessageDelayed(0, 5000);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.sendEmptyMessageDelayed(0, 5000);
                break;
        }
        // Returning false leaves the event to ViewPager, so swiping still works.
        return false;
    }

    class MyBrocastReceivr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast recomputes the badge; the intent's contents are not read.
            getDataCount();
        }
    }

    //提醒弹窗
    private void showDia(DfTxBean dfTxBean) {
        // The dialog is built around the inflated view by DialogUtils. Both buttons below close it
        // through the captured dialog reference.
        final View view = View.inflate(this, R.layout.df_tixi_item_layout, null);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        TextView tvdia_nr = (TextView) view.findViewById(R.id.tv_tx_dia_nr);
        // Message priority: an overdue day count from getGqts comes first, then days until due
        // from getDqts. With neither value present, the no-record message is shown.
        if (!TextUtils.isEmpty(dfTxBean.getGqts())) {
            tvdia_nr.setText("您的党费缴纳期已过" + dfTxBean.getGqts() + "天,请尽快补缴！");

        } else if (!TextUtils.isEmpty(dfTxBean.getDqts())) {
            tvdia_nr.setText("您的党费还有" + dfTxBean.getDqts() + "天就要到期了,不要忘记缴哦！");

        } else {
            tvdia_nr.setText("系统显示您未有党费缴纳记录,请核实或缴纳！");
        }
        view.findViewById(R.id.btn_tx_dia_jgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1000*60*60*24*5 = 432,000,000 ms, which is five days and still fits in int
                // before widening to long. getJfqk skips the dialog until the current time passes
                // this stored tx.
                long tx = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5;
                SharedPreferencesHelper.putLong(HqdjMainActivity_dy.this, "tx", tx);
                dialog.dismiss();

            }
        });
        view.findViewById(R.id.btn_tx_dia_zdl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only dismisses, so tx is unchanged and the reminder can appear again
                // on the next getJfqk.
                dialog.dismiss();
            }
        });
    }

    private void getJfqk() {
        // Only loginid goes into the request, and a missing login becomes an empty string.
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        String strUser = TextUtils.isEmpty(loginid) ? "" : loginid;
        String strKind = TextUtils.isEmpty(kind) ? "" : kind;
        Map<String, String> map = new HashMap<>();
        map.put("loginid", strUser);
        Log.e("string", "map=" + map);
        // Posts the map as a JSON body to GET_DF_INFOR, and tag(this) marks the request with this
        // activity.
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_DF_INFOR)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<DfTxBean>() {
                    @Override
                    public DfTxBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is a JSON object whose d field is itself a JSON string. It is
                        // parsed twice: first into a Map to pull out d, then d into DfTxBean.
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        String d = (String) map.get("d");
                        Log.e("string", "string=" + d);
                        return gson.fromJson(d, DfTxBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so no dialog appears and nothing retries.
                        Log.e("string", "e=" + e.toString());
                    }

                    @Override
                    public void onResponse(DfTxBean response, int id) {
                        if (response != null) {
                            String iftx = response.getIftx();
                            // The dialog appears only when iftx equals "是" and the current time is
                            // past the stored tx. The default of 0 means it shows on the first
                            // check, while the five-day button keeps it hidden until that time
                            // passes.
                            if (TextUtils.equals(iftx, "是")) {
                                long tx = SharedPreferencesHelper.getLong(HqdjMainActivity_dy.this, "tx", 0);
                                if (System.currentTimeMillis() > tx) {
                                    showDia(response);

                                }
                            }

                        }
                    }
                });
    }

    private void getDataCount() {
        // datas is created per call and captured by the callback, so each refresh counts from
        // zero.
        List<String> datas = new ArrayList<>();
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        String strUser = TextUtils.isEmpty(loginid) ? "" : loginid;
        String strKind = TextUtils.isEmpty(kind) ? "" : kind;
        Map<String, String> map = new HashMap<>();
        // Fixed query: returnCount 12, pos 1 and num 2, with empty title, time, address and ifqd
        // filters, plus the stored loginid and kind.
        map.put("returnCount", "12");
        map.put("pos", "1");
        map.put("loginid", strUser);
        map.put("kind", strKind);
        map.put("num", "2");
        map.put("strTitle", "");
        map.put("strStime", "");
        map.put("strEtime", "");
        map.put("address", "");
        map.put("ifqd", "");
        Log.e("string", "map=" + map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_HY_LIST)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<List<GetHuiYiListBean.ListBean>>() {
                    @Override
                    public List<GetHuiYiListBean.ListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        Map map = gson.fromJson(string, Map.class);
                        // Same double parse as in getJfqk: the d string is decoded into
                        // GetHuiYiListBean, and only its list is passed on to onResponse.
                        String d = (String) map.get("d");
                        Log.e("string", "string=" + d);
                        GetHuiYiListBean getHuiYiListBean = gson.fromJson(d, GetHuiYiListBean.class);
                        return getHuiYiListBean.getList();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("string", "e=" + e.toString());
                    }

                    @Override
                    public void onResponse(List<GetHuiYiListBean.ListBean> response, int id) {
                        // A null list leaves the badge exactly as it was.
                        if (response != null) {
                            if (response.size() > 0) {
                                for (int i = 0; i < response.size(); i++) {
                                    String ifFinish = response.get(i).getIFfinish();
                                    // Each item whose IFfinish is not "已结束" counts once. For
                                    // example, 12 items with 3 ended give a count of 9.
                                    if (!TextUtils.equals(ifFinish, "已结束")) {
                                        datas.add("1");
                                    }
                                }

                            }
                            if (datas.size() > 0) {
                                tvQdcount.setVisibility(View.VISIBLE);
                                // More than ten shows "10+", 1 to 10 show the number itself, and
                                // zero hides the badge.
                                if (datas.size() > 10) {
                                    tvQdcount.setText("10+");
                                } else {
                                    tvQdcount.setText(datas.size() + "");
                                }
                            } else {
                                tvQdcount.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Time of the last back press that showed the exit hint. Its starting value of 0 makes the
     * first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On back key down, if more than 2000 ms have passed since the hint, the hint
                // shows again and the window restarts; otherwise the activity finishes. Both paths
                // consume the event, so only other actions reach super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();

                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
