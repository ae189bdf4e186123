/*
 * Gives each list page a shared view lifecycle: the layout from getLayoutId is inflated once and
 * kept, then initView, initData and initListener run in that order on every onCreateView. Requests
 * tagged with the fragment are cancelled in onDestroy.
 */
package com.evmerel.xfhqssp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the kept view means the three init calls below can run again on the same
        // widgets.
        if (view == null) {
            view = inflater.inflate(getLayoutId(),null);
        }
        initView(view);
        initData(view);
        initListener(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 设置布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化试图
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     * @param view
     */
    protected abstract void initData(View view);

    /**
     * 初始化监听
     * @param view
     */
    protected abstract void initListener(View view);
}
