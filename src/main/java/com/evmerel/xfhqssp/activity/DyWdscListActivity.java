/*
 * Shows three fragment pages in a ViewPager, with three indicator tabs kept in step with the pager
 * and a search dialog for each page. Tab clicks move the pager, and onPageSelected marks the
 * matching tab, so the tabs follow swipes as well as taps. A search click opens showOne, showTwo
 * or showThree according to the current page. Confirming the dialog stores the trimmed fields
 * under SharedPreferences keys ending in 01, 02 or 03 and broadcasts com.refrash03, com.refrash04
 * or com.refrash05. onDestroy resets every one of those keys to an empty string.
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
import com.evmerel.xfhqssp.fragment.WdscDyxxFragment_dy;
import com.evmerel.xfhqssp.fragment.WdscGxzyFragment_dy;
import com.evmerel.xfhqssp.fragment.WdscXmhdFragment_dy;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SelectTimeUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DyWdscListActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Indicator tabs for page 0 (tvLift), page 1 (tvCenter) and page 2 (tvRight). Their selected
     * state is changed only in initData and onPageSelected.
     */
    private TextView tvLift,tvRight,tvCenter;
    private ViewPager vp;
    /**
     * Holds the pages in pager order. The index is the page number that onClick, onPageSelected
     * and the search routing compare against, so reordering the adds changes which tab, dialog and
     * keys belong to which page.
     */
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void initView() {
        // initData and initListener use the fields set here, so this has to run before them or
        // they would dereference null views.
        tvLift = (TextView) findViewById(R.id.tv_indicator_lift);
        tvCenter = (TextView) findViewById(R.id.tv_indicator_center);
        tvRight = (TextView) findViewById(R.id.tv_indicator_right);
        vp = (ViewPager) findViewById(R.id.pc_vp);
        showBack(true);
        setTitle("我的收藏");
        showRightIv(true);
    }

    @Override
    protected void initData() {
        // Each fragment is created once and kept in the list, and getItem hands back these same
        // instances rather than building new ones.
        list.add(new WdscDyxxFragment_dy());
        list.add(new WdscGxzyFragment_dy());
        list.add(new WdscXmhdFragment_dy());

        // getCount returns list.size(), so the pager has three pages at positions 0 to 2.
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
        // Only the left and right tabs are set here. tvCenter keeps its layout state until
        // onPageSelected runs.
        tvLift.setSelected(true);
        tvRight.setSelected(false);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.wdsc_dy_activity_layout;
    }

    @Override
    protected void initListener() {
        tvLift.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvCenter.setOnClickListener(this);
        // Registering the activity as the page listener keeps the tabs in step when the user
        // swipes instead of tapping a tab.
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the switch then adds this screen's own ids.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_indicator_lift:
                // Only the page changes here. The tab highlight follows through onPageSelected.
                vp.setCurrentItem(0);
                break;
            case R.id.tv_indicator_center:
                vp.setCurrentItem(1);
                break;
            case R.id.tv_indicator_right:
                vp.setCurrentItem(2);
                break;
            case R.id.iv_titlie_right_search:
                // open the search dialog matching the current page
                int item = vp.getCurrentItem();
                // Any index other than 0 or 1 falls through to showThree. For example, index 2
                // opens the dialog inflated from xmhd_search_item_layout.
                if(item == 0){
                    showOne();
                }else if(item == 1){
                    showTwo();
                }else {
                    showThree();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one tab ends up selected: position 0 selects the left tab, 1 the center tab, and
        // any other value the right tab.
        if(position == 0){
            tvLift.setSelected(true);
            tvCenter.setSelected(false);
            tvRight.setSelected(false);
        }else if(position == 1){
            tvLift.setSelected(false);
            tvCenter.setSelected(true);
            tvRight.setSelected(false);

        }else {
            tvLift.setSelected(false);
            tvCenter.setSelected(false);
            tvRight.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showOne(){
        // A new view and dialog are built on each search click. The fields start from the layout's
        // defaults, and values stored under the 01 keys are not loaded back into them.
        View search_view = View.inflate(this, R.layout.fast_look_search_item_layout,null);
        final TextView tvStratTime = (TextView) search_view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) search_view.findViewById(R.id.tv_ask_time_end);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both picker calls the field being set is passed last, and the other end of
                // the range comes before it.
                SelectTimeUtils.selectStartTime(DyWdscListActivity.this,tvEndTime,tvStratTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyWdscListActivity.this,tvStratTime,tvEndTime);
            }
        });

        TextView tvTitle = (TextView) search_view.findViewById(R.id.tv_search_qi_name);
        // The dialog is created from the inflated view before the buttons are wired, and the
        // listeners capture it so they can dismiss it.
        final Dialog dialog = DialogUtils.showSearchDyxx(this,search_view);
        View btnSure = search_view.findViewById(R.id.btn_dia01_ok);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first still leaves the captured TextViews referenced, so their text
                // is read normally afterwards.
                dialog.dismiss();
                // Values are trimmed, so a field holding only spaces is stored as an empty string.
                String getTitle = tvTitle.getText().toString().trim();
                String getSartT = tvStratTime.getText().toString().trim();
                String getEndT = tvEndTime.getText().toString().trim();
                // Page 0 uses the 01 suffix. DyXmhdListActivity also writes and clears title01,
                // startT01 and endT01, so the two screens share those entries.
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"title01",getTitle);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"startT01",getSartT);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"endT01",getEndT);
                // The intent carries no extras. The new filter values reach listeners only through
                // the keys written just above.
                sendBroadcast(new Intent("com.refrash03"));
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

    private void showTwo(){
        // Follows the same flow as showOne, with an extra jdsq field. Everything is stored under
        // the 02 keys and announced with com.refrash04.
        View search_view = View.inflate(this,R.layout.gxzy_search_item_layout,null);
        final TextView tvStratTime = (TextView) search_view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) search_view.findViewById(R.id.tv_ask_time_end);
        final TextView tvJdsq = (TextView) search_view.findViewById(R.id.tv_search_jdsq);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyWdscListActivity.this,tvEndTime,tvStratTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyWdscListActivity.this,tvStratTime,tvEndTime);
            }
        });

        TextView tvTitle = (TextView) search_view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this,search_view);
        View btnSure = search_view.findViewById(R.id.btn_dia01_ok);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String getTitle = tvTitle.getText().toString().trim();
                String getJdsq = tvJdsq.getText().toString().trim();
                String getSartT = tvStratTime.getText().toString().trim();
                String getEndT = tvEndTime.getText().toString().trim();
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"title02",getTitle);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"startT02",getSartT);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"endT02",getEndT);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"jdsq02",getJdsq);
                sendBroadcast(new Intent("com.refrash04"));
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

    private void showThree(){
        // Follows the same flow, with an hddd field, written to the 03 keys and announced with
        // com.refrash05. It inflates the same layout that DyXmhdListActivity uses for its search.
        View search_view = View.inflate(this,R.layout.xmhd_search_item_layout,null);
        final TextView tvStratTime = (TextView) search_view.findViewById(R.id.tv_ask_time_start);
        final TextView tvEndTime = (TextView) search_view.findViewById(R.id.tv_ask_time_end);
        final TextView tvHddd = (TextView) search_view.findViewById(R.id.tv_search_hddd);

        tvStratTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectStartTime(DyWdscListActivity.this,tvEndTime,tvStratTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTimeUtils.selectTimeEnd(DyWdscListActivity.this,tvStratTime,tvEndTime);
            }
        });

        TextView tvTitle = (TextView) search_view.findViewById(R.id.tv_search_qi_name);
        final Dialog dialog = DialogUtils.showSearchDyxx(this,search_view);
        View btnSure = search_view.findViewById(R.id.btn_dia01_ok);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String getTitle = tvTitle.getText().toString().trim();
                String getHddd = tvHddd.getText().toString().trim();
                String getSartT = tvStratTime.getText().toString().trim();
                String getEndT = tvEndTime.getText().toString().trim();
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"title03",getTitle);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"startT03",getSartT);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"endT03",getEndT);
                SharedPreferencesHelper.putString(DyWdscListActivity.this,"hddd03",getHddd);
                sendBroadcast(new Intent("com.refrash05"));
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
        super.onDestroy();
        // Every filter key this screen writes is set to an empty string, so a later visit does not
        // start with the previous search. The 01 keys cleared here are also the ones
        // DyXmhdListActivity reads and writes.
        SharedPreferencesHelper.putString(this,"title01","");
        SharedPreferencesHelper.putString(this,"startT01","");
        SharedPreferencesHelper.putString(this,"endT01","");

        SharedPreferencesHelper.putString(this,"title02","");
        SharedPreferencesHelper.putString(this,"startT02","");
        SharedPreferencesHelper.putString(this,"endT02","");
        SharedPreferencesHelper.putString(this,"jdsq02","");

        SharedPreferencesHelper.putString(this,"title03","");
        SharedPreferencesHelper.putString(this,"startT03","");
        SharedPreferencesHelper.putString(this,"endT03","");
        SharedPreferencesHelper.putString(this,"hddd03","");
    }
}
