/*
 * Shows the details of one item that can be exchanged for points, and lets the user submit an
 * exchange request for it. initData reads a serialized bean from the intent extras, and setData
 * turns it into pager pages, indicator dots, text fields and the exchange button's state. getMyJf
 * then asks the server for the user's current points and disables the button if they fall short of
 * the item's cost. The button opens a dialog for recipient details, which leads to setDh. setDh
 * validates the details, saves them for next time and posts the request; on success it broadcasts
 * a refresh and closes the screen.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.JfInforBean;
import com.evmerel.xfhqssp.Bean.LiPingBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.evmerel.xfhqssp.view.FixedSpeedScroller;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * initData uses viewPager and linDoc, so initView must have run before it. The page-change
 * callbacks keep the indicator dots in step with the visible page.
 */
public class LiPingDatialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout linDoc;
    /**
     * Holds one prebuilt view per page. When images come from the bean, index i here matches index
     * i in imPath. In the placeholder case this list has one entry while imPath stays empty.
     */
    private List<ImageView> listIm = new ArrayList<>();
    private List<String> imPath = new ArrayList<>();
    private TextView tvName;
    private TextView tvSy;
    private TextView tvJg;
    private TextView tvSm;
    private TextView tvFs;
    private TextView tvDh;
    /**
     * Set only in getMyJf's success response. If that response never arrives, or carries no
     * current points, this stays empty and setDh sends an empty jifen.
     */
    private String jfen = "";
    /**
     * Left null when the bean has no txtbh; setDh replaces null with an empty string before
     * sending.
     */
    private String txtbh;
    private Button btnDh;

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_dzz);
        linDoc = (LinearLayout) findViewById(R.id.lin_indicator_dzz);
        tvName = (TextView) findViewById(R.id.tv_li_ping_name);
        tvSy = (TextView) findViewById(R.id.tv_li_ping_sy);
        tvJg = (TextView) findViewById(R.id.tv_item_lp_jg);
        tvSm = (TextView) findViewById(R.id.tv_li_ping_sm);

        tvDh = (TextView) findViewById(R.id.tv_dh);
        tvFs = (TextView) findViewById(R.id.tv_lp_fs);
        btnDh = (Button) findViewById(R.id.btn_dh);

        setTitle("详情");
        showBack(true);
        Intent intent = getIntent();
        String show = intent.getStringExtra("show");
        // Read-only mode for an item that has already been exchanged: the button is hidden, the
        // send status is shown and the label reads "已兑换".
        if (TextUtils.equals(show, "show")) {
            btnDh.setVisibility(View.GONE);
            tvFs.setVisibility(View.VISIBLE);
            tvDh.setText("已兑换");
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // If the extras or the bean are missing, setData never runs, so the pager has zero
            // pages and there are no dots.
            LiPingBean.ListBean listBean = (LiPingBean.ListBean) extras.getSerializable("listBean");
            if (listBean != null) {
                setData(listBean);
            }
        }

        // The adapter hands out the prebuilt views from listIm instead of creating new ones.
        // isViewFromObject can therefore compare by identity, because instantiateItem returns the
        // view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listIm.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = listIm.get(position);
                container.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the placeholder case imPath is empty, so tapping the image does
                        // nothing rather than throwing on get(position).
                        if (imPath.size() <= 0) {
                            return;
                        }
                        Intent intent = new Intent(LiPingDatialActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("strUrl", imPath.get(position));
                        startActivity(intent);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instance so that it can be added again when the page comes
                // back into range.
                container.removeView(listIm.get(position));

            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        /** 让viewpager更丝滑
         * 原理就是反射拿到ViewPager里的mScroller，替换成FixedSpeedScroller
         */
        try {
            java.lang.Class<?> cls = java.lang.Class.forName("android.support.v4.view.ViewPager");
            Field field = cls.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(this,
                    new LinearOutSlowInInterpolator());
            field.setAccessible(true);
            // If the reflection fails, the exception is only printed and the pager keeps its
            // default scroller.
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the first dot by hand, because onPageSelected is not called for the page shown at
        // start.
        if (linDoc.getChildCount() > 0) {
            linDoc.getChildAt(0).setSelected(true);
        }
    }


    /**
     * Builds the pages and the dots in the same order and in equal numbers, since onPageSelected
     * maps page index to dot index. It then fills the text views and decides whether the exchange
     * button is usable.
     */
    private void setData(LiPingBean.ListBean bean) {
        List<LiPingBean.ListBean.FileListBean> fileList = bean.getFileList();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ImageView imageView = new ImageView(this);
                // The full URL is the base URL plus the file's relative path. The same string goes
                // to Glide and to imPath for the preview screen.
                imPath.add(UrlUtils.MAIN_URL + fileList.get(i).getPath());
                Glide.with(this)
                        .load(UrlUtils.MAIN_URL + fileList.get(i).getPath())
                        .into(imageView);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                listIm.add(imageView);
            }

            // One dot per image, using a selector drawable that setSelected switches. Every dot
            // except the first gets a left margin of 7, in pixels because LayoutParams takes
            // pixels.
            for (int i = 0; i < fileList.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.indicator_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                if (i != 0) {
                    params.leftMargin = 7;
                }
                imageView.setLayoutParams(params);
                linDoc.addView(imageView);
            }
        } else {
            // These loops run exactly once, giving one placeholder page from a bundled drawable
            // and one matching dot.
            for (int i = 0; i < 1; i++) {
                ImageView imageView = new ImageView(this);
                Glide.with(this).load(R.drawable.lip02).into(imageView);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                listIm.add(imageView);
            }

            for (int i = 0; i < 1; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.indicator_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                if (i != 0) {
                    params.leftMargin = 7;
                }
                imageView.setLayoutParams(params);
                linDoc.addView(imageView);
            }
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            // The text arrives HTML-escaped. The inner pass turns entities back into markup and
            // the outer pass renders it, so "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and then a
            // bold x.
            tvName.setText(Html.fromHtml(Html.fromHtml(bean.getTitle()).toString()));
        }

        // Only the exact value "未发送" counts as not sent; any other value, including null, is shown
        // as sent.
        if (TextUtils.equals(bean.getIfsend(), "未发送")) {
            tvFs.setText("礼品暂无发送");
            tvFs.setTextColor(getResources().getColor(R.color.redColor));
        } else {
            tvFs.setText("礼品已发送");
            tvFs.setTextColor(getResources().getColor(R.color.lightBlueColor));
        }

        int ydNum = 0;
        if (!TextUtils.isEmpty(bean.getYdnum())) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
            // catches it.
            ydNum = Integer.parseInt(bean.getYdnum().trim());
        }

        int sy = 0;
        if (!TextUtils.isEmpty(bean.getNum())) {
            // Remaining stock is total minus used: for example, num "10" and ydnum "3" give 7. If
            // ydnum exceeds num the result is negative, which the check below treats as sold out.
            sy = Integer.parseInt(bean.getNum().trim()) - ydNum;
            tvSy.setText(Html.fromHtml(sy + ""));
        } else {
            tvSy.setText(Html.fromHtml("0"));
        }

        // sy stays 0 when num is empty, so a missing total also disables the button. In this
        // branch no click listener is ever attached.
        if (sy <= 0) {
            btnDh.setText("已兑完！");
            btnDh.setBackgroundResource(R.drawable.btn_bg_main_shop_press);
            btnDh.setClickable(false);
        } else {
            btnDh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDia();
                }
            });
        }

        if (!TextUtils.isEmpty(bean.getJifen())) {
            tvJg.setText(bean.getJifen());
            // The points check runs only when the item has a cost, so jfen is set only in that
            // case.
            getMyJf(Integer.parseInt(bean.getJifen().trim()));
        }

        if (!TextUtils.isEmpty(bean.getContents())) {
            tvSm.setText(Html.fromHtml(Html.fromHtml(bean.getContents()).toString()));
        }
        if (!TextUtils.isEmpty(bean.getTxtbh())) {
            txtbh = bean.getTxtbh();
        }
    }

    /**
     * Posts the stored loginid as JSON and parses the reply into a JfInforBean. It then compares
     * the user's current points with jifen, the item's cost, and disables the button when they
     * fall short.
     */
    private void getMyJf(final int jifen) {
        final KProgressHUD progressHud = DialogUtils.showDia(this, "加载中...");
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        String kind = SharedPreferencesHelper.getString(this, "kind", "");
        String data = "";
        if (!TextUtils.isEmpty(loginid)) {
            data = loginid;
        }
        Map map = new HashMap();
        map.put("loginid", data);
        Log.e("string", "map=" + map);
        OkHttpUtils
                .postString()
                .url(UrlUtils.GET_JF)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .tag(this)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        Log.e("string", "string=" + string);
                        Gson gson = new Gson();
                        // The body is a JSON object whose "d" field is a string that itself holds
                        // JSON, so it is parsed twice: first as a Map, then the "d" string as the
                        // bean.
                        Map map = gson.fromJson(string, Map.class);
                        String o = (String) map.get("d");
                        Log.e("string", "string=" + o);
                        return gson.fromJson(o, JfInforBean.class);
                    }



                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only the progress indicator closes; the button
                        // stays enabled and jfen stays empty.
                        progressHud.dismiss();
                        Log.e("string", "e=" + e.toString());


                    }



                    @Override
                    public void onResponse(Object response, int id) {
                        progressHud.dismiss();
                        JfInforBean bean = (JfInforBean) response;
                        if (!TextUtils.isEmpty(bean.getPresentjf())) {
                            int presentjf = Integer.parseInt(bean.getPresentjf().trim());
                            jfen = jifen + "";
                            // A cost equal to the current points is allowed. For example, 50
                            // points against a cost of 80 disables the button, while 80 against 80
                            // does not.
                            if (presentjf < jifen) {
                                btnDh.setText("积分不足，无法兑换！");
                                btnDh.setBackgroundResource(R.drawable.btn_bg_main_shop_press);
                                btnDh.setClickable(false);
                            }
                        } else {
                            btnDh.setText("积分不足，无法兑换！");
                            btnDh.setBackgroundResource(R.drawable.btn_bg_main_shop_press);
                            btnDh.setClickable(false);
                        }
                    }
                });
    }

    /**
     * Recipient details written by the dialog's OK handler and read by setDh.
     */
    String name = "";
    String address = "";
    String tel = "";

    private void showDia() {

        View view = View.inflate(this, R.layout.jfdh_add_item_layout, null);
        final EditText tvDhrName = (EditText) view.findViewById(R.id.tv_dhr_name);
        final EditText tvDhrLxfs = (EditText) view.findViewById(R.id.tv_dhr_lxfs);
        final EditText tvDhrJsdz = (EditText) view.findViewById(R.id.tv_dhr_jsdz);


        // Prefills the dialog with the details setDh saved after the last submission that passed
        // validation. These keys must match the ones setDh writes, spelling included.
        String lpNmae = SharedPreferencesHelper.getString(this, "lpNmae", "");
        String lpTel = SharedPreferencesHelper.getString(this, "lpTel", "");
        String lpAddress = SharedPreferencesHelper.getString(this, "lpAddress", "");

        tvDhrName.setText(lpNmae);
        tvDhrLxfs.setText(lpTel);
        tvDhrJsdz.setText(lpAddress);

        final Dialog dialog = DialogUtils.showSearchDyxx(this, view);
        View iv_dia01_clese = view.findViewById(R.id.iv_dia01_clese);
        View btn_dia01_ok = view.findViewById(R.id.btn_dia01_ok);
        iv_dia01_clese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_dia01_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so if setDh rejects an empty field the user
                // has to open the dialog again. It is then prefilled from storage, which still
                // holds the details that last passed validation.
                dialog.dismiss();
                name = tvDhrName.getText().toString();
                tel = tvDhrLxfs.getText().toString();
                address = tvDhrJsdz.getText().toString();
                setDh();
            }
        });

    }

    @Override
    protected void initListener() {
        // Both arrow views send their clicks to onClick below, which moves the pager one page at a
        // time.
        viewPager.addOnPageChangeListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                int currentItem1 = viewPager.getCurrentItem();
                // Stops at the first page so the index never goes below 0.
                if (currentItem1 == 0) {
                    return;
                }
                viewPager.setCurrentItem(--currentItem1);
                break;

            case R.id.iv_right:
                int currentItem2 = viewPager.getCurrentItem();
                // Stops at the last page, whose index is listIm.size() - 1.
                if ((listIm.size() - 1) == currentItem2) {
                    return;
                }
                viewPager.setCurrentItem(++currentItem2);
                break;
        }
    }

    @Override
    protected int getLyaoutId() {
        return R.layout.li_ping_datial_layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot whose index equals the page, which relies on setData creating
        // exactly one dot per page.
        for (int i = 0; i < linDoc.getChildCount(); i++) {
            if (i == position) {
                linDoc.getChildAt(i).setSelected(true);
            } else {
                linDoc.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Checks name, then contact, then address; the first empty field shows a toast and stops. The
     * details are saved before the request is sent, so they prefill the next dialog even if the
     * request fails.
     */
    private void setDh() {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "接收人姓名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "接收人联系方式不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "接收地址不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferencesHelper.putString(this, "lpNmae", name);
        SharedPreferencesHelper.putString(this, "lpTel", tel);
        SharedPreferencesHelper.putString(this, "lpAddress", address);

        final KProgressHUD progressHud = DialogUtils.showDia(this, "");
        String data = "";
        if (TextUtils.isEmpty(jfen)) {
            jfen = "";
        }
        // Makes the request carry an empty string instead of null when the bean had no txtbh.
        if (TextUtils.isEmpty(txtbh)) {
            txtbh = "";
        }
        String loginid = SharedPreferencesHelper.getString(this, "loginid", "");
        if (!TextUtils.isEmpty(loginid)) {
            data = loginid;
        }
        Map map = new HashMap();
        map.put("loginid", data);
        map.put("jifen", jfen);
        // Each request asks for exactly one unit.
        map.put("num", "1");
        map.put("txtbh", txtbh);
        map.put("name", name);
        map.put("tel", tel);
        map.put("address", address);
        Log.e("string", "map=" + map);
        try {
            OkHttpUtils
                    .postString()
                    .url(UrlUtils.SET_DH)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(map))
                    .tag(this)
                    .build()
                    .execute(new Callback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            Log.e("string", "string=" + string);
                            Gson gson = new Gson();
                            Map map = gson.fromJson(string, Map.class);
                            // Unwraps the same "d" string wrapper as getMyJf, but returns the
                            // inner string without parsing it further.
                            String o = (String) map.get("d");
                            Log.e("string", "string=" + o);
                            return o;
                        }



                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressHud.dismiss();
                            Log.e("string", "e=" + e.toString());
                            Toast.makeText(LiPingDatialActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();

                        }



                        @Override
                        public void onResponse(Object response, int id) {
                            progressHud.dismiss();
                            // Counts as success whenever the inner string contains "success"
                            // anywhere, with no further parsing.
                            if (((String) response).contains("success")) {
                                Toast.makeText(LiPingDatialActivity.this, "兑换成功！", Toast.LENGTH_SHORT).show();
                                // Sends the "com.refrash" action so receivers registered for it
                                // can reload, then closes this screen.
                                sendBroadcast(new Intent("com.refrash"));
                                finish();
                            } else {
                                Toast.makeText(LiPingDatialActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            progressHud.dismiss();
            Log.e("string", "e=" + e.toString());
            Toast.makeText(LiPingDatialActivity.this, "数据出错！", Toast.LENGTH_SHORT).show();
        }

    }

}
