/*
 * Base for the app's screens: onCreate asks the subclass for its layout id, then runs its view,
 * data and listener hooks in that order, and finally makes the status bar translucent on API 19
 * and up. The title-bar helpers look views up in the subclass layout, so they work only after
 * setContentView, that is from initView onward. The activity is the click listener for the title
 * bar and the popup menu, and subclasses extend onClick by calling super first. Requests tagged
 * with the activity are cancelled when it is destroyed.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Activity的基类，封装通用方法
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Created only by initPopuView, so the popup cases in onClick need that call to have run
     * first.
     */
    private PopupWindow popupWindow;
    private ImageView ivPupRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化布局
        setContentView(getLyaoutId());
        //初始化界面
        initView();
        //初始化数据
        initData();
        //初始化监听
        initListener();
        //初始化title
        fillTitle();
    }

    private void fillTitle() {
        // 19 is the first level that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setTitle(String title) {
        TextView tvtitle = (TextView) findViewById(R.id.tv_titile);
        tvtitle.setText(title);
    }

    public void showBack(boolean isShow) {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        // Passing true only attaches the listener; it does not make a hidden button visible again.
        if (isShow) {
            iv_back.setOnClickListener(this);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    /**
     * 返回当前界面的布局Id
     *
     * @return
     */
    protected abstract int getLyaoutId();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Only initPopuView registers this listener and sets ivPupRight and popupWindow
            // together, so this case fires only after that call.
            case R.id.iv_titlie_right:
                popupWindow.showAsDropDown(ivPupRight);
                break;
            case R.id.tv_popu_on:
                popupWindow.dismiss();
                startActivity(new Intent(BaseActivity.this, YunWeiInforActivity.class));
                break;
            case R.id.tv_popu_on_we:
                popupWindow.dismiss();
                startActivity(new Intent(BaseActivity.this, JiGouInforActivity.class));
                break;
            // Logout opens the login screen and finishes only this activity; other activities in
            // the back stack are left as they are.
            case R.id.tv_popu_out:
                popupWindow.dismiss();
                //退出登录
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkHttpUtils request built with tag(this), so its callbacks do not touch
        // the views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);

    }


    /**
     * When isShow is false, visibility is left untouched, but the view is still returned so the
     * caller can configure it.
     */
    public TextView showRight(boolean isShow, String text) {

        TextView tv = (TextView) findViewById(R.id.tv_titlie_right);
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            tv.setOnClickListener(this);
        }
        return tv;
    }

    public ImageView showRightIv(boolean isShow) {
        ImageView iv = (ImageView) findViewById(R.id.iv_titlie_right_search);
        if (isShow) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(this);
        } else {
            iv.setVisibility(View.GONE);
        }
        return iv;
    }

    public void initPopuView() {

        ivPupRight = (ImageView) findViewById(R.id.iv_titlie_right);
        ivPupRight.setVisibility(View.VISIBLE);
        ivPupRight.setOnClickListener(this);

        // The popup is built fresh on each call, so calling this twice replaces the earlier popup.
        View contentViw = View.inflate(this, R.layout.popu_view_item, null);
        TextView tvPopuOnWe = (TextView) contentViw.findViewById(R.id.tv_popu_on_we);
        LinearLayout lingygw = (LinearLayout) contentViw.findViewById(R.id.lin_pup_gywm);
        SharedPreferencesHelper.getString(this, "kind", "");

            // This row is hidden in every case; the stored kind plays no part.
            lingygw.setVisibility(View.GONE);
            contentViw.findViewById(R.id.tv_popu_on).setOnClickListener(this);

        contentViw.findViewById(R.id.tv_popu_out).setOnClickListener(this);
        tvPopuOnWe.setOnClickListener(this);

        // The true flag makes the popup focusable, and the background drawable below lets a touch
        // outside dismiss it on older platform levels.
        popupWindow = new PopupWindow(contentViw, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_delete_photo));
    }

    /**
     * 禁止字体大小
     *
     * @return
     */
    @Override
    public Resources getResources() {
        // On each call the configuration is reset to defaults, which includes a font scale of 1.0,
        // so the system font-size setting does not enlarge the app's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return super.getResources();
    }

}
