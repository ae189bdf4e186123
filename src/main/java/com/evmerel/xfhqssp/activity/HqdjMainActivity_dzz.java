/*
 * Builds a home screen with three news previews, an auto-advancing image banner and a grid of
 * tiles that open list screens. initView finds the views and requests the three previews. initData
 * attaches the adapter to the ViewPager, swaps in a decelerating scroller through reflection, then
 * fetches the banner image list. The fetch callback builds the banner pages and their indicator
 * dots together, and a Handler message loop advances the pager every few seconds, paused while the
 * user touches it. Pressing back twice within two seconds finishes the screen.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evmerel.xfhqssp.Bean.PubilcJsonBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.MyPagerAdapter;
import com.evmerel.xfhqssp.utils.GetMainShowDataUtils;
import com.evmerel.xfhqssp.utils.OkHttpUti;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.evmerel.xfhqssp.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HqdjMainActivity_dzz extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Banner pages, handed to MyPagerAdapter in initData. The fetch callback adds views here and
     * then calls notifyDataSetChanged, and the auto-advance handler compares the current item with
     * this list's size to know when to wrap back to page 0.
     */
    private List<ImageView> listIm = new ArrayList<>();//存放图片Viewpager
    /**
     * Row of indicator dots, one per image in the order listIm gets them, so onPageSelected can
     * treat a page index as a child index.
     */
    private LinearLayout linDoc;

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_dzz);
        linDoc = (LinearLayout) findViewById(R.id.lin_indicator_dzz);

        setTitle("青山党建-党组织");
        // The back arrow is hidden; leaving this screen goes through the double-press check in
        // onKeyDown.
        showBack(false);
        initPopuView();
        //加载数据
        TextView tv_dzz_hdbb_content = (TextView) findViewById(R.id.tv_dzz_hdbb_content);
        TextView tv_dzz_hdbb_title = (TextView) findViewById(R.id.tv_dzz_hdbb_title);
        TextView tv_dzz_hdbb_time = (TextView) findViewById(R.id.tv_dzz_hdbb_time);

        TextView tv_dzz_dyfc_content = (TextView) findViewById(R.id.tv_dzz_dyfc_content);
        TextView tv_dzz_dyfc_title = (TextView) findViewById(R.id.tv_dzz_dyfc_title);
        TextView tv_dzz_dyfc_time = (TextView) findViewById(R.id.tv_dzz_dyfc_time);

        TextView tv_dzz_zxdt_content = (TextView) findViewById(R.id.tv_dzz_zxdt_content);
        TextView tv_dzz_zxdt_title = (TextView) findViewById(R.id.tv_dzz_zxdt_title);
        TextView tv_dzz_zxdt_time = (TextView) findViewById(R.id.tv_dzz_zxdt_time);
        // Each call fills one title/time/content trio for one feed, and the last argument is 1, 2
        // or 3 per feed. The same URL constants are written to preferences by the matching "more"
        // links in onClick.
        GetMainShowDataUtils.getHDBB(this, UrlUtils.GET_HDBB, tv_dzz_hdbb_title, tv_dzz_hdbb_time, tv_dzz_hdbb_content, 1);
        GetMainShowDataUtils.getHDBB(this, UrlUtils.GET_DYFC, tv_dzz_dyfc_title, tv_dzz_dyfc_time, tv_dzz_dyfc_content, 2);
        GetMainShowDataUtils.getHDBB(this, UrlUtils.GET_ZXDT, tv_dzz_zxdt_title, tv_dzz_zxdt_time, tv_dzz_zxdt_content, 3);
    }

    @Override
    protected void initData() {


        // The adapter is attached before the fetch starts, so the callback only has to add views
        // and call notifyDataSetChanged.
        myPagerAdapter = new MyPagerAdapter(listIm);
        viewPager.setAdapter(myPagerAdapter);
        try {

            /**
             * 通过class 找到mScroller
             */

            Class<?> aClass = Class.forName("android.support.v4.view.ViewPager");
            // Looks up the private scroller field on the support ViewPager class so that page
            // changes are animated by FixedSpeedScroller with a decelerating interpolator instead
            // of the default scroller.
            Field mScroller = aClass.getDeclaredField("mScroller");

            //创建新的scroller
            FixedSpeedScroller scroller = new FixedSpeedScroller(this, new LinearOutSlowInInterpolator());//减速

            // The field is private, so set() would throw IllegalAccessException without this.
            mScroller.setAccessible(true);

            //从viewpager中替换scroller
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            // Any reflection failure is only logged, and the pager keeps its default scroller.
            e.printStackTrace();
        }


        getImage();
    }

    private void getImage() {
        listIm.clear();
        // The base address comes from the xfhqssp.server system property, with a built-in
        // fallback. The response is parsed into PubilcJsonBean and handed to one of the two
        // callbacks below.
        OkHttpUti.get_JSON(System.getProperty("xfhqssp.server", "http://203.0.113.10:8156/") + "webservice/safe.asmx/xfhqdjScrollView", null, PubilcJsonBean.class, new OkHttpUti.CallBackUtils() {
            @Override
            public void sucess(Object o) {
                PubilcJsonBean bean = (PubilcJsonBean) o;
                if (bean != null) {
                    // The d field holds image URLs joined by '|'. For example, "a.jpg|b.jpg"
                    // yields two pages and two dots.
                    String[] imageUrls = bean.getD().split("\\|");
                    if (imageUrls != null && imageUrls.length > 0) {
                        for (int y = 0; y < imageUrls.length; y++) {
                            String str = imageUrls[y];
                            ImageView im = new ImageView(HqdjMainActivity_dzz.this);
                            im.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each image is decoded at a fixed 850x380, and FIT_XY stretches it to
                            // the page bounds.
                            Glide.with(HqdjMainActivity_dzz.this).load(str).override(850, 380).into(im);
                            listIm.add(im);

                            ImageView imDox = new ImageView(HqdjMainActivity_dzz.this);
                            // indicator_selector switches the dot's look through the view's
                            // selected state, which onPageSelected toggles.
                            imDox.setImageResource(R.drawable.indicator_selector);//设置选中的圆点
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置圆点的位置与间距
                            // The first dot gets no left margin, so the 7-pixel gap falls only
                            // between dots.
                            if (y != 0) {
                                lp.leftMargin = 7;
                            }
                            imDox.setLayoutParams(lp);
                            linDoc.addView(imDox);
                        }
                        // Dots are shown and the first one marked only when there are at least two
                        // images. With a single image the row is left as the layout set it.
                        if (linDoc.getChildCount() > 1) {
                            linDoc.setVisibility(View.VISIBLE);
                            linDoc.getChildAt(0).setSelected(true);
                        }
                        myPagerAdapter.notifyDataSetChanged();//刷新PagerAdapter
                        // Starts the auto-advance loop 5 seconds after the pages exist. Each later
                        // step is rescheduled from handleMessage.
                        handler.sendEmptyMessageDelayed(0, 5000);//自动轮询
                    }
                }


                // This fallback sits outside the bean check, so a null bean or a response that
                // added no pages still ends with one bundled banner, and the pager is never left
                // empty.
                if (listIm.size() < 1) {
                    ImageView im = new ImageView(HqdjMainActivity_dzz.this);
                    im.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_dzz.this).load(R.drawable.banner02).override(850, 380).into(im);
                    listIm.add(im);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(Exception e) {
                // A failed request gets the same single bundled banner, unless pages were already
                // added.
                if (listIm.size() < 1) {
                    ImageView im = new ImageView(HqdjMainActivity_dzz.this);
                    im.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_dzz.this).load(R.drawable.banner02).override(850, 380).into(im);
                    listIm.add(im);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }
        }, new HashMap<>());
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.hqdj_main_activity_dzz;
    }

    @Override
    protected void initListener() {
        // Page changes drive the dots, touches pause the auto-advance, and every tile and "more"
        // link is routed to onClick.
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        findViewById(R.id.tv_dzz_hdbb_more).setOnClickListener(this);
        findViewById(R.id.tv_dzz_dyfc_more).setOnClickListener(this);
        findViewById(R.id.tv_dzz_zxdt_more).setOnClickListener(this);
        findViewById(R.id.lin_dzz_dyxx).setOnClickListener(this);
        findViewById(R.id.lin_dzz_gxzy).setOnClickListener(this);
        findViewById(R.id.lin_dzz_xqzy).setOnClickListener(this);
        findViewById(R.id.lin_dzz_xmhd).setOnClickListener(this);
        findViewById(R.id.lin_dzz_hyqd).setOnClickListener(this);
        findViewById(R.id.lin_dzz_jyxc).setOnClickListener(this);
        findViewById(R.id.lin_dzz_xypl).setOnClickListener(this);
        findViewById(R.id.lin_dzz_tjfx).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_dzz_tjfx:
                startActivity(new Intent(this, OnWeActivity.class));
                break;
            case R.id.lin_dzz_dyxx:
                startActivity(new Intent(this, DzzDangYuanXXListActivity.class));
                break;
            case R.id.lin_dzz_gxzy:
                startActivity(new Intent(this, DzzGxzyListActivity.class));
                break;
            case R.id.lin_dzz_xqzy:
                startActivity(new Intent(this, DzzXqzyListActivity.class));
                break;
            case R.id.lin_dzz_xmhd:
                startActivity(new Intent(this, DzzXmhdListActivity.class));
                break;
            case R.id.lin_dzz_hyqd:
                startActivity(new Intent(this, DzzHyqdListActivity.class));
                break;
            case R.id.lin_dzz_jyxc:
                startActivity(new Intent(this, DzzJyxcListActivity.class));
                break;
            case R.id.lin_dzz_xypl:
                startActivity(new Intent(this, XyplListActivity.class));
                break;
            case R.id.tv_dzz_hdbb_more:
                // The list screen gets no Intent extras. Its path, title and customer_type are
                // written to shared preferences under fixed keys before it starts, and the three
                // "more" cases differ only in path and title.
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_HDBB);
                SharedPreferencesHelper.putString(this, "title", "活动播报");
                SharedPreferencesHelper.putString(this, "customer_type", "dzz_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;
            case R.id.tv_dzz_dyfc_more:
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_DYFC);
                SharedPreferencesHelper.putString(this, "title", "党员风采");
                SharedPreferencesHelper.putString(this, "customer_type", "dzz_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;
            case R.id.tv_dzz_zxdt_more:
                SharedPreferencesHelper.putString(this, "path", UrlUtils.GET_ZXDT);
                SharedPreferencesHelper.putString(this, "title", "最新动态");
                SharedPreferencesHelper.putString(this, "customer_type", "dzz_type");
                startActivity(new Intent(this, HdDyDtListActivity.class));
                break;

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot whose index equals the new page and clears all the others, so
        // exactly one dot is marked when the dot count matches the page count.
        for (int x = 0; x < linDoc.getChildCount(); x++) {
            if (x == position) {
                linDoc.getChildAt(x).setSelected(true);
            } else {
                linDoc.getChildAt(x).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-advance message, so the loop stops stepping the pager once the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);//清空所有消息
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN cancels the pending advance so the page does not move under the finger.
        // ACTION_UP or ACTION_CANCEL schedules a new advance after 5 seconds.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacksAndMessages(null);//手指按下，清空所有
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.sendEmptyMessageDelayed(0, 5000);//手指离开界面恢复轮询
                break;
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessageDelayed(0, 5000);//手指抬起，恢复轮询
                break;
        }
        // Returns false so the ViewPager still receives the event and can handle swipes.
        return false;
    }

    /**
     * Each message moves one page forward and wraps from the last page to 0, so with 3 pages the
     * order is 0, 1, 2, 0. It then queues the next step 4 seconds later, so the loop runs until
     * its messages are removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = viewPager.getCurrentItem();
            if (i == listIm.size() - 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(i + 1);
            }
            handler.sendEmptyMessageDelayed(0, 4000);
        }
    };
    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms of the hint finishes the activity. A slower press
            // shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back press is consumed in both branches, so the default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
