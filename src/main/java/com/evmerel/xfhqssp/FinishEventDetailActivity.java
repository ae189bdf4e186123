/*
 * Shows the detail of one reported item. Header text views are filled from an
 * EnvironmentManageListBean that arrives as an intent extra or from saved state, and two POST
 * requests then fill a photo grid and a process-record list. loadEventDetail's callback keeps only
 * records whose oType1 is 申请处结, orders them by posttime and appends them to totalEventDetailList.
 * It then starts one loadImgInfo request per kept record. Each FilesCallback writes joined names
 * and paths back into its record and refreshes processRecordListAdapter, whose getView splits them
 * into an imageGridItemAdapter. Tapping a grid image opens PhotosViewPagerActivity with the full
 * URL list and the tapped position.
 */
package com.evmerel.xfhqssp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.EnvironmentManageDetailBean;
import com.evmerel.xfhqssp.Bean.EnvironmentManageListBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinishEventDetailActivity extends AppCompatActivity {

    /**
     * Set in onCreate before initView reads it. Its getBh value is the key for both network
     * requests, so it must be non-null before initView runs.
     */
    EnvironmentManageListBean bean;
    /**
     * Rows of the process-record list. It is typed Object, so getView checks each element's class
     * before casting.
     */
    List<Object> totalEventDetailList = new ArrayList<>();
    /**
     * Created in loadEventDetail and dismissed only by loadEventDetailCallback.
     */
    KProgressHUD hud;

    /**
     * Not set by the ViewBinder; onCreate looks it up by id after binding.
     */
    Toolbar toolBar;
    TextView sxbtTV;
    TextView lbTV;
    TextView sxjyTV;
    TextView dlwzTV;
    TextView jtdzTV;
    TextView bgrTV;
    TextView sjhmTV;
    TextView qksmTV;
    TextView tbdxTV;
    TextView tbsjTV;
    TextView zbdwTV;
    MyGridView gridView;
    Button cjsqBtn;
    Button wzckBtn;
    RelativeLayout gridViewRelative;
    ListViewForScrollView listView;

    /**
     * These holders are built fresh inside getView and never stored as view tags. Each call
     * inflates a new row rather than reusing convertView.
     */
    class ViewHolderTypeTwo {
        public TextView mainDepartmentTextView;
        public TextView checkContentTextView;
        public TextView signBossTextView;
        public TextView degreeTextView;
        public TextView endTimeTextView;
        public TextView seriesNumberTextView;
        public TextView signTimeTextView;
    }
    class ViewHolderTypeThree {
        public TextView oldZbdwTV;
        public TextView newZbdwTV;
        public TextView zbsjTV;
        public TextView zbyyTV;
    }
    class ViewHolderTypeFour {
        public TextView finishApplyTextView;
        public MyGridView gridView;
        public TextView applyDepartTextView;
        public TextView applyTimeTextView;
        public RelativeLayout gridViewRelative;
    }
    class ViewHolderTypeSix {
        public TextView checkContentTextView;
        public TextView checkBossTextView;
        public TextView checkTimeTextView;
        public TextView checkStatusTextView;
    }

    /**
     * Chooses one of four row layouts from each record's oType1 and oType2 strings. The branches
     * are tested in order, so the first match wins.
     */
    BaseAdapter processRecordListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return totalEventDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record. Callers wanting the record must read
            // totalEventDetailList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            Object obj = totalEventDetailList.get(position);
            // An exact class comparison, so a subclass of EnvironmentManageDetailBean would not
            // match any branch.
            if (obj.getClass().equals(EnvironmentManageDetailBean.class)) {
                final EnvironmentManageDetailBean bean = (EnvironmentManageDetailBean)obj;
                if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("指派单位")) {
                    view = LayoutInflater.from(FinishEventDetailActivity.this).inflate(R.layout.item_event_detail_type_two, null);
                    ViewHolderTypeTwo holder = new ViewHolderTypeTwo();
                    holder.mainDepartmentTextView = (TextView)view.findViewById(R.id.tv_main_depart);
                    holder.checkContentTextView = (TextView)view.findViewById(R.id.tv_check_content);
                    holder.signBossTextView = (TextView)view.findViewById(R.id.tv_sign_boss);
                    holder.degreeTextView = (TextView)view.findViewById(R.id.tv_degree);
                    holder.endTimeTextView = (TextView)view.findViewById(R.id.tv_end_time);
                    holder.seriesNumberTextView = (TextView)view.findViewById(R.id.tv_series_number);
                    holder.signTimeTextView = (TextView)view.findViewById(R.id.tv_sign_time);


                    holder.mainDepartmentTextView.setText(bean.getZbdw());
                    holder.signBossTextView.setText(bean.getSendPeople());

                    // Slashes in clsx become dashes and a literal " 0:00:00" suffix is removed.
                    // For example, "A/B/C 0:00:00" becomes "A-B-C".
                    String endTime = bean.getClsx();
                    endTime = endTime.replaceAll("/", "-");
                    endTime = endTime.replaceAll(" 0:00:00", "");
                    holder.endTimeTextView.setText(endTime);
                    holder.seriesNumberTextView.setText(bean.getBh());

                    String postTime = bean.getPosttime();
                    postTime = postTime.replaceAll("/", "-");
                    holder.signTimeTextView.setText(postTime);
                    return view;
                } else if (bean.getoType1().equals("部门转办")) {
                    view = LayoutInflater.from(FinishEventDetailActivity.this).inflate(R.layout.item_event_detail_type_three, null);
                    ViewHolderTypeThree holder = new ViewHolderTypeThree();

                    holder.oldZbdwTV = (TextView)view.findViewById(R.id.tv_old_main_depart);
                    holder.newZbdwTV = (TextView)view.findViewById(R.id.tv_new_main_depart);
                    holder.zbsjTV = (TextView)view.findViewById(R.id.tv_zbsj);
                    holder.zbyyTV = (TextView)view.findViewById(R.id.tv_zbyy);

                    holder.oldZbdwTV.setText(bean.getSendPeople());
                    holder.newZbdwTV.setText(bean.getZbdw());
                    holder.zbyyTV.setText(bean.getContent());
                    String postTime = bean.getPosttime();
                    postTime = postTime.replaceAll("/", "-");
                    holder.zbsjTV.setText(postTime);
                    return view;
                } else if (bean.getoType1().equals("申请处结")) {
                    view = LayoutInflater.from(FinishEventDetailActivity.this).inflate(R.layout.item_event_detail_type_four, null);
                    ViewHolderTypeFour holder = new ViewHolderTypeFour();

                    holder.finishApplyTextView = (TextView) view.findViewById(R.id.tv_cjsq);
                    holder.gridView = (MyGridView) view.findViewById(R.id.gv_photo);
                    holder.applyDepartTextView = (TextView) view.findViewById(R.id.tv_tbdx);
                    holder.applyTimeTextView = (TextView) view.findViewById(R.id.tv_tbsj);
                    holder.gridViewRelative = (RelativeLayout)view.findViewById(R.id.relative_gridView);

                    holder.finishApplyTextView.setText(bean.getContent());
                    holder.applyDepartTextView.setText(bean.getSendPeople());
                    String postTime = bean.getPosttime();
                    postTime = postTime.replaceAll("/", "-");
                    holder.applyTimeTextView.setText(postTime);
                    // When filesName is null, neither view's visibility is touched, so the grid
                    // keeps whatever its layout declares.
                    if (bean.getFilesName() != null) {
                        if (!bean.getFilesName().equals("") && !bean.getFilesPath().equals("")) {
                            holder.gridView.setVisibility(View.VISIBLE);
                            holder.gridViewRelative.setVisibility(View.VISIBLE);
                            String filesName = bean.getFilesName();
                            String filesPath = bean.getFilesPath();
                            String[] filesNameArr;
                            String[] filesPathArr;
                            // Example: filesName "|a.jpg|b.jpg" loses its leading bar and splits
                            // into ["a.jpg", "b.jpg"]. Without the trim, split would yield an
                            // empty first element. Only the name is tested, but the path is
                            // trimmed in the same branch, so both must share the same leading
                            // form.
                            if (bean.getFilesName().startsWith("|")) {
                                // 去掉开头的分隔符
                                String trimmedName = filesName.replaceFirst("^\\|", "");
                                filesPathArr = filesPath.replaceFirst("^\\|", "").split("\\|");
                                filesNameArr = trimmedName.split("\\|");
                            } else {
                                filesPathArr = filesPath.split("\\|");
                                filesNameArr = filesName.split("\\|");
                            }

                            // A new adapter is built on every getView, because each call inflates
                            // a fresh row.
                            holder.gridView.setAdapter(new imageGridItemAdapter(filesNameArr, filesPathArr));
                        } else {
                            holder.gridView.setVisibility(View.GONE);
                            holder.gridViewRelative.setVisibility(View.GONE);
                        }
                    }

                    return view;
                } else if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("申请处结")) {
                    view = LayoutInflater.from(FinishEventDetailActivity.this).inflate(R.layout.item_event_detail_type_five, null);
                    ViewHolderTypeSix holder = new ViewHolderTypeSix();
                    holder.checkContentTextView = (TextView)view.findViewById(R.id.tv_spyj);
                    holder.checkBossTextView = (TextView)view.findViewById(R.id.tv_spld);
                    holder.checkTimeTextView = (TextView)view.findViewById(R.id.tv_spsj);
                    holder.checkStatusTextView = (TextView)view.findViewById(R.id.tv_zt);

                    holder.checkContentTextView.setText(bean.getContent());
                    holder.checkBossTextView.setText(bean.getSendPeople());
                    String postTime = bean.getPosttime();
                    postTime = postTime.replaceAll("/", "-");
                    holder.checkTimeTextView.setText(postTime);

                    String spjgStr = "";
                    // Only the exact string "2" maps to 同意. Every other status value shows 不同意.
                    if(bean.getCheckStatus().equals("2")) {
                        spjgStr = "同意";
                    } else {
                        spjgStr = "不同意";
                    }
                    holder.checkStatusTextView.setText(spjgStr);
                    return view;
                }
            }
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_manage_detail);
        ButterKnife.bind(this);

        toolBar = (Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A non-null bundle means the activity is being recreated. The bean then comes from the
        // key written in onSaveInstanceState instead of the intent.
        if (savedInstanceState == null) {
            //若savedInstanceState 为null  说明Activity正常创建
            bean = (EnvironmentManageListBean)intent.getSerializableExtra("environmentManageListBean");
        } else {
            //若savedinstanceState 不为null  说明Activity被系统回收又重新创建  从savedinstanceState取出上次保存的参数
            bean = (EnvironmentManageListBean) savedInstanceState.getSerializable("environmentManageListBean");
        }

        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the one read in onCreate's recreated branch.
        outState.putSerializable("environmentManageListBean", bean);//将我们想要保存的数据通过putSerializable方法保存到bundle对象中


    }

    /**
     * 初始化view
     */
    private void initView() {
        // Assumes bean is non-null and the bound fields are set. A null bean throws on this first
        // call.
        sxbtTV.setText(bean.getTitle());
        lbTV.setText(bean.getKind());

        sxjyTV.setText(bean.getClsx());
        // The location text is the y value, then a comma, then the x value.
        dlwzTV.setText(bean.getY() + "," + bean.getX());
        jtdzTV.setText(bean.getAddress());
        bgrTV.setText(bean.getDsr());
        sjhmTV.setText(bean.getDsrPhone());
        qksmTV.setText(bean.getInfo());
        tbdxTV.setText(bean.getRealName());
        tbsjTV.setText(bean.getPosttime());
        zbdwTV.setText(bean.getZbdw());

        listView.setFocusable(false);
        listView.setAdapter(processRecordListAdapter);

        // Both requests are asynchronous and independent. Either callback may run first, because
        // the header grid and the list rows touch different views.
        loadEventDetail();
        loadEventPic();
    }

    /**
     * load事件详情信息
     */
    private void loadEventDetail() {
        // The HUD cannot be cancelled by the user. It is dismissed in
        // loadEventDetailCallback.onResponse and onError.
        hud = KProgressHUD.create(FinishEventDetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在加载!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();

        // Only bh carries a value. The other three keys are sent as empty strings.
        Map<String, String> params = new HashMap<>();
        params.put("bh", bean.getBh());
        params.put("bh1", "");
        params.put("oType1", "");
        params.put("oType2", "");

        String url = MyApplication.mBaseUrl + "hjbgt.asmx/zwjh_process_List";

        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new FinishEventDetailActivity.loadEventDetailCallback());

    }

    /**
     * load事件附加图片
     */
    private void loadEventPic() {

        // An empty bh returns without a request, so the header grid keeps its layout-declared
        // visibility.
        Map<String, String> map = new HashMap<String, String>();
        String entityId = bean.getBh();
        if (entityId.equals("")) {
            return;
        }
        map.put("entityId", entityId);

        String url = MyApplication.mBaseUrl + "file.asmx/getImageSetForEntity";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .build()
                .execute(new FinishEventDetailActivity.EventFilesCallback());
    }

    /**
     * 根据事件信息load获取文件名和文件网络路径
     */
    private void loadImgInfo(EnvironmentManageDetailBean bean) {
        // Uses the row's filesbh rather than the activity bean's bh. An empty value skips the
        // request and leaves the row without images.
        Map<String, String> map = new HashMap<String, String>();
        String filesbh = bean.getFilesbh();
        if (filesbh.equals("")) {
            return;
        }
        map.put("entityId", filesbh);

        String url = MyApplication.mBaseUrl + "file.asmx/getImageSetForEntity";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(map))
                .build()
                .execute(new FinishEventDetailActivity.FilesCallback(bean));
    }

    /**
     * The response body is a JSON object whose "d" member is itself a JSON string. That string is
     * parsed a second time to reach its "list" array, and each element becomes one
     * EnvironmentManageDetailBean.
     */
    public class loadEventDetailCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = new Gson().fromJson(string, Map.class);
            String content = (String) map.get("d");
            JSONObject jo = new JSONObject(content);
            JSONArray ja = jo.getJSONArray("list");
            List<EnvironmentManageDetailBean> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = (JSONObject) ja.get(i);
                EnvironmentManageDetailBean bean = new Gson().fromJson(item.toString(), EnvironmentManageDetailBean.class);
                list.add(bean);
            }
            return list;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            hud.dismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // An empty list only dismisses the HUD, leaving totalEventDetailList empty.
            List<EnvironmentManageDetailBean> list = (List<EnvironmentManageDetailBean>) response;
            if (list.size() > 0) {
                /**
                 * 收集提交时间
                 */
                List<String> postTimeList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    EnvironmentManageDetailBean bean = list.get(i);
                    postTimeList.add(bean.getPosttime());
                    if (bean.getoType1().equals("领导审批") && bean.getoType2().equals("申请处结")) {
                    } else if (bean.getoType1().equals("申请处结")) {
                    }
                }

                /**
                 * 排序
                 */
                try {
                    // Each time in ascending order is matched to the first record with an equal
                    // posttime and oType1 申请处结, and only that record is appended. Records of other
                    // types are dropped. Two kept records that share a posttime collapse to one
                    // sorted entry, and the break means only the first is added.
                    List<String> sortedTimeList = sortList(postTimeList);

                    for (int i = 0; i < sortedTimeList.size(); i++) {
                        String posttime = sortedTimeList.get(i);
                        for (int j = 0; j < list.size(); j++) {
                            EnvironmentManageDetailBean bean = list.get(j);
                            if (posttime.equals(bean.getPosttime()) && bean.getoType1().equals("申请处结")) {
                                totalEventDetailList.add(bean);
                                break;
                            }
                        }

                        // Runs once per sorted time, so the list refreshes after every candidate
                        // append rather than once at the end.
                        processRecordListAdapter.notifyDataSetChanged();
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The HUD closes before the per-row image requests start, so those load in the
                // background.
                hud.dismiss();
                /**
                 * 加载图片
                 */
                for (int i = 0; i < totalEventDetailList.size(); i++) {
                    EnvironmentManageDetailBean bean = (EnvironmentManageDetailBean)totalEventDetailList.get(i);
                    if (bean.getoType1().equals("申请处结")) {
                        loadImgInfo(bean);
                    }
                }

            } else {
                hud.dismiss();
            }
        }

        /**
         * 按时间顺序排序
         * @param postTimeList 时间集合
         * @return
         * @throws ParseException
         */
        public List<String> sortList(List<String> postTimeList) throws ParseException {
            List<String> sortedList = new ArrayList<>();
            // 1. 创建时间转换对象
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // 2. 创建集合、以"Date的getTime()方法"的值为key，时间字符串为value
            Map<Long, String> map = new TreeMap<Long, String>();
            for (int i = 0; i < postTimeList.size(); i++) {
                String posttime = postTimeList.get(i);
                map.put(dateFormat.parse(posttime).getTime(), posttime);
            }
            // 3. 取得排序后的集合中的数据
            Collection<String> collection = map.values();
            // 4. 将数据放到自己定义的集合中（即排序完成后的集合）
            Iterator<String> it = collection.iterator();
            while (it.hasNext()) {
                sortedList.add(it.next());
            }
            return sortedList;
        }
    }

    /**
     * Fills the header photo grid from the same "d" envelope as loadEventDetailCallback, reading
     * its "imageInfoSet" array.
     */
    public class EventFilesCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = new Gson().fromJson(string, Map.class);
            String content = (String) map.get("d");
            JSONObject jo = new JSONObject(content);
            JSONArray ja = jo.getJSONArray("imageInfoSet");
            List<FilesBean> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = (JSONObject) ja.get(i);
                FilesBean bean = new Gson().fromJson(item.toString(), FilesBean.class);
                list.add(bean);
            }
            return list;
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(Object response, int id) {
            // Name and path arrays are parallel: index i in both comes from the same FilesBean.
            List<FilesBean> beanList = (List<FilesBean>) response;
            if (beanList.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                gridViewRelative.setVisibility(View.VISIBLE);
                String [] filesNameArr = new String[beanList.size()];
                String [] filesPathArr = new String[beanList.size()];
                for (int i = 0; i < beanList.size(); i ++) {
                    FilesBean item = beanList.get(i);
                    filesNameArr[i] = item.getName();
                    filesPathArr[i] = item.getPath();
                }
                gridView.setAdapter(new FinishEventDetailActivity.imageGridItemAdapter(filesNameArr, filesPathArr));
            } else {
                // No images hides both the grid and its container, so no empty area remains.
                gridView.setVisibility(View.GONE);
                gridViewRelative.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches images for one process-record row. On success, stores them on that row's bean as
     * bar-joined strings, which getView splits back apart.
     */
    public class FilesCallback extends Callback<Object> {

        EnvironmentManageDetailBean bean;
        public FilesCallback(EnvironmentManageDetailBean bean) {
            this.bean = bean;
        }
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            Map map = new Gson().fromJson(string, Map.class);
            String content = (String) map.get("d");
            JSONObject jo = new JSONObject(content);
            JSONArray ja = jo.getJSONArray("imageInfoSet");
            List<FilesBean> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = (JSONObject) ja.get(i);
                FilesBean bean = new Gson().fromJson(item.toString(), FilesBean.class);
                list.add(bean);
            }
            return list;
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ImageView imageView = new ImageView(FinishEventDetailActivity.this);
            imageView.setImageResource(R.drawable.error);
        }

        @Override
        public void onResponse(Object response, int id) {
            List<FilesBean> beanList = (List<FilesBean>) response;
            if (beanList.size() > 0) {

                // Example: names a and b build "a|b|", and the substring below drops the final bar
                // to give "a|b". This is the form getView splits without the leading-bar trim.
                String filesName = "", filesPath = "";
                for (int i = 0; i < beanList.size(); i ++) {
                    FilesBean item = beanList.get(i);
                    filesName += item.getName() + "|";
                    filesPath += item.getPath() + "|";

                }

                // Cannot go out of range here, because size > 0 guarantees at least one bar was
                // appended.
                filesName = filesName.substring(0, filesName.length() - 1);
                filesPath = filesPath.substring(0, filesPath.length() - 1);

                bean.setFilesName(filesName);
                bean.setFilesPath(filesPath);

                // Refreshing makes getView inflate the row again and take the 申请处结 branch with the
                // new filesName and filesPath.
                processRecordListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared by the header grid and the row grids. filesPathArr drives both the count and the
     * image URLs, while filesNameArr is only stored.
     */
    class imageGridItemAdapter extends BaseAdapter {
        public String [] filesNameArr;
        public String[] filesPathArr;

        public imageGridItemAdapter(String[] filesNameArr, String[] filesPathArr) {
            this.filesNameArr = filesNameArr;
            this.filesPathArr = filesPathArr;
        }

        @Override
        public int getCount() {
            // At most nine cells are shown. For example, twelve paths give nine cells, but the tap
            // listener still receives all twelve.
            return filesPathArr.length >= 9 ? 9 : filesPathArr.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // Reuses convertView and its tagged holder when given. A recycled view gets a new
            // image load and click listener for the current position.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(FinishEventDetailActivity.this).inflate(R.layout.item_grid_trade_point, null);
                holder.tradeImageView = (ImageView)view.findViewById(R.id.iv_grid_point_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            }

            // Paths from the server are relative and are prefixed with mBaseUrlShort to form the
            // load URL.
            String path = MyApplication.mBaseUrlShort + filesPathArr[position];
            Glide.with(FinishEventDetailActivity.this).load(path).into(holder.tradeImageView); //放入图片
            // The listener gets the whole path array, not only the visible nine, so the viewer can
            // page through every image.
            holder.tradeImageView.setOnClickListener(new FinishEventDetailActivity.GridItemBtnListener(position, filesPathArr)); //点击监听

            return view;
        }
        class ViewHolder {
            public ImageView tradeImageView;
        }
    }

    /**
     * The two constants are the extra keys under which the tapped index and the URL list are sent
     * to PhotosViewPagerActivity.
     */
    public class GridItemBtnListener implements View.OnClickListener {
        public static final String CURRENT_POSITION = "currentPosition";
        public static final String CURRENT_LIST = "currentList";

        public int mPosition;
        public String[] filePathArrList;
        public GridItemBtnListener(int position, String[] filesPathArr) {
            mPosition = position;
            filePathArrList = filesPathArr;
        }
        @Override
        public void onClick(View v) {
            // Builds full URLs the same way the grid does, using mBaseUrlShort plus the path, for
            // every path. mPosition therefore indexes the same element that was tapped.
            ArrayList<String> filePathList = new ArrayList<>();
            for(int i = 0; i < filePathArrList.length; i ++) {
                filePathList.add(MyApplication.mBaseUrlShort + filePathArrList[i]);
            }

            Intent intent = new Intent(FinishEventDetailActivity.this, PhotosViewPagerActivity.class);
            intent.putExtra(CURRENT_POSITION, mPosition);
            intent.putStringArrayListExtra(CURRENT_LIST, filePathList);
            startActivity(intent);
        }
    }

}
