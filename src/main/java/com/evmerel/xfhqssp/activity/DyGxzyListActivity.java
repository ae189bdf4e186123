/*
 * Shows two fragment pages in a ViewPager that are switched by two indicator tabs, and the tab
 * highlight follows the current page. A search dialog is opened from the title bar's search icon.
 * Confirming the dialog saves the entered title, time range and jdsq text in SharedPreferences
 * under keys ending in 01 for page 0 or 02 for page 1. It then sends the matching refresh
 * broadcast for that page. onDestroy clears all eight keys.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.fragment.GxzyWxzFragment_dy;
import com.evmerel.xfhqssp.fragment.GxzyYxzFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享资源
 */
public class DyGxzyListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tvLift;
    private TextView tvRight;
    private ViewPager vp;

    /**
     * Holds the two page fragments in tab order, and the adapter returns these same instances.
     * Index 0 must therefore match the left tab and index 1 the right tab.
     */
    private List<Fragment> list=new ArrayList<>();
    @Override
    protected int getLyaoutId() {
        return R.layout.gxzy_dy_activity_layout;
    }

    @Override
    protected void initView() {
        tvLift= (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight= (TextView) findViewById(R.id.tv_indicator_right);
        vp= (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("共享资源");
        showRightIv(true);
    }

    @Override
    protected void initData() {

        // The list is filled before setAdapter, so getCount already reports two pages when the
        // pager first asks for them.
        list.add(new GxzyWxzFragment_dy());
        list.add(new GxzyYxzFragment_dy());
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // The tab states are set directly here as well as in onPageSelected, so page 0 starts with
        // the left tab highlighted.
        vp.setCurrentItem(0);
        tvLift.setSelected(true);
        tvRight.setSelected(false);


    }

    @Override
    protected void initListener() {

        // The activity itself is the click listener for both tabs, and onClick below dispatches by
        // view id.
        tvLift.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        vp.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch then routes the search icon and
        // the two tabs.
        super.onClick(v);
        switch (v.getId()){

            case R.id.iv_titlie_right_search:

                showSearchDialog();

                break;

            case R.id.tv_indicator_lift:

                // Only the page changes here; the tab highlight is updated through onPageSelected.
                vp.setCurrentItem(0);

                break;
            case R.id.tv_indicator_right:

                vp.setCurrentItem(1);

                break;

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Any position other than 0 counts as the right tab, which holds because the adapter has
        // exactly two pages.
        if (position==0){
            tvLift.setSelected(true);
            tvRight.setSelected(false);
        }else {
            tvLift.setSelected(false);
            tvRight.setSelected(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**DiaLog
     * 搜索框
     */

    private void showSearchDialog() {
        // The dialog view is inflated again on each call, so its fields start from the layout's
        // defaults rather than the last search.
        View view = View.inflate(this, R.layout.gxzy_search_item_layout,null);

        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        final TextView tvJdsq = (TextView) view.findViewById(R.id.tv_search_jdsq);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each time picker receives both time views: the other end of the range as well as
                // the one being filled.
                SelectTimeUtils.selectStartTime(DyGxzyListActivity.this,tvEndTime,tvStratTime);

            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectTimeUtils.selectTimeEnd(DyGxzyListActivity.this,tvStratTime,tvEndTime);

            }
        });
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        // The dialog is created before the confirm listener so that the listener can capture it
        // and dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read after dismiss; the view objects are still held by the listener,
                // so their values remain available.
                dialog.dismiss();
                String title = tvTitle.getText().toString().trim();
                String jdsq = tvJdsq.getText().toString().trim();
                String startTime = tvStratTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();
                // The current page picks the key suffix and the broadcast. Page 0 writes title01,
                // startT01, endT01 and jdsq01 and sends com.refrash01, while page 1 uses the 02
                // set. Blank fields are stored as empty strings after trim.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"title01",title);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"startT01",startTime);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"endT01", endTime);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"jdsq01",jdsq);

                    sendBroadcast(new Intent("com.refrash01"));
                } else {
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"title02",title);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"startT02",startTime);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"endT02", endTime);
                    SharedPreferencesHelper.putString(DyGxzyListActivity.this,"jdsq02",jdsq);

                    sendBroadcast(new Intent("com.refrash02"));

                }
            }
        });

        view.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // All stored filters are reset to empty strings when the screen is destroyed, so the next
        // visit starts unfiltered. These key names must stay in step with the ones written in
        // showSearchDialog.
        SharedPreferencesHelper.putString(this,"title01","");
        SharedPreferencesHelper.putString(this,"startT01","");
        SharedPreferencesHelper.putString(this,"endT01", "");
        SharedPreferencesHelper.putString(this,"jdsq01","");

        SharedPreferencesHelper.putString(this,"title02","");
        SharedPreferencesHelper.putString(this,"startT02","");
        SharedPreferencesHelper.putString(this,"endT02", "");
        SharedPreferencesHelper.putString(this,"jdsq02","");


    }
}
