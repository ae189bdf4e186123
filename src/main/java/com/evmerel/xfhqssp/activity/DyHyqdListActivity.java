/*
 * Shows a two-page ViewPager that is switched by two indicator tabs and opens on page 1. A search
 * dialog collects a title, a time range, a meeting place (hydd) and a caina value taken from two
 * check boxes. On confirm, these are saved in SharedPreferences under keys ending in 01 or 02
 * depending on the current page, and com.refrash01 or com.refrash02 is broadcast. onDestroy clears
 * all ten keys and then broadcasts com.refrashman.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.fragment.HyqdWqdFragment_dy;
import com.evmerel.xfhqssp.fragment.HyqdYqdFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到
 */
public class DyHyqdListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView tvLift;
    private TextView tvRight;
    private ViewPager vp;

    /**
     * Page fragments in tab order; index 0 belongs to the left tab and index 1 to the right tab,
     * and the adapter returns these same instances.
     */
    private List<Fragment> list=new ArrayList<>();
    @Override
    protected int getLyaoutId() {
        return R.layout.hyqd_dy_activity_layout;
    }

    @Override
    protected void initView() {
        tvLift= (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight= (TextView) findViewById(R.id.tv_indicator_right);
        vp= (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("会议签到");
        showRightIv(true);
    }

    @Override
    protected void initData() {

        // The list is filled before setAdapter so the pager sees two pages from the start.
        list.add(new HyqdWqdFragment_dy());
        list.add(new HyqdYqdFragment_dy());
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
        // The screen opens on page 1, so the right tab is marked selected here directly; after
        // that, onPageSelected keeps the two tabs in step.
        vp.setCurrentItem(1);
        tvRight.setSelected(true);
        tvLift.setSelected(false);
    }

    @Override
    protected void initListener() {

        // Both tabs route through this activity's onClick, and page swipes route through
        // onPageSelected.
        tvLift.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        vp.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch then covers the search icon and
        // the two tabs.
        super.onClick(v);
        switch (v.getId()){

            case R.id.iv_titlie_right_search:

                showSearchDialog();

                break;

            case R.id.tv_indicator_lift:

                // Only the page is changed here; the highlight follows via onPageSelected.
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

        // Any position other than 0 is treated as the right tab, which fits the adapter's two
        // pages.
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
        // A new dialog view is inflated on each call, so no values carry over from an earlier
        // search.
        View view = View.inflate(this, R.layout.hyqd_search_item_layout,null);

        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        final TextView tvHydd = (TextView) view.findViewById(R.id.tv_search_hydd);
        final CheckBox cbYq= (CheckBox) view.findViewById(R.id.cb_yqd);
        final CheckBox cbWq= (CheckBox) view.findViewById(R.id.cb_wqd);
        final LinearLayout linHyqd= (LinearLayout) view.findViewById(R.id.lin_hyqd);

        // lin_hyqd is hidden in every dialog opened from this screen, yet both check boxes are
        // still read on confirm.
        linHyqd.setVisibility(View.GONE);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both time views are passed to each picker: the opposite end of the range as well
                // as the one to fill.
                SelectTimeUtils.selectStartTime(DyHyqdListActivity.this,tvEndTime,tvStratTime);

            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectTimeUtils.selectTimeEnd(DyHyqdListActivity.this,tvStratTime,tvEndTime);

            }
        });
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        // The dialog is created before the listeners that dismiss it, so they can capture it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                String title = tvTitle.getText().toString().trim();
                String hydd = tvHydd.getText().toString().trim();
                String startTime = tvStratTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();
                // caina stays empty when neither box is checked. The cbWq check runs second, so it
                // wins: only cbYq checked gives its label, while both checked gives cbWq's label.
                String caina="";
                if (cbYq.isChecked()){
                    caina="已签到";
                }

                if (cbWq.isChecked()){
                    caina="未签到";
                }
                // The key suffix and broadcast follow the current page: page 0 writes the five 01
                // keys and sends com.refrash01, and page 1 writes the 02 keys and sends
                // com.refrash02.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"title01",title);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"startT01",startTime);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"endT01", endTime);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"caina01",caina);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"hydd01", hydd);

                    sendBroadcast(new Intent("com.refrash01"));
                } else {
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"title02",title);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"startT02",startTime);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"endT02", endTime);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"caina02",caina);
                    SharedPreferencesHelper.putString(DyHyqdListActivity.this,"hydd02", hydd);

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

        // Every key written in showSearchDialog is reset to an empty string here, including caina
        // and hydd. Keep both lists in step.
        SharedPreferencesHelper.putString(this,"title01","");
        SharedPreferencesHelper.putString(this,"startT01","");
        SharedPreferencesHelper.putString(this,"endT01", "");
        SharedPreferencesHelper.putString(this,"caina01","");
        SharedPreferencesHelper.putString(this,"hydd01","");

        SharedPreferencesHelper.putString(this,"title02","");
        SharedPreferencesHelper.putString(this,"startT02","");
        SharedPreferencesHelper.putString(this,"endT02", "");
        SharedPreferencesHelper.putString(this,"caina02","");
        SharedPreferencesHelper.putString(this,"hydd02","");

        // Sent after the keys are cleared, so any receiver of com.refrashman reads the now-empty
        // filters.
        sendBroadcast(new Intent("com.refrashman"));

    }
}
