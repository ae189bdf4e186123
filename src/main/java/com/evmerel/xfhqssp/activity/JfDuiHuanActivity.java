/*
 * Hosts two list fragments in a ViewPager behind a pair of tab labels that follow the current
 * page, whether the page changes by tapping a label or by swiping. A search dialog collects a
 * title, a jdsq value and a date range. It stores them in shared preferences under keys ending in
 * 01 or 02, chosen by the visible page, and broadcasts that page's refresh action. On destroy it
 * broadcasts com.jf and blanks all eight search keys.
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
import com.evmerel.xfhqssp.fragment.JpLbFragment_dy;
import com.evmerel.xfhqssp.fragment.YdhJpLbFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class JfDuiHuanActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView tvLift;
    private TextView tvRight;
    private ViewPager vp;
    /**
     * Page order matters: index 0 is the left label and pairs with the 01 keys and com.refrash01,
     * and index 1 is the right label and pairs with the 02 keys and com.refrash02.
     */
    private List<Fragment> list = new ArrayList<>();


    @Override
    protected void initView() {

        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);

        setTitle("奖励兑换");
        showBack(true);
    }

    @Override
    protected void initData() {
        list.add(new JpLbFragment_dy());
        list.add(new YdhJpLbFragment_dy());

        // The adapter returns the instances built just above, so each fragment is created once in
        // initData and a pager position is simply an index into list.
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

        // The labels are set directly here rather than left to onPageSelected for the first page.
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
        super.onClick(v);
        switch (v.getId()) {
            // The search icon opens the filter dialog, which applies to whichever page is showing
            // when OK is pressed.
            case R.id.iv_titlie_right_search:

                showSearchDialog();
                break;
            case R.id.tv_indicator_lift:
                // Tapping a label only changes the page; the label highlight then follows through
                // onPageSelected.
                vp.setCurrentItem(0);
                break;
            case R.id.tv_indicator_right:
                vp.setCurrentItem(1);
                break;
        }
    }


    @Override
    protected int getLyaoutId() {
        return R.layout.jldh_activity_layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the right label; with two pages that means page 1.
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


    private void showSearchDialog() {
        View v1 = View.inflate(this, R.layout.gxzy_search_item_layout, null);
        final TextView tvStratTime = (TextView) v1.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) v1.findViewById(R.id.tv_ask_time_end);
        final TextView tvJdsq = (TextView) v1.findViewById(R.id.tv_search_jdsq);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTimeUtils.selectStartTime(JfDuiHuanActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTimeUtils.selectTimeEnd(JfDuiHuanActivity.this, tvStratTime, tvEndTime);
            }
        });
        final TextView tvTitle = (TextView) v1.findViewById(R.id.tv_search_qi_name);
        // The dialog is created before the OK and close handlers are attached because both
        // handlers dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, v1);
        v1.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Every field is trimmed, so a field holding only spaces is stored as an empty
                // string.
                String title = tvTitle.getText().toString().trim();
                String jdsq = tvJdsq.getText().toString().trim();
                String startTime = tvStratTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();

                // The page showing at the moment OK is pressed picks the key set and the broadcast
                // action. A filter entered on page 0 never touches the 02 keys, and the reverse
                // holds too.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "title01", title);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "startT01", startTime);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "endT01", endTime);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "jdsq01", jdsq);
                    sendBroadcast(new Intent("com.refrash01"));
                } else {
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "title02", title);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "startT02", startTime);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "endT02", endTime);
                    SharedPreferencesHelper.putString(JfDuiHuanActivity.this, "jdsq02", jdsq);
                    sendBroadcast(new Intent("com.refrash02"));
                }
            }
        });
        v1.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The com.jf broadcast goes out first, and then the eight search keys are reset to empty
        // strings, so this screen's filters do not remain in preferences.
        sendBroadcast(new Intent("com.jf"));
        SharedPreferencesHelper.putString(this, "title01", "");
        SharedPreferencesHelper.putString(this, "startT01", "");
        SharedPreferencesHelper.putString(this, "endT01", "");
        SharedPreferencesHelper.putString(this, "jdsq01", "");
        SharedPreferencesHelper.putString(this, "title02", "");
        SharedPreferencesHelper.putString(this, "startT02", "");
        SharedPreferencesHelper.putString(this, "endT02", "");
        SharedPreferencesHelper.putString(this, "jdsq02", "");
    }
}
