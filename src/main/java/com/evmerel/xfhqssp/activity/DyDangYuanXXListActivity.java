/*
 * Two-tab screen that pages between two fragments in a ViewPager and keeps two indicator TextViews
 * in step with the current page. The title-bar search icon opens a dialog. Its title and date
 * range are saved to shared preferences under keys ending in 01 for the first tab or 02 for the
 * second, and then a broadcast whose action ends in the same suffix is sent. onDestroy blanks all
 * six keys, so a later visit does not find the old filter values.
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
import com.evmerel.xfhqssp.fragment.DyxxWxxFragment_dy;
import com.evmerel.xfhqssp.fragment.DyxxYxxFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DyDangYuanXXListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    private TextView tvLift;
    private TextView tvRight;
    private ViewPager vp;
    /**
     * The order is fixed: index 0 goes with tvLift and index 1 with tvRight, and both onClick and
     * onPageSelected rely on it.
     */
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void initView() {

        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("党员学习");
        // Makes the search icon visible and sends its clicks to onClick below, which opens the
        // search dialog.
        showRightIv(true);

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.dyxx_dy_activity_layout;
    }

    @Override
    protected void initData() {

        list.add(new DyxxWxxFragment_dy());
        list.add(new DyxxYxxFragment_dy());
        // The adapter serves the same two fragment instances held in list, so getCount is 2.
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
        vp.setCurrentItem(0);
        // The page listener is only added later, in initListener, so the starting indicator state
        // is set by hand here.
        tvLift.setSelected(true);
        tvRight.setSelected(false);
    }

    @Override
    protected void initListener() {

        tvLift.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        vp.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the back button before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_indicator_lift:
                // Changing the page fires onPageSelected, which updates both indicators.
                vp.setCurrentItem(0);
                break;
            case R.id.tv_indicator_right:
                vp.setCurrentItem(1);
                break;
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Any position other than 0 lights the right indicator; only two pages exist.
        if (position == 0) {
            tvLift.setSelected(true);
            tvRight.setSelected(false);
        } else {
            tvLift.setSelected(false);
            tvRight.setSelected(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 搜索框
     */
    private void showSearchDialog() {
        View searchView = View.inflate(this, R.layout.fast_look_search_item_layout, null);
        final TextView tvStratTime = (TextView) searchView.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) searchView.findViewById(R.id.tv_ask_time_end);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker gets both fields, and the argument order differs: the start picker
                // gets the end field first, and the end picker gets the start field first.
                SelectTimeUtils.selectStartTime(DyDangYuanXXListActivity.this, tvEndTime, tvStratTime);

            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyDangYuanXXListActivity.this, tvStratTime, tvEndTime);

            }
        });

        final TextView tvTitle = (TextView) searchView.findViewById(R.id.tv_search_qi_name);

        // The dialog is held in a final variable so both button handlers below can dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, searchView);
        searchView.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The fields are read after dismiss, and the views still hold their text. Empty
                // fields are saved as "".
                String strTitle = tvTitle.getText().toString().trim();
                String strSTime = tvStratTime.getText().toString().trim();
                String strETime = tvEndTime.getText().toString().trim();

                // The tab is the page showing when OK is pressed. For example, on page 1 the keys
                // title02, startT02 and endT02 are written, and com.refrash02 is sent.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "title01", strTitle);
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "startT01", strSTime);
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "endT01", strETime);
                    sendBroadcast(new Intent("com.refrash01"));

                } else {
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "title02", strTitle);
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "startT02", strSTime);
                    SharedPreferencesHelper.putString(DyDangYuanXXListActivity.this, "endT02", strETime);
                    sendBroadcast(new Intent("com.refrash02"));

                }
            }
        });
        searchView.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Writes "" to all six filter keys for both tabs.
        super.onDestroy();
        SharedPreferencesHelper.putString(this, "title01", "");
        SharedPreferencesHelper.putString(this, "startT01", "");
        SharedPreferencesHelper.putString(this, "endT01", "");
        SharedPreferencesHelper.putString(this, "title02", "");
        SharedPreferencesHelper.putString(this, "startT02", "");
        SharedPreferencesHelper.putString(this, "endT02", "");
    }
}
