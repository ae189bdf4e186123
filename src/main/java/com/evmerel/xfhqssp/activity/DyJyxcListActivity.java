/*
 * Shows two fragment pages in a ViewPager with two tab labels above it, keeping the selected label
 * in step with the current page whether the user taps a label or swipes. The title bar's search
 * icon opens a filter dialog. Its OK button stores a title, a date range and a yes/no choice in
 * shared preferences under keys ending in 01 or 02, chosen by the page shown, and sends a
 * broadcast named for that page. onDestroy blanks all those keys when the screen goes away.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.fragment.JyxcAllFragment_dy;
import com.evmerel.xfhqssp.fragment.JyxcMyFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DyJyxcListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    /**
     * Page fragments indexed by position; the adapter returns these same instances rather than
     * creating new ones on each getItem.
     */
    private List<Fragment> list = new ArrayList<>();
    private TextView tvLift, tvRight;

    @Override
    protected void initView() {
        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("建言献策");
        // Enables the right-hand title icon, whose clicks arrive in onClick as
        // iv_titlie_right_search.
        showRightIv(true);
    }

    @Override
    protected void initData() {
        // The order of adding fixes the page indices. onClick, onPageSelected and the 01/02 keys
        // in showSearchDialog all assume this order.
        list.add(new JyxcAllFragment_dy());
        list.add(new JyxcMyFragment_dy());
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
        // Page 0 starts selected, so the left label is marked to match; after this, onPageSelected
        // keeps the labels in step.
        vp.setCurrentItem(0);
        tvLift.setSelected(true);
        tvRight.setSelected(false);
    }

    @Override
    protected void initListener() {
        // The activity is the click listener for both labels and the page-change listener for the
        // pager, so onClick and onPageSelected receive these events.
        tvLift.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the cases below add the search icon and the two labels.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
            case R.id.tv_indicator_lift:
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
        // Any position other than 0 selects the right label, which matches the pages only while
        // there are exactly two.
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

    @Override
    protected int getLyaoutId() {
        return R.layout.jyxc_dy_activity_layout;
    }


    private void showSearchDialog() {
        // The form views are looked up in the inflated layout before DialogUtils shows it. The
        // date fields open pickers through SelectTimeUtils, which gets both fields with the tapped
        // one last.
        View inflate = View.inflate(DyJyxcListActivity.this, R.layout.jyxc_search_item_layout, null);
        final TextView tvStratTime = (TextView) inflate.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) inflate.findViewById(R.id.tv_ask_time_end);
        CheckBox cbYc = (CheckBox) inflate.findViewById(R.id.cb_ycn);
        CheckBox cbWc = (CheckBox) inflate.findViewById(R.id.cb_wcn);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyJyxcListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyJyxcListActivity.this, tvStratTime, tvEndTime);
            }
        });
        final TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, inflate);
        inflate.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each value is trimmed, so a field holding only spaces is stored as an empty
                // string.
                String title = tvTitle.getText().toString().trim();
                String startTime = tvStratTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();

                // caina stays "" when neither box is checked. If both are checked, the second test
                // overwrites the first, so "否" is stored.
                String caina = "";
                if (cbYc.isChecked()) {
                    caina = "是";
                }
                if (cbWc.isChecked()) {
                    caina = "否";
                }
                // The key suffix and the broadcast action follow the page shown: page 0 writes the
                // 01 keys and sends com.refrash01, and page 1 writes the 02 keys and sends
                // com.refrash02. All four values are written before the broadcast is sent, so a
                // receiver reading them gets the new filter.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "title01", title);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "startT01", startTime);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "endT01", endTime);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "caina01", caina);
                    sendBroadcast(new Intent("com.refrash01"));
                } else {
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "title02", title);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "startT02", startTime);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "endT02", endTime);
                    SharedPreferencesHelper.putString(DyJyxcListActivity.this, "caina02", caina);
                    sendBroadcast(new Intent("com.refrash02"));
                }
            }
        });
        // The close icon dismisses without writing anything, so stored filters keep their previous
        // values.
        inflate.findViewById(R.id.iv_dia01_clese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Resets all eight keys written in showSearchDialog to "", so no filter values from this visit
     * stay stored. The key names must match those in showSearchDialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "title01", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "startT01", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "endT01", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "caina01", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "title02", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "startT02", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "endT02", "");
        SharedPreferencesHelper.putString(DyJyxcListActivity.this, "caina02", "");
    }
}
