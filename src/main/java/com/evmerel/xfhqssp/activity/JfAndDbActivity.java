/*
 * Runs a two-label tab header for points and coins. Tapping a label marks it selected and clears
 * the other one; the left label starts selected. No content or data loading is tied to the labels
 * here.
 */
package com.evmerel.xfhqssp.activity;

import android.view.View;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;

public class JfAndDbActivity extends BaseActivity {

    private TextView tvDbdh;
    private TextView tvDbmx;

    @Override
    protected void initView() {
        tvDbdh = (TextView) findViewById(R.id.tv_dbdh_dy);
        tvDbmx = (TextView) findViewById(R.id.tv_dbmx_dy);

        // The initial state matches the first onClick case, so exactly one label is selected
        // before any tap.
        tvDbdh.setSelected(true);

        setTitle("积分豆币");
        showBack(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tvDbdh.setOnClickListener(this);
        tvDbmx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_dbdh_dy:
                tvDbdh.setSelected(true);
                tvDbmx.setSelected(false);
                break;
            case R.id.tv_dbmx_dy:
                tvDbmx.setSelected(true);
                tvDbdh.setSelected(false);
                break;
        }
    }


    @Override
    protected int getLyaoutId() {
        return R.layout.jf_db_activity;
    }
}
