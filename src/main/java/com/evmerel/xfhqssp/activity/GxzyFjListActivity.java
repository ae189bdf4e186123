/*
 * Shows one shared resource passed in the launching intent under the bundle key listBean: its
 * title, its uploader name and its attached files in a grid. initData builds the grid adapter and
 * fills the file list, and initListener then attaches handlers to that adapter, so initData must
 * run first or the adapter field is still null. Tapping a file opens it from MAIN_URL plus its
 * stored path. The download button appears only when the stored kind is 党员 and the item is not
 * marked 已下载; it posts the item's txtid to XZ_GXZY and closes the screen once the reply reports
 * success.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.FileBean;
import com.evmerel.xfhqssp.Bean.GxzyListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.MyGridView;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.LookPhotoGridViewAdapter;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.OpenFileUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GxzyFjListActivity extends BaseActivity {
    private Button btnXz;
    private TextView tvTitle;
    private TextView tvGxr;
    private MyGridView gv;
    /**
     * Handed to lookPhotoAdapter in initData and indexed by grid position in the file click
     * handler, so its order must match the order of the grid cells.
     */
    private List<FileBean> list = new ArrayList<>();
    private LookPhotoGridViewAdapter lookPhotoAdapter;
    /**
     * Sent as txtid in the download request; it stays empty if there is no bundle, no item, or the
     * item's txtid is empty.
     */
    private String txtid="";
    @Override
    protected void initView() {
        btnXz = (Button) findViewById(R.id.btn_set_xz);
        tvTitle = (TextView) findViewById(R.id.tv_xx_detial_tiele);
        tvGxr = (TextView) findViewById(R.id.tv_xx_detial_gxr);
        gv = (MyGridView) findViewById(R.id.gv_detail_up_file);
        showBack(true);
        setTitle("资源详情");
    }

    @Override
    protected void initData() {
        // Cleared before the adapter is built so that running initData again does not append the
        // same attachments twice.
        list.clear();
        lookPhotoAdapter=new LookPhotoGridViewAdapter(this,list);
        gv.setAdapter(lookPhotoAdapter);

        Bundle bundle=getIntent().getExtras();
        if(null!=bundle){
            GxzyListBean.ListBean listBean= (GxzyListBean.ListBean) bundle.getSerializable("listBean");
            if(null!=listBean){
                String title=listBean.getTitle();
                if(!TextUtils.isEmpty(title)){
                    tvTitle.setText(title);
                }
                String gxr=listBean.getUploadname();
                if(!TextUtils.isEmpty(gxr)){
                    tvGxr.setText(gxr);
                }
                String txtid1=listBean.getTxtid();
                if(!TextUtils.isEmpty(txtid1)){
                    txtid=txtid1;
                }
                //权限
                String kind= SharedPreferencesHelper.getString(this,"kind","");
                // Visibility is only ever raised here, never lowered: kind 党员 with any ifdownload
                // value other than 已下载 shows the button, and every other case leaves it as the
                // layout declares it.
                if(TextUtils.equals(kind,"党员")){
                    if(!TextUtils.equals(listBean.getIfdownload(),"已下载")){
                        btnXz.setVisibility(View.VISIBLE);
                    }
                }

                // Each server file entry is copied field by field into a FileBean, the type the
                // grid adapter takes; a null or empty file list leaves the grid empty.
                List<GxzyListBean.ListBean.FileListBean> flielist=listBean.getFileList();
                if(null!=flielist&&flielist.size()>0){
                    for(int i=0;i<flielist.size();i++){
                        GxzyListBean.ListBean.FileListBean fileListBean=flielist.get(i);
                        FileBean fileBean=new FileBean();
                        fileBean.setDescription(fileListBean.getDescription());
                        fileBean.setExt(fileListBean.getExt());
                        fileBean.setName(fileListBean.getName());
                        fileBean.setPath(fileListBean.getPath());
                        list.add(fileBean);
                    }
                }

                // Needed because the adapter was attached to the grid before any items were added.
                lookPhotoAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void initListener() {
        //附件
        lookPhotoAdapter.setChoeseItemListener(new LookPhotoGridViewAdapter.ChoeseItemListener() {
            @Override
            public void choeseItem(int pos) {
                FileBean fileBean=list.get(pos);
                String name=fileBean.getName();
                // Stored paths are relative to the server root; a path such as /upload/a.pdf is
                // opened as MAIN_URL followed by /upload/a.pdf.
                String fileHttpUrl= UrlUtils.MAIN_URL +fileBean.getPath();
                OpenFileUtils.openFile(GxzyFjListActivity.this,fileHttpUrl,name);
            }
        });

        //下载
        btnXz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setXz();
            }
        });

    }

    /*
    *
    * 下载
    *
    * */
    private void setXz(){
        // A missing loginid does not stop the request; it is sent as an empty string.
        String loginid=SharedPreferencesHelper.getString(this,"loginid","");
        if(TextUtils.isEmpty(loginid)){
            loginid="";
        }
        // The dialog is dismissed on each way out: a network error, a server reply, or an
        // exception thrown while the request is built.
        final KProgressHUD dialog = DialogUtils.showDia(this,"");

        Map<String,String> map=new HashMap<>();
        map.put("loginid",loginid);
        map.put("txtid",txtid);
        // kind is always sent as 党员, the only kind for which initData shows this button.
        map.put("kind","党员");

        Log.e("string","map="+map);
        try {
            OkHttpUtils.postString().url(UrlUtils.XZ_GXZY)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(this)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String respon=response.body().string();
                            Log.e("string","string="+respon);
                            // The reply is a JSON object whose d field holds a string; that string
                            // is returned here and reaches onResponse as o.
                            Map mapData= new Gson().fromJson(respon,Map.class);
                            String result=(String) mapData.get("d");
                            Log.e("string","string="+result);
                            return result;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.dismiss();
                            Log.e("string","e="+e.toString());
                            Toast.makeText(GxzyFjListActivity.this,"网络错误！",Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(Object o, int id) {
                            dialog.dismiss();
                            // Success is judged by a substring match, so any d value containing
                            // success counts; every other value shows the failure toast and keeps
                            // the screen open.
                            if(((String)o).contains("success")){
                                Toast.makeText(GxzyFjListActivity.this,"操作成功！",Toast.LENGTH_SHORT).show();
                                // Sends four refresh actions so that any receiver registered for
                                // them can reload before this screen finishes.
                                sendBroadcast(new Intent("com.refrash"));
                                sendBroadcast(new Intent("com.refrash01"));
                                sendBroadcast(new Intent("com.refrash02"));
                                sendBroadcast(new Intent("com.refrash04"));
                                finish();
                            }else{
                                Toast.makeText(GxzyFjListActivity.this,"操作失败！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }catch (Exception e){
            dialog.dismiss();
            Log.e("string","e="+e.toString());
            Toast.makeText(this,"数据出错！",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int getLyaoutId() {
        return R.layout.gxzyfj_dzz_activity_layout;
    }

}
