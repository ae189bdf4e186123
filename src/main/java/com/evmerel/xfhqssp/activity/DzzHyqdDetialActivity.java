/*
 * Shows the details of one meeting that the caller passes in as a serialized list item, and opens
 * MapActivity_dj at the meeting's coordinates. initView chooses between the check-in button and
 * the linQdryxx block from the stored "kind". initData fills the text views, may then hide or show
 * the button from the wqdlist text, the stored name and IFfinish, and parses lng and lat. Both
 * buttons check the coordinates against fixed ranges before starting the map screen.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.xfhqssp.Bean.GetHuiYiListBean;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

/**
 * 会议签到详情
 */
public class DzzHyqdDetialActivity extends BaseActivity {
    /**
     * Holds the most recently created instance, assigned in initView.
     */
    public static DzzHyqdDetialActivity hyqd;
    private TextView tvTitle;
    private TextView tvStime;
    private TextView tvEtime;
    private TextView tvHydd;
    private TextView tvHyCjry;
    private TextView tvYqd;
    private TextView tvWqd;
    private TextView tvContent;
    private LinearLayout linQdryxx;
    private Button btnQqd;

    private String txtid = "";

    /**
     * Both coordinates stay at 0.0 when the item gives no coordinate text, and 0.0 lies outside
     * the ranges onClick accepts, so the buttons then show only the error toast.
     */
    double lng = 0.0;

    double lat = 0.0;//纬度


    @Override
    protected int getLyaoutId() {
        return R.layout.hyqd_detial_activity_layout;
    }

    @Override
    protected void initView() {
        hyqd = this;
        btnQqd =  (Button)findViewById(R.id.btn_set_qqd);
         tvTitle = (TextView) findViewById(R.id.tv_hyqd_detial_tiele);
         tvStime = (TextView) findViewById(R.id.tv_hyqd_detial_stime);
         tvEtime = (TextView) findViewById(R.id.tv_hyqd_detial_etime);
         tvHydd = (TextView) findViewById(R.id.tv_hyqd_detial_dd);
         tvHyCjry = (TextView) findViewById(R.id.tv_hyqd_detial_cjry);
         tvYqd = (TextView) findViewById(R.id.tv_hyqd_detial_yqd);
         tvWqd = (TextView) findViewById(R.id.tv_hyqd_detial_wqd);
         tvContent = (TextView) findViewById(R.id.tv_hyqd_detial_content);
        linQdryxx = (LinearLayout) findViewById(R.id.lin_hyqd_detial_qdryxx);
        showBack(true);
        setTitle("会议详情");


        // This sets only the starting visibility; initData can later hide or re-show the button.
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        if (TextUtils.equals(kind,"党员")){
            btnQqd.setVisibility(View.VISIBLE);
            linQdryxx.setVisibility(View.GONE);
        }else{
            btnQqd.setVisibility(View.GONE);
            linQdryxx.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras){
            // Without extras or an item, every view keeps its layout text and the coordinates stay
            // 0.0.
            GetHuiYiListBean.ListBean listBean= (GetHuiYiListBean.ListBean) extras.getSerializable("listBean");
            if (listBean != null){

                String strTitle = listBean.getTitle();
                if (!TextUtils.isEmpty(strTitle)){
                    tvTitle.setText(strTitle);
                }
                // txtid stays "" unless the item supplies one; it is forwarded to the map screen.
                String txtid1 = listBean.getTxtid();
                if (!TextUtils.isEmpty(txtid1)){
                    this.txtid = listBean.getTxtid();
                }
                String strContents = listBean.getContents();
                if (!TextUtils.isEmpty(strContents)){
                    // The contents are decoded twice. The first pass turns escaped entities into
                    // markup text, and the second renders it: "&lt;b&gt;x&lt;/b&gt;" becomes
                    // "<b>x</b>", then a bold x.
                    tvContent.setText(Html.fromHtml(Html.fromHtml(strContents).toString()));
                }
                String hystime = listBean.getHystime();
                if (!TextUtils.isEmpty(hystime)){

                    tvStime.setText(hystime);
                }
                String hyetime = listBean.getHyetime();
                if (!TextUtils.isEmpty(hyetime)){
                    tvEtime.setText(hyetime);
                }
                String address = listBean.getAddress();
                if (!TextUtils.isEmpty(address)){
                    tvHydd.setText(address);
                }
                String wqdlist = listBean.getWqdlist();

                String name = SharedPreferencesHelper.getString(this, "mingzi", "");

                if (!TextUtils.isEmpty(wqdlist)) {
                    tvWqd.setText(wqdlist);

                    // The button ends up visible only when the stored name occurs in wqdlist and
                    // IFfinish does not equal the finished value. Example: wqdlist "A,B" and name
                    // "B" show it unless the meeting is marked finished. An empty wqdlist leaves
                    // the visibility from initView.
                    if (!wqdlist.contains(name)) {
                        btnQqd.setVisibility(View.GONE);
                    } else {
                        //是否结束
                        btnQqd.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(listBean.getIFfinish(), "已结束")) {
                            btnQqd.setVisibility(View.GONE);
                        }
                    }


                }

                String yqdlist = listBean.getYqdlist();
                if (!TextUtils.isEmpty(yqdlist)){
                    tvYqd.setText(yqdlist);
                }

                // Coordinates arrive as text; after trimming, empty text leaves the 0.0 default in
                // place.
                String sMinuLongitude = listBean.getLng().trim();

                String sMinuLatitude = listBean.getLat().trim();

                if (!TextUtils.isEmpty(sMinuLongitude)){
                    lng = Double.parseDouble(sMinuLongitude);
                }
                if (!TextUtils.isEmpty(sMinuLatitude)){
                    lat = Double.parseDouble(sMinuLatitude);
                }



            }








        }



    }

    @Override
    protected void initListener() {
        // Both buttons are handled in onClick below.
        btnQqd.setOnClickListener(this);
        findViewById(R.id.btn_look_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_set_qqd:

                // Accepted only when lng is within 90 to 130 and lat within 10 to 70, inclusive.
                // Example: lng 116.4 and lat 39.9 pass, while the default 0.0 fails on lng below
                // 90.
                if ( lng < 90|| lng >130|| lat>70|| lat<10){
                    Toast.makeText(DzzHyqdDetialActivity.this, "会议坐标出错，请先检查！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, MapActivity_dj.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("txtid",txtid);
                // The "show" extra is added only while the check-in button is visible, so the map
                // screen gets it exactly when the checks in initData left the button shown.
                if (btnQqd.getVisibility() == View.VISIBLE) {
                    intent.putExtra("show", "show");
                }

                startActivity(intent);
                break;

            case R.id.btn_look_map:
                // Same range check and same intent as the check-in case; the two cases differ only
                // in which button started them.
                if ( lng < 90 || lng >130 || lat>70 || lat<10){
                    Toast.makeText(DzzHyqdDetialActivity.this, "会议坐标出错，请先检查！", Toast.LENGTH_SHORT).show();
                    return;
                }



                Intent intent1 = new Intent(this, MapActivity_dj.class);
                intent1.putExtra("lat", lat);
                intent1.putExtra("lng", lng);
                intent1.putExtra("txtid", txtid);
                if (btnQqd.getVisibility() == View.VISIBLE) {
                    intent1.putExtra("show","show");
                }
                startActivity(intent1);
                break;
        }

    }
}
