/*
 * Two-page list of wishes: a ViewPager with XyplWrlFragment at index 0 and XyplYrlFragment at
 * index 1. Two indicator TextViews switch pages and mirror the selected page. The search dialog
 * collects title, place, time range and a yes/no choice, saves them in SharedPreferences under
 * keys ending in "01" or "02" for the current page, then sends the broadcast for that page
 * ("com.refrash01" or "com.refrash02"). onDestroy blanks all ten keys so filters do not carry over
 * to the next visit.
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
import com.evmerel.xfhqssp.fragment.XyplWrlFragment;
import com.evmerel.xfhqssp.fragment.XyplYrlFragment;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/*
* 心愿漂流列表
* */

public class XyplListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private TextView tvLift, tvRight;
    /**
     * Order matters: onClick, onPageSelected and the search dialog all treat index 0 as the left
     * tab and the "01" keys, and index 1 as the right tab and the "02" keys.
     */
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void initView() {
        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);

        showBack(true);
        setTitle("心愿漂流");
        showRightIv(true);
    }

    @Override
    protected void initData() {
        list.add(new XyplWrlFragment());
        list.add(new XyplYrlFragment());
        // getItem returns the instances held in list, so the pager never builds its own copies.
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
        // Setting item 0 on a pager already at 0 reports no page change, so the starting indicator
        // state is set here by hand.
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
    protected int getLyaoutId() {
        return R.layout.xypl_dy_activity_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Search icon in the title bar; opens the filter dialog for whichever page is current.
            case R.id.iv_titlie_right_search:
                showSearchDialog();
                break;
            case R.id.tv_indicator_lift:
                // Tab clicks only move the pager; onPageSelected then updates both indicators.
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
        // With two pages, any position other than 0 means the right tab.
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
        View view = View.inflate(this, R.layout.xypl_search_item_layout, null);
        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        final TextView tvHydd = (TextView) view.findViewById(R.id.tv_search_hydd);
        final CheckBox cbYl = (CheckBox) view.findViewById(R.id.cb_yrl);
        final CheckBox cbWl = (CheckBox) view.findViewById(R.id.cb_wrl);
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both time views are passed so the picker can use the other one as the bound for
                // the range.
                SelectTimeUtils.selectStartTime(XyplListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(XyplListActivity.this, tvStratTime, tvEndTime);
            }
        });
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The views keep their text after dismiss, so reading them after closing the
                // dialog is fine.
                String title = tvTitle.getText().toString().trim();
                String hydd = tvHydd.getText().toString().trim();
                String strTime = tvStratTime.getText().toString().trim();
                String endTIme = tvEndTime.getText().toString().trim();
                // caina is "" when neither box is checked, "是" for cbYl, and "否" for cbWl. If both
                // are checked, the later check wins and gives "否".
                String caina = "";
                if (cbYl.isChecked()) {
                    caina = "是";
                }
                if (cbWl.isChecked()) {
                    caina = "否";
                }
                // The current page picks the key suffix, so each tab keeps its own filter set.
                if (vp.getCurrentItem() == 0) {
                    SharedPreferencesHelper.putString(XyplListActivity.this, "title01", title);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "startT01", strTime);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "endT01", endTIme);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "caina01", caina);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "hydd01", hydd);
                    // Sent only after all five values are written.
                    XyplListActivity.this.sendBroadcast(new Intent("com.refrash01"));
                } else {
                    SharedPreferencesHelper.putString(XyplListActivity.this, "title02", title);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "startT02", strTime);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "endT02", endTIme);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "caina02", caina);
                    SharedPreferencesHelper.putString(XyplListActivity.this, "hydd02", hydd);
                    // Same five values for page 1, under the "02" keys and the "com.refrash02"
                    // action.
                    XyplListActivity.this.sendBroadcast(new Intent("com.refrash02"));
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
        // Blanks every filter key for both pages so the next opening starts unfiltered.
        SharedPreferencesHelper.putString(this, "title01", "");
        SharedPreferencesHelper.putString(this, "startT01", "");
        SharedPreferencesHelper.putString(this, "endT01", "");
        SharedPreferencesHelper.putString(this, "caina01", "");
        SharedPreferencesHelper.putString(this, "hydd01", "");
        SharedPreferencesHelper.putString(this, "title02", "");
        SharedPreferencesHelper.putString(this, "startT02", "");
        SharedPreferencesHelper.putString(this, "endT02", "");
        SharedPreferencesHelper.putString(this, "caina02", "");
        SharedPreferencesHelper.putString(this, "hydd02", "");
    }
}
