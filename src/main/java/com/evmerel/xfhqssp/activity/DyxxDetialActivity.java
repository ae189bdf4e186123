/*
 * Shows one study item passed in the intent extras: its title, its HTML body and its attached
 * files in a grid, and it opens a file when its cell is chosen. The set-studied button appears
 * only for a user whose stored kind is 党员 and an item whose ifxx is 未学习. Pressing it posts the
 * login id and the item's txtid as JSON. A reply whose d field contains success sends four refresh
 * broadcasts and closes the screen. initData fills txtid and the file list that setData and
 * choeseItem later read, and it creates the adapter that initListener needs.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.DangYuanXxBean;
import com.evmerel.xfhqssp.Bean.FileBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.MyGridView;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.LookPhotoGridViewAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.OpenFileUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class DyxxDetialActivity extends BaseActivity implements LookPhotoGridViewAdapter.ChoeseItemListener {
    private Button btnXuex;
    private TextView tvTitle;
    private TextView tvContent;
    private MyGridView gv;

    /**
     * These are the attachment entries shown by the grid, and grid positions in choeseItem index
     * into this list.
     */
    private List<FileBean> list = new ArrayList<>();
    private LookPhotoGridViewAdapter lookPhotoAdapter;
    /**
     * This stays empty when the item carries no txtid, and in that case setData posts an empty
     * txtid.
     */
    private String txtid="";

    @Override
    protected void initView() {
        btnXuex = (Button) findViewById(R.id.btn_set_xx);
        tvTitle = (TextView) findViewById(R.id.tv_xx_detial_tiele);
        tvContent = (TextView) findViewById(R.id.tv_xx_detial_content);
        gv = (MyGridView) findViewById(R.id.gv_detail_up_file);

        showBack(true);
        setTitle("学习详情");

    }

    @Override
    protected void initData() {
        // The adapter is created even when there are no extras, so initListener always has one to
        // attach its listener to.
        lookPhotoAdapter = new LookPhotoGridViewAdapter(this, list);
        gv.setAdapter(lookPhotoAdapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist they must hold a "listBean". DzzDangYuanXXListActivity puts one
            // under that key.
            DangYuanXxBean.ListBean listBean = (DangYuanXxBean.ListBean) extras.getSerializable("listBean");
            String ifxx = listBean.getIfxx();

            String kind = SharedPreferencesHelper.getString(this, "kind", "");
            // TextUtils.equals accepts null, so a missing kind or ifxx leaves the button as the
            // layout set it.
            if (TextUtils.equals(kind,"党员")&&TextUtils.equals(ifxx,"未学习")){
                btnXuex.setVisibility(View.VISIBLE);
            }

            String title = listBean.getTitle();
            if (!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(listBean.getTxtid())){
                txtid=listBean.getTxtid();
            }

            String contents = listBean.getContents();
            if (!TextUtils.isEmpty(contents)) {
                // Contents are decoded twice. The first pass turns escaped entities into markup
                // text, and the second renders it. For example, "&lt;b&gt;x&lt;/b&gt;" becomes
                // "<b>x</b>" and then a bold x.
                tvContent.setText(Html.fromHtml(Html.fromHtml(contents).toString()));
            }
            // Each FileListBean is copied field by field into a FileBean, the type the grid
            // adapter takes. A null or empty file list adds nothing.
            List<DangYuanXxBean.ListBean.FileListBean> fileList = listBean.getFileList();
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    DangYuanXxBean.ListBean.FileListBean fileListBean = fileList.get(i);
                    FileBean fileBean=new FileBean();
                    fileBean.setDescription(fileListBean.getDescription());
                    fileBean.setExt(fileListBean.getExt());
                    fileBean.setName(fileListBean.getName());
                    fileBean.setPath(fileListBean.getPath());
                    list.add(fileBean);
                }

            }
        }
        // One notify after the loop covers every added entry, and it also runs when there were no
        // extras.
        lookPhotoAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initListener() {
        btnXuex.setOnClickListener(this);
        lookPhotoAdapter.setChoeseItemListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_set_xx:
                setData();
                break;
        }
    }

    /**
     * The progress dialog is dismissed in both onError and onResponse, so it closes however the
     * request ends.
     */
    private void setData() {
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        if (TextUtils.isEmpty(loginid))loginid="";
        final KProgressHUD hud1 =  DialogUtils.showDia(this,"");

        Map<String, String> map=new HashMap<>();
        map.put("loginid",loginid);
        map.put("txtid",txtid);
        Log.e("string","map="+map);


        OkHttpUtils
                .postString()
                .url(UrlUtils.SET_YI_XUE)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is a JSON object whose d field is a string. Only that string is
                        // passed on, and it is null when d is absent.
                        String s = response.body().string();
                        Log.e("string", "string=" + s);
                        Map maps = new Gson().fromJson(s, Map.class);

                        String d = (String) maps.get("d");
                        Log.e("string", "string=" + d);

                        return d;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hud1.dismiss();
                        Log.e("string", "e=" + e.toString());
                        Toast.makeText(DyxxDetialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hud1.dismiss();

                        // Success is a substring test, so any d text that contains "success"
                        // counts as success.
                        if (response.contains("success")){
                            Toast.makeText(DyxxDetialActivity.this, "设定成功！", Toast.LENGTH_SHORT).show();
                            // com.refrash is the action DzzDangYuanXXListActivity registers for,
                            // and receiving it makes that screen reload its list. The other three
                            // actions are sent as well.
                            sendBroadcast(new Intent("com.refrash"));
                            sendBroadcast(new Intent("com.refrash01"));
                            sendBroadcast(new Intent("com.refrash02"));
                            sendBroadcast(new Intent("com.refrash03"));
                            finish();
                        }else {
                            // The screen stays open on failure, so the button can be pressed
                            // again.
                            Toast.makeText(DyxxDetialActivity.this, "操作失败,请重新设定！", Toast.LENGTH_SHORT).show();
                        }



                    }
                });

    }


    @Override
    public void choeseItem(int position) {
        // The position indexes the same list the adapter was built with. The file's path is
        // appended to UrlUtils.MAIN_URL directly, with nothing inserted between the two.
        FileBean fileBean = list.get(position);
        String name = fileBean.getName();
        OpenFileUtils.openFile(this,UrlUtils.MAIN_URL+fileBean.getPath(),name);

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.dyxx_detial_activity_layout;
    }


}
