/*
 * Shows the saved "mingzi" name and acts as a menu. Each of seven rows opens a different list or
 * detail activity through one shared onClick. No data is loaded here; the screen only reads one
 * preference and starts other screens.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

/*
* 关于我们
* */

public class OnWeActivity extends BaseActivity{

    private TextView tvName;

    @Override
    protected void initView() {
        tvName = (TextView) findViewById(R.id.tv_on_we_name);

        setTitle("关于我们");
        showBack(true);

        // Falls back to "" when nothing was saved, so the name view is blank rather than showing
        // the layout text.
        String mingzi = SharedPreferencesHelper.getString(this, "mingzi", "");
        tvName.setText(mingzi);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for every row, so each id registered here must have
        // a matching case in onClick.
        findViewById(R.id.lin_on_we_zbjbxx).setOnClickListener(this);
        findViewById(R.id.lin_on_we_dyjbxx).setOnClickListener(this);
        findViewById(R.id.lin_on_we_hdjl).setOnClickListener(this);
        findViewById(R.id.lin_on_we_jfgl).setOnClickListener(this);
        findViewById(R.id.lin_on_we_lpgl).setOnClickListener(this);
        findViewById(R.id.lin_on_we_tjfx).setOnClickListener(this);
        findViewById(R.id.lin_on_we_dfjnqk).setOnClickListener(this);
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.on_we_activity_layout;
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the ids it knows before this switch runs.
        super.onClick(v);
        // Ids with no case here do nothing in this class.
        switch (v.getId()){
            case R.id.lin_on_we_zbjbxx://支部基本信息
                startActivity(new Intent(this,JiGouInforActivity.class));
                break;
            case R.id.lin_on_we_dyjbxx://党员基本信息
                startActivity(new Intent(this,DyListActivity.class));
                break;
            case R.id.lin_on_we_hdjl://活动记录
                startActivity(new Intent(this,HdjlListActivity.class));
                break;
            case R.id.lin_on_we_jfgl:
                startActivity(new Intent(this,JfglListActivity.class));
                break;
            case R.id.lin_on_we_lpgl://礼品管理
                Intent intent = new Intent(this, JplbInforListActivity.class);
                // Only the gift row passes the "show" extra to JplbInforListActivity.
                intent.putExtra("show","show");
                startActivity(intent);
                break;
            case R.id.lin_on_we_tjfx://统计分析
                startActivity(new Intent(this,DzzTongJiActivity.class));
                break;
            case R.id.lin_on_we_dfjnqk:
                startActivity(new Intent(this,DyDfjnqkListActivity.class));
                break;
        }
    }
}
