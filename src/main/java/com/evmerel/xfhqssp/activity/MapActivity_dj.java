/*
 * Shows a meeting's coordinates taken from the launching Intent, the device's last known position
 * and the straight-line distance between them. The sign-in button appears only when the "show"
 * extra equals "show". Signing in posts the stored loginid and kind with the meeting's txtid. On
 * success it sends three refresh broadcasts, closes a detail screen held in a static field if one
 * is set, and finishes.
 */
package com.evmerel.xfhqssp.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.R;
import com.evmerel.xfhqssp.utils.DialogUtils;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议位置: where the meeting is, where the phone is and how far apart; a member who has not
 * signed in yet ("show") signs in here.
 */
public class MapActivity_dj extends BaseActivity {

    private Button btnQd;
    /**
     * Set in initData and sent by signIn, with null sent as "".
     */
    private String txtid;

    @Override
    protected int getLyaoutId() {
        return R.layout.map_activity_layout;
    }

    @Override
    protected void initView() {
        btnQd = (Button) findViewById(R.id.btn_map_qd);
        showBack(true);
        setTitle("会议位置");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, so a meeting without coordinates shows 0 and 0 and the
        // distance is measured from that point.
        double lat = intent.getDoubleExtra("lat", 0);
        double lng = intent.getDoubleExtra("lng", 0);
        txtid = intent.getStringExtra("txtid");
        // Null or any value other than "show" hides the button, which leaves signIn unreachable.
        btnQd.setVisibility(TextUtils.equals(intent.getStringExtra("show"), "show") ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_map_meeting)).setText("会议位置：经度" + lng + "，纬度" + lat);
        TextView tvPhone = (TextView) findViewById(R.id.tv_map_phone);
        TextView tvDistance = (TextView) findViewById(R.id.tv_map_distance);
        Location phone = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            phone = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (phone == null) {
                phone = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws; phone stays null and the
            // screen reports the position as unavailable.
            e.printStackTrace();
        }
        if (phone == null) {
            tvPhone.setText("手机位置：未能获取");
            // Leaves the distance text as the layout set it, since there is nothing to measure
            // from.
            return;
        }
        tvPhone.setText("手机位置：经度" + phone.getLongitude() + "，纬度" + phone.getLatitude());
        float[] distance = new float[1];
        // Writes metres into distance[0], meeting point first; for example 1234.6 rounds to 1235
        // and shows as 相距约1235米.
        Location.distanceBetween(lat, lng, phone.getLatitude(), phone.getLongitude(), distance);
        tvDistance.setText("相距约" + Math.round(distance[0]) + "米");
    }

    @Override
    protected void initListener() {
        btnQd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_map_qd) {
            signIn();
        }
    }

    private void signIn() {
        final KProgressHUD hud = DialogUtils.showDia(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("loginid", SharedPreferencesHelper.getString(this, "loginid", ""));
        map.put("txtid", txtid == null ? "" : txtid);
        // Values the login screen stored; a missing one is sent as "".
        map.put("kind", SharedPreferencesHelper.getString(this, "kind", ""));
        OkHttpUtils.postString().url(UrlUtils.HYQD).mediaType(MyApplication.JSONMdeiaType).content(new Gson().toJson(map)).tag(this).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                Map reply = new Gson().fromJson(response.body().string(), Map.class);
                return (String) reply.get("d");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hud.dismiss();
                Toast.makeText(MapActivity_dj.this, "网络错误！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                hud.dismiss();
                // Any reply containing "success" counts as success; otherwise the reply text
                // itself is shown.
                if (!response.contains("success")) {
                    Toast.makeText(MapActivity_dj.this, response, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(MapActivity_dj.this, "签到成功！", Toast.LENGTH_SHORT).show();
                // Three separate actions, so any screen listening on one of them can refresh after
                // the sign-in.
                sendBroadcast(new Intent("com.refrash"));
                sendBroadcast(new Intent("com.refrash01"));
                sendBroadcast(new Intent("com.refrash02"));
                // Closes the detail screen held in the static field, if set.
                if (DzzHyqdDetialActivity.hyqd != null) {
                    DzzHyqdDetialActivity.hyqd.finish();
                }
                finish();
            }
        });
    }
}
