/*
 * Shows two fragments, XqzyAllFragment_dy and XqzyMyFragment_dy, in a swipeable pager with two
 * indicator labels above it, and the labels' selected state follows the current page. Tapping a
 * label jumps to its page, and swiping reports back through onPageSelected to update the labels.
 * The search dialog writes title, date range and jdsq values into SharedPreferences under keys
 * ending in 01 or 02, chosen by the page shown when OK is pressed, then broadcasts the matching
 * refresh action. initView must run before initData and initListener, since both use the views it
 * looks up, and onDestroy blanks all eight keys.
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
import com.evmerel.xfhqssp.fragment.XqzyAllFragment_dy;
import com.evmerel.xfhqssp.fragment.XqzyMyFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DyXqzyListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView tvLift;
    private TextView tvRight;
    private ViewPager vp;

    /**
     * Pages in order: index 0 belongs to the left label and index 1 to the right label. The
     * adapter reads this list for both its items and its count.
     */
    private List<Fragment> list=new ArrayList<>();



    @Override
    protected void initView() {
        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("需求资源");
        showRightIv(true);
    }

    @Override
    protected void initData() {
        list.add(new XqzyAllFragment_dy());
        list.add(new XqzyMyFragment_dy());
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
        // The page listener is only added later in initListener, so onPageSelected cannot set the
        // labels here and they are set by hand for page 0.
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
        // super.onClick runs first for every click. This switch then handles only the two labels
        // and the search icon and ignores other ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_indicator_lift:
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
    protected int getLyaoutId() {
        return R.layout.xqzy_dy_activity_layout;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the right label, and with two pages that is position
        // 1.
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
        View view = View.inflate(this, R.layout.xqzy_search_item_layout, null);
        final TextView tvStratTime = (TextView) view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) view.findViewById(R.id.tv_ask_time_end);
        final TextView tvJdsq = (TextView) view.findViewById(R.id.tv_search_jdsq);

        // Each date field opens a picker through SelectTimeUtils and passes it both fields, with
        // start and end swapped between the two calls.
        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyXqzyListActivity.this, tvEndTime, tvStratTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyXqzyListActivity.this, tvStratTime, tvEndTime);
            }
        });


        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_search_qi_name);

        // The dialog must exist before the OK and close handlers are set, because both capture it
        // so they can dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);

        view.findViewById(R.id.btn_dia01_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The fields are read after dismiss, and the views still hold their text. Fields
                // left blank are stored as trimmed empty strings.
                String title = tvTitle.getText().toString().trim();
                String jdsq = tvJdsq.getText().toString().trim();
                String startT = tvStratTime.getText().toString().trim();
                String endT = tvEndTime.getText().toString().trim();

                // The page current at OK time picks the key set. Page 0 writes the 01 keys and
                // sends com.refrash01, and any other page writes the 02 keys and sends
                // com.refrash02. For example, searching on the right tab leaves the 01 values
                // untouched.
                if (vp.getCurrentItem()==0){
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"title01",title);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"startT01",startT);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"endT01",endT);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"jdsq01",jdsq);
                    sendBroadcast(new Intent("com.refrash01"));
                }else {
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"title02",title);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"startT02",startT);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"endT02",endT);
                    SharedPreferencesHelper.putString(DyXqzyListActivity.this,"jdsq02",jdsq);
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
        // All eight keys are blanked on destroy, so filters from this visit are not found the next
        // time the screen reads them.
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"title01","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"startT01","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"endT01","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"jdsq01","");

        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"title02","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"startT02","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"endT02","");
        SharedPreferencesHelper.putString(DyXqzyListActivity.this,"jdsq02","");
    }
}
