/*
 * Shows two fragment pages in a ViewPager, with left and right indicator tabs that track the
 * current page, plus one search dialog shared by both pages. Tab clicks move the pager, and
 * onPageSelected updates the tabs. Confirming the dialog writes the trimmed title, time range and
 * hddd fields under the 01 or 02 keys, chosen by the current page, and broadcasts com.refrash01 or
 * com.refrash02. onDestroy empties all eight keys.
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
import com.evmerel.xfhqssp.fragment.XmhdAllFragment_dy;
import com.evmerel.xfhqssp.fragment.XmhdMyFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DyXmhdListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab selected state is changed only in initData and onPageSelected.
     */
    private TextView tvLift,tvRight;
    private ViewPager vp;
    /**
     * Index 0 is the left tab and index 1 the right tab. Both onClick and the key routing in
     * showSearchDialog depend on this order.
     */
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected int getLyaoutId() {
        return R.layout.xmhd_dy_activity_layout;
    }

    @Override
    protected void initView() {
        // initData and initListener dereference these fields, so this has to run before them.
        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("项目活动");
        showRightIv(true);
    }

    @Override
    protected void initData() {
        // Each fragment is created once, and getItem returns these same instances.
        list.add(new XmhdAllFragment_dy());
        list.add(new XmhdMyFragment_dy());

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
        // The screen starts on the left page with only the left tab marked.
        vp.setCurrentItem(0);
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
        switch (v.getId()){
            case R.id.tv_indicator_lift:
                // Only the page moves here. The tabs follow through onPageSelected.
                vp.setCurrentItem(0);
                break;
            case R.id.tv_indicator_right:
                vp.setCurrentItem(1);
                break;
            case R.id.iv_titlie_right_search:
                // One dialog serves both pages. The current page is read when the confirm button
                // is pressed, not when the dialog opens.
                showSearchDialog();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the right tab, so exactly one tab is marked at a time.
        if(position == 0){
            tvLift.setSelected(true);
            tvRight.setSelected(false);
        }else {
            tvLift.setSelected(false);
            tvRight.setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void showSearchDialog(){
        // The view is built fresh on each call, so earlier input and stored filter values are not
        // shown in the fields.
        View search_view = View.inflate(this,R.layout.xmhd_search_item_layout,null);
        final TextView tvStratTime = (TextView) search_view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) search_view.findViewById(R.id.tv_ask_time_end);
        final TextView tvHddd = (TextView) search_view.findViewById(R.id.tv_search_hddd);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both picker calls the field being set is passed last, with the other end of
                // the range before it.
                SelectTimeUtils.selectStartTime(DyXmhdListActivity.this,tvEndTime,tvStratTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyXmhdListActivity.this,tvStratTime,tvEndTime);
            }
        });

        TextView tvTitle = (TextView) search_view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this,search_view);
        View btnSure = search_view.findViewById(R.id.btn_dia01_ok);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first. The captured TextViews keep their text, so reading them
                // afterwards still works.
                dialog.dismiss();
                String getTitle = tvTitle.getText().toString().trim();
                String getHddd = tvHddd.getText().toString().trim();
                String getSartT = tvStratTime.getText().toString().trim();
                String getEndT = tvEndTime.getText().toString().trim();
                // filter values are stored per page and the matching list is told to refresh
                // Page 0 writes the 01 keys and sends com.refrash01. Every other page writes the
                // 02 keys and sends com.refrash02. Blank fields are stored as "".
                if(vp.getCurrentItem() == 0){
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"title01",getTitle);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"startT01",getSartT);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"endT01",getEndT);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"hddd01",getHddd);
                    sendBroadcast(new Intent("com.refrash01"));
                }else {
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"title02",getTitle);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"startT02",getSartT);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"endT02",getEndT);
                    SharedPreferencesHelper.putString(DyXmhdListActivity.this,"hddd02",getHddd);
                    sendBroadcast(new Intent("com.refrash02"));
                }
            }
        });
        View close = search_view.findViewById(R.id.iv_dia01_clese);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Also clears title01, startT01 and endT01, which DyWdscListActivity writes too, so both
        // screens see empty values for those keys afterwards.
        super.onDestroy();
        SharedPreferencesHelper.putString(this,"title01","");
        SharedPreferencesHelper.putString(this,"startT01","");
        SharedPreferencesHelper.putString(this,"endT01","");
        SharedPreferencesHelper.putString(this,"hddd01","");

        SharedPreferencesHelper.putString(this,"title02","");
        SharedPreferencesHelper.putString(this,"startT02","");
        SharedPreferencesHelper.putString(this,"endT02","");
        SharedPreferencesHelper.putString(this,"hddd02","");
    }
}
