/*
 * Shows one item passed under the bundle key listBean: its title, its HTML contents in a WebView
 * and its attached files in a grid. initData builds the adapter and fills the file list.
 * initListener then registers this activity as the button's click listener and as the adapter's
 * item listener, so initData must run before it. The iv_back click and the system back key both
 * make the same SetLiuLanLiangUtils.setLiuLanLiang call with txtid.
 */
package com.evmerel.xfhqssp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evmerel.xfhqssp.Bean.FileBean;
import com.evmerel.xfhqssp.Bean.MianListDataBean;
import com.evmerel.xfhqssp.MyGridView;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.apapter.LookPhotoGridViewAdapter;
import com.evmerel.xfhqssp.utils.OpenFileUtils;
import com.evmerel.xfhqssp.utils.SetLiuLanLiangUtils;
import com.evmerel.xfhqssp.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/*
*
* 活动播报详情
*
* */
public class HdbbDetialActivity extends BaseActivity implements LookPhotoGridViewAdapter.ChoeseItemListener{
    private Button btnXuex;
    private TextView tvTitle;
    private WebView tvContent;
    private MyGridView gv;
    private List<FileBean> list = new ArrayList<>();
    private LookPhotoGridViewAdapter lookPhotoAdapter;
    /**
     * Passed to SetLiuLanLiangUtils on the way back; it stays empty if the item has no txtid.
     */
    private String txtid="";
    @Override
    protected void initView() {
        btnXuex = (Button) findViewById(R.id.btn_set_xx);
        tvTitle = (TextView) findViewById(R.id.tv_xx_detial_tiele);
        tvContent = (WebView) findViewById(R.id.tv_xx_detial_content);
        gv = (MyGridView) findViewById(R.id.gv_detail_up_file);
        showBack(true);
        getIntent().getStringExtra("title");
        setTitle("详情");
    }

    @Override
    protected void initData() {
        lookPhotoAdapter=new LookPhotoGridViewAdapter(this,list);
        gv.setAdapter(lookPhotoAdapter);
        Bundle bundle=getIntent().getExtras();
        if(null!=bundle){
            MianListDataBean.ListBean listBean= (MianListDataBean.ListBean) bundle.getSerializable("listBean");
            String title=listBean.getTitle();
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            String txtid1=listBean.getTxtid();
            if(!TextUtils.isEmpty(txtid1)){
                txtid=txtid1;
            }

            String content=listBean.getContents();

            if(!TextUtils.isEmpty(content)){
                Log.i("content-html",content);
                // The WebView gets a null base URL, so relative image paths would not resolve.
                // Prefixing them turns src='/img/a.png' into MAIN_URL followed by /img/a.png. Only
                // the exact text img src=' is rewritten, so double-quoted src attributes are left
                // as they are.
                content=content.replace("img src='", "img src='"+ UrlUtils.MAIN_URL);

                tvContent.getSettings().setLoadWithOverviewMode(true);
                tvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

            }

            //附件
            List<MianListDataBean.ListBean.FileListBean> flielist=listBean.getFileList();
            if(null!=flielist&&flielist.size()>0){
                for(int i=0;i<flielist.size();i++){
                    MianListDataBean.ListBean.FileListBean fileListBean=flielist.get(i);
                    FileBean fileBean=new FileBean();
                    fileBean.setDescription(fileListBean.getDescription());
                    fileBean.setExt(fileListBean.getExt());
                    fileBean.setName(fileListBean.getName());
                    fileBean.setPath(fileListBean.getPath());
                    list.add(fileBean);
                }
            }

        }

        // Runs whether or not a bundle was present, because the adapter was attached to the grid
        // before any items were added.
        lookPhotoAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initListener() {
        btnXuex.setOnClickListener(this);
        lookPhotoAdapter.setChoeseItemListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the iv_back id is acted on; any other clicked id falls through the switch with no
        // effect.
        switch (v.getId()){
            case R.id.iv_back:
                SetLiuLanLiangUtils.setLiuLanLiang(this,txtid);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as the iv_back click, so both exits make the same
        // SetLiuLanLiangUtils call with txtid.
        SetLiuLanLiangUtils.setLiuLanLiang(this,txtid);
    }

    @Override
    public void choeseItem(int position) {
        FileBean fileBean=list.get(position);
        String name=fileBean.getName();
        // Files open from MAIN_URL plus the stored relative path, the same prefix used for the
        // inline images.
        String fileHttpUrl= UrlUtils.MAIN_URL +fileBean.getPath();
        OpenFileUtils.openFile(HdbbDetialActivity.this,fileHttpUrl,name);
    }



    @Override
    protected int getLyaoutId() {
        return R.layout.hdbb_detial_activity_layout;
    }


}
