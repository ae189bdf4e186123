/*
 * Screen titled "需求发布" with a back button; it only supplies its layout and has no listeners or
 * data loading.
 */
package com.evmerel.xfhqssp.activity;

import com.evmerel.xfhqssp.R;

public class FbxqActivity extends BaseActivity {
    @Override
    protected void initView() {
        setTitle("需求发布");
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
        return R.layout.fbxq_activity_layout;
    }
}
