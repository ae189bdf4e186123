/*
 * Shows a screen with an auto-scrolling image banner and three news sections, each with a "more"
 * link to a list screen. initData attaches an adapter backed by listIm, swaps in a fixed-speed
 * scroller, then requests a "|"-separated list of image URLs. The success callback fills listIm
 * and the dot row in linDoc, then starts the handler, which advances the pager on a timer.
 * onPageSelected keeps the dots in step with the current page, onTouch pauses the timer while a
 * finger is down, and onDestroy clears pending timer messages.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class HqdjMainActivity_customer extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager viewPager;
    /**
     * Pages shown by the pager; the adapter, the timer handler and getImage all read or change
     * this same list.
     */
    private List<ImageView> listIm=new ArrayList<>();
    /**
     * Holds one indicator dot per banner page, in the same order, so dot index i matches page
     * index i.
     */
    private LinearLayout linDoc;
    private MyPagerAdapter myPagerAdapter;
    @Override
    protected int getLyaoutId() {
        return R.layout.hqdj_main_activity_customer;
    }

    @Override
    protected void initView() {

        viewPager = (ViewPager) findViewById(R.id.vp_dy);
        linDoc = (LinearLayout) findViewById(R.id.lin_indicator_dy);
        setTitle("花桥党建");
        showBack(true);


        TextView tv_dy_hdbb_content = (TextView) findViewById(R.id.tv_dy_hdbb_content);
        TextView tv_dy_hdbb_title = (TextView) findViewById(R.id.tv_dy_hdbb_title);
        TextView tv_dy_hdbb_time = (TextView) findViewById(R.id.tv_dy_hdbb_time);
        TextView tv_dy_dyfc_content = (TextView) findViewById(R.id.tv_dy_dyfc_content);
        TextView tv_dy_dyfc_title = (TextView) findViewById(R.id.tv_dy_dyfc_title);
        TextView tv_dy_dyfc_time = (TextView) findViewById(R.id.tv_dy_dyfc_time);

        TextView tv_dy_zxdt_time = (TextView) findViewById(R.id.tv_dy_zxdt_time);
        TextView tv_zxdt_content = (TextView) findViewById(R.id.tv_dy_zxdt_content);
        TextView tv_zxdt_title = (TextView) findViewById(R.id.tv_dy_zxdt_title);


        // Each call gets one section's URL constant and its title, time and content views, plus a
        // distinct trailing number (1, 2 or 3).
        GetMainShowDataUtils.getHDBB_Customer(this, UrlUtils.GET_HDBB,tv_dy_hdbb_title,tv_dy_hdbb_time,tv_dy_hdbb_content,1);
        GetMainShowDataUtils.getHDBB_Customer(this, UrlUtils.GET_DYFC,tv_dy_dyfc_title,tv_dy_dyfc_time,tv_dy_dyfc_content,2);
        GetMainShowDataUtils.getHDBB_Customer(this,UrlUtils.GET_ZXDT,tv_zxdt_title,tv_dy_zxdt_time,tv_zxdt_content,3);


    }

    @Override
    protected void initData() {
        // The adapter wraps listIm itself, so images added later appear once notifyDataSetChanged
        // is called; viewPager must already be set by initView.
        myPagerAdapter = new MyPagerAdapter(listIm);
        viewPager.setAdapter(myPagerAdapter);
        //通过反射替换ViewPager的滚动器,固定切换速度
        try {
            // If the class or the mScroller field cannot be found or set, the exception is only
            // printed and the pager keeps its default scroller.
            Class clazz = Class.forName("android.support.v4.view.ViewPager");
            Field field = clazz.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(this,
                    new LinearOutSlowInInterpolator());
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getImage();
    }

    /**
     * Advances the banner one page per message and reposts itself, so a single posted message
     * keeps the banner cycling until messages are removed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = viewPager.getCurrentItem();
            // With 3 pages, page 2 equals size-1, so the next page is 0; from page 0 or 1 it moves
            // to 1 or 2.
            if(currentItem == listIm.size()-1){
                //到了末尾
                viewPager.setCurrentItem(0);
            }else{
                viewPager.setCurrentItem(currentItem+1);
            }
            // Later steps come every 4 s, while the first step after loading or touching waits 5
            // s.
            handler.sendEmptyMessageDelayed(0,4000);
        }
    };


    private int pos=1;
    private void getImage() {
        // Clears pages before the request so a repeat call does not keep old images.
        listIm.clear();
        //请求网络的组件
        String path=System.getProperty("xfhqssp.server", "http://203.0.113.18:8156/")+"webservice/safe.asmx/xfhqdjScrollView";
        OkHttpUti.get_JSON(path, null, PubilcJsonBean.class, new OkHttpUti.CallBackUtils() {
            @Override
            public void sucess(Object o) {
                PubilcJsonBean pubilcJsonBean= (PubilcJsonBean) o;
                if(pubilcJsonBean!=null){
                    String d = pubilcJsonBean.getD();
                    // The response field d holds image URLs separated by "|", e.g. "a|b|c" gives
                    // three pages.
                    String[] imageUrls = d.split("\\|");
                    if(imageUrls!=null&&imageUrls.length>0){
                        for(int m=0;m<imageUrls.length;m++){
                            ImageView imageView=new ImageView(HqdjMainActivity_customer.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each image is loaded by Glide at a fixed 850x380 size and stretched
                            // to fill the page with FIT_XY.
                            Glide.with(HqdjMainActivity_customer.this).load(imageUrls[m]).override(850,380)
                                    .into(imageView);
                            listIm.add(imageView);
                            //动态指示点
                            ImageView docView=new ImageView(HqdjMainActivity_customer.this);
                            docView.setImageResource(R.drawable.indicator_selector);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Only dots after the first get a 7-pixel left gap, so the row has no
                            // leading space.
                            if(m!=0){
                                params.leftMargin=7;
                            }
                            docView.setLayoutParams(params);
                            linDoc.addView(docView);
                        }
                        //去除只有一张图片的指示点
                        if (linDoc.getChildCount()>1){
                            linDoc.setVisibility(View.VISIBLE);
                            //默认为第一个
                            linDoc.getChildAt(0).setSelected(true);
                        }
                        // Refreshes the pager after all pages are added; the timer then starts
                        // with a 5-second first delay.
                        myPagerAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }
                }

                // If the response gave no pages, a bundled banner image is shown instead; no timer
                // is started for it.
                if(listIm.size()<1){
                    ImageView imageView=new ImageView(HqdjMainActivity_customer.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_customer.this)
                            .load(R.drawable.banner02)
                            .override(850,380)
                            .into(imageView);
                    listIm.add(imageView);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(Exception e) {
                // On a failed request the same single bundled image is shown, unless pages were
                // already added.
                if(listIm.size()<1){
                    ImageView imageView=new ImageView(HqdjMainActivity_customer.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(HqdjMainActivity_customer.this)
                            .load(R.drawable.banner02)
                            .override(850,380)
                            .into(imageView);
                    listIm.add(imageView);
                    myPagerAdapter.notifyDataSetChanged();
                }
            }
        }, new HashMap<String, String>());


    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);

        // Each "more" link is routed to onClick with this activity as listener.
        findViewById(R.id.tv_dy_hdbb_more).setOnClickListener(this);
        findViewById(R.id.tv_dy_dyfc_more).setOnClickListener(this);
        findViewById(R.id.tv_dy_zxdt_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                // A view with id iv_back opens SphlashActivity instead of only closing this
                // screen.
                startActivity(new Intent(HqdjMainActivity_customer.this,SphlashActivity.class));
                break;
            case R.id.tv_dy_hdbb_more:
                // Stores the section's URL, title and a customer_type marker under fixed keys,
                // then opens HdDyDtListActivity; this case adds no "type" extra to the intent.
                SharedPreferencesHelper.putString(this,"path", UrlUtils.GET_HDBB);
                SharedPreferencesHelper.putString(this,"title","活动播报");
                SharedPreferencesHelper.putString(this,"customer_type","customer_type");
                startActivity(new Intent(HqdjMainActivity_customer.this,HdDyDtListActivity.class));

                break;
            case R.id.tv_dy_dyfc_more:
                // Same stored keys as the first section, with this section's URL and title, and
                // the intent also carries type "customer".
                SharedPreferencesHelper.putString(this,"path", UrlUtils.GET_DYFC);
                SharedPreferencesHelper.putString(this,"title","党员风采");
                SharedPreferencesHelper.putString(this,"customer_type","customer_type");
                Intent intent2 =new Intent(HqdjMainActivity_customer.this,HdDyDtListActivity.class);
                intent2.putExtra("type","customer");
                startActivity(intent2);
                break;

            case R.id.tv_dy_zxdt_more:
                // Same pattern for the third section, again with type "customer" on the intent.
                SharedPreferencesHelper.putString(this,"path", UrlUtils.GET_ZXDT);
                SharedPreferencesHelper.putString(this,"title","最新动态");
                SharedPreferencesHelper.putString(this,"customer_type","customer_type");
                Intent intent3 =new Intent(HqdjMainActivity_customer.this,HdDyDtListActivity.class);
                intent3.putExtra("type","customer");
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot whose index equals the new page: for page 2 of 4, dot 2 is selected
        // and dots 0, 1 and 3 are cleared.
        for(int i=0;i<linDoc.getChildCount();i++){
            if(i==position){
                linDoc.getChildAt(i).setSelected(true);
            }else{
                linDoc.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the handler from changing the pager after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A press cancels the pending step so the banner does not move under the user's
                // finger.
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // On release the timer restarts with a 5-second delay, the same delay as after
                // loading.
                handler.sendEmptyMessageDelayed(0, 5000);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restarts the timer like a release, so auto-scroll resumes
                // either way.
                handler.sendEmptyMessageDelayed(0, 5000);
                break;
            default:
                break;
        }
        // Returning false leaves the touch to the pager, so swiping still works.
        return false;
    }
}
