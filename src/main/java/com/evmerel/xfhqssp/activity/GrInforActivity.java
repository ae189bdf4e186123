/*
 * Screen titled "个人信息" with a back button; it only supplies its layout and has no listeners or
 * data loading.
 */
package com.evmerel.xfhqssp.activity;

import com.evmerel.xfhqssp.R;

public class GrInforActivity extends BaseActivity {
    @Override
    protected void initView() {
        setTitle("个人信息");
        showBack(true);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.grxx_activity_layout;
    }
}
