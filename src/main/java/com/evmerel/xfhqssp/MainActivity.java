/*
 * Lists reported events fetched from a web service, opens a detail screen for a tapped event and
 * an upload screen for a new report. getEvents fills two index-aligned lists, the records and the
 * display rows behind the adapter, and an "eventUploadSuccessful" broadcast runs the same fetch
 * again. The report button hands the last known device position, or zeros, to the upload screen.
 * onDestroy unregisters the receiver and cancels requests tagged with this activity.
 */
package com.evmerel.xfhqssp;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evmerel.xfhqssp.Bean.EnvironmentManageListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 随手拍 home: the reported events, and the way to report a new one.
 */
public class MainActivity extends Activity {

    /**
     * Index i here is the record behind row i of rows; the click handler depends on this, so both
     * lists are always cleared and refilled together.
     */
    private final List<EnvironmentManageListBean> events = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private TextView tvNoData;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the refetch runs only while this
     * activity exists.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getEvents();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        ListView lvEvents = (ListView) findViewById(R.id.lv_events);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvEvents.setAdapter(adapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FinishEventDetailActivity.class);
                intent.putExtra("environmentManageListBean", events.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = lastLocation();
                Intent intent = new Intent(MainActivity.this, EventUploadActivity.class);
                // With no known location both extras are 0, and the ternary widens 0 to a double,
                // so the receiver can read it with getDoubleExtra.
                intent.putExtra("currentLog", location == null ? 0 : location.getLongitude());
                intent.putExtra("currentLat", location == null ? 0 : location.getLatitude());
                startActivity(intent);
            }
        });
        registerReceiver(uploadReceiver, new IntentFilter("eventUploadSuccessful"));
        // Until fine location is granted, lastLocation catches a SecurityException and returns
        // null, so the report button sends 0 for both coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        getEvents();
    }

    /**
     * Returns the cached GPS fix, else the cached network fix, else null; it asks for no new fix,
     * so the result can be old.
     */
    private Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Posts an empty JSON object and unwraps the reply twice: the body's "d" value is a string
     * that itself holds JSON, and that JSON's "list" array becomes the records.
     */
    private void getEvents() {
        OkHttpUtils.postString().url(MyApplication.mBaseUrl + "hjbgt.asmx/bgInfo_List")
                .mediaType(MyApplication.JSONMdeiaType).content("{}").tag(this).build()
                .execute(new Callback<List<EnvironmentManageListBean>>() {
                    @Override
                    public List<EnvironmentManageListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // Example: a body {"d":"{\"list\":[...]}"} gives "d" as the inner string,
                        // which is parsed again and its "list" mapped to records.
                        Map map = new Gson().fromJson(response.body().string(), Map.class);
                        return new Gson().fromJson(new JsonParser().parse((String) map.get("d")).getAsJsonObject().get("list"),
                                new TypeToken<List<EnvironmentManageListBean>>() {
                                }.getType());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MainActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<EnvironmentManageListBean> response, int id) {
                        // Clearing first makes a refetch replace the list rather than append to
                        // it.
                        events.clear();
                        rows.clear();
                        events.addAll(response);
                        for (EnvironmentManageListBean bean : response) {
                            Map<String, String> row = new HashMap<>();
                            row.put("title", bean.getTitle());
                            // Example: posttime "P" and address "A" give "P  A", joined by two
                            // spaces; a null field shows as the text null.
                            row.put("info", bean.getPosttime() + "  " + bean.getAddress());
                            rows.add(row);
                        }
                        adapter.notifyDataSetChanged();
                        // Also hides the label again after a later non-empty fetch.
                        tvNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uploadReceiver);
        // Cancels requests from getEvents still running, so none outlives the activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
