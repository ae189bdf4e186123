package com.evmerel.xfhqssp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmerel.xfhqssp.Bean.DepartBean;
import com.evmerel.xfhqssp.Bean.DictBean;
import com.evmerel.xfhqssp.MyApplication.MyApplication;
import com.evmerel.xfhqssp.utils.IpUtils;
import com.evmerel.xfhqssp.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUploadActivity extends AppCompatActivity {
    TextView lbTV,sqTV,clsxjyTV;
    LinearLayout sqLayout;
    /**
     * Loginid of the chosen village or community, taken from the same position as the name shown
     * in sqTV. It is reset to "" whenever a category is picked and is sent as areaLoginid.
     */
    String currentDepartid = "";
    EditText sxbtET,bgrET,bgrsjhmET,jtdzET,qksmET;
    TextView bgwzTV;
    Button uploadBtn;
    /**
     * Coordinate strings with six decimals, built in onCreate. postUploadInfo sends lat under "x"
     * and log under "y", the opposite key order to unitInfoMap.
     */
    String lat;
    /**
     * filesNameStr and filesPathStr hold the pipe-joined server names and paths once a full photo
     * run ends. Upload and submit errors reset them to "".
     */
    String log,filesNameStr,filesPathStr;
    /**
     * Filled in onCreate only when both coordinates are nonzero.
     */
    Map<String,String> unitInfoMap = new HashMap<>();
    MyApplication application;
    KProgressHUD hud;
    /**
     * Position in newPhotoPathList of the photo being compressed or uploaded. The worker thread,
     * the handler and the upload callback all read it. It returns to 0 after the last upload or
     * after an upload error.
     */
    private int index;
    MyGridView photoGridView;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Image URIs shown by the grid, in display order. The gallery and camera callbacks replace the
     * list with a new one instead of editing it.
     */
    private List<String> dataList = new ArrayList<>();
    private List<PhotoInfo> photoDataList = new ArrayList<>();
    /**
     * Server names and paths of photos already attached. The two lists are kept index-aligned so
     * that postUploadInfo can join them pairwise.
     */
    private List<String> oldPhotoNameList = new ArrayList<>();
    private List<String> oldPhotoPathList = new ArrayList<>();
    private List<String> newPhotoNameList = new ArrayList<>();
    private List<String> newPhotoPathList = new ArrayList<>();
    private photosGridViewAdapter uploadAdapter;
    double logDouble,latDouble;
    /**
     * A new instance is made before every start, because a Thread object can be started only once.
     */
    public ImageHandleThread thread = new ImageHandleThread();
    /**
     * Written by ImageHandleThread on a worker thread and read by postFile on the main thread
     * after the handler message arrives.
     */
    public File file;
   /**
    * Equals index plus the fraction of the current file sent, so the bar spans all photos. For
    * example, halfway through the second of two photos gives 1.5, shown as 1500 out of 2000.
    */
   private float currentProgress;
    /**
     * namesb and pathsb build up the upload results across callbacks. They are emptied when a run
     * finishes or fails.
     */
    private StringBuffer namesb = new StringBuffer();
    private StringBuffer pathsb = new StringBuffer();
    /**
     * "show" hides the delete buttons and the add cell in the grid, and "edit" makes
     * postUploadInfo merge in the old server photos.
     */
    String type="add";
    private String imei = "";

    /**
     * getDeviceId throws a SecurityException without the phone-state permission and can return
     * null. Both cases leave imei as "", which is sent as sbbs.
     */
    private void getPhoneIMEI(){
        try{
            imei = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (TextUtils.isEmpty(imei)){
                imei="";
            }
        }
        catch (Exception e){
            imei="";
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_upload);
        getPhoneIMEI();
        //获取控件对象并添加监听事件

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sxbtET = (EditText)findViewById(R.id.et_sxbt);
        lbTV = (TextView)findViewById(R.id.tv_lb);
        lbTV.setOnClickListener(jcqkClickListener);
        sqTV = (TextView)findViewById(R.id.tv_sq);
        sqTV.setOnClickListener(sqClickListener);
        sqLayout = (LinearLayout)findViewById(R.id.layout_sq);
        // Stays hidden until the category 小区管理 is chosen in the category dialog.
        sqLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        // On first creation the coordinates come from the launching intent; after recreation they
        // come from the keys onSaveInstanceState writes. A missing value becomes 0.
        if (savedInstanceState==null){
            logDouble = intent.getDoubleExtra("currentLog",0);
            latDouble = intent.getDoubleExtra("currentLat",0);
        }
        else {
            logDouble = savedInstanceState.getDouble("currentLog",0);
            latDouble = savedInstanceState.getDouble("currentLat",0);
        }
        // The pattern always prints six decimals, and "#" allows an empty integer part. For
        // example, 104.0657 becomes "104.065700" and 0.5 becomes ".500000".
        DecimalFormat df=new DecimalFormat("#.000000");
        log = df.format(logDouble);
        lat = df.format(latDouble);

        bgrET = (EditText)findViewById(R.id.et_bgr);
        bgrsjhmET = (EditText)findViewById(R.id.et_bgrsjhm);
        jtdzET = (EditText)findViewById(R.id.et_jtdz);
        bgwzTV = (TextView)findViewById(R.id.tv_bgwz);
        // A zero in either coordinate is treated as having no location, so the location text is
        // left unset. lat and log are still sent, as ".000000" for a zero value.
        if (logDouble!=0&&latDouble!=0){
            unitInfoMap.put("log_lat",log+","+lat);
            unitInfoMap.put("x",log);
            unitInfoMap.put("y",lat);
            bgwzTV.setText(log+","+lat);
        }
        qksmET = (EditText)findViewById(R.id.et_qksm);
        photoGridView = (MyGridView)findViewById(R.id.gv_photo);
        uploadBtn=(Button)findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(uploadBtnClickListener);
        // The adapter reads the dataList field directly, so any change to the list must be
        // followed by notifyDataSetChanged.
        uploadAdapter = new photosGridViewAdapter();
        photoGridView.setAdapter(uploadAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("currentLog",logDouble);
        outState.putDouble("currentLat",latDouble);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Requests the category dictionary as a JSON body. The spinner stored in hud is dismissed or
     * replaced by JcqkcyyCallback.
     */
    View.OnClickListener jcqkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Map<String,String> queryMap = new HashMap<String,String>();
            queryMap.put("boardid","200");
            queryMap.put("pid","0");
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
            String url = MyApplication.mBaseUrl+"pubService.asmx/getDictList";
            OkHttpUtils.postString()
                    .url( url )
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(queryMap))
                    .build()
                    .execute(new JcqkcyyCallback());
        }
    };
    /**
     * Requests the village and community list with empty filters and one quoted department-type
     * value. SqCallback handles the reply and the HUD.
     */
    View.OnClickListener sqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String,String> queryMap = new HashMap<String,String>();
            queryMap.put("bh", "");
            queryMap.put("loginid", "");
            queryMap.put("departid","");
            queryMap.put("startIndex", "");
            queryMap.put("number", "");
            queryMap.put("ssdepartdlTxt", "'村社区'");
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载!")
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();

            String url = MyApplication.mBaseUrl+"appService.asmx/depart_List";
            OkHttpUtils.postString()
                    .url( url )
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(queryMap))
                    .build()
                    .execute(new SqCallback());
        }
    };

    /**
     * Opens a date picker at today's date. The same Calendar seeds the dialog and receives the
     * chosen date before it is formatted into clsxjyTV.
     */
    class TimeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(EventUploadActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    c.set(year,month,day);
                    String fdate= DateFormat.format("yyy-MM-dd", c).toString();
                    clsxjyTV.setText(fdate);
                }

            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }


    /**
     * OkHttpUtils calls parseNetworkResponse first, and its return value reaches onResponse. Here
     * that value is an array of dictionary names in server order.
     */
    public class JcqkcyyCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string=response.body().string();
            // The reply's "d" field is itself JSON text, so it is parsed a second time to reach
            // the "list" array.
            Map<String,String> dataMap=new Gson().fromJson(string,Map.class);
            String mapStr = dataMap.get("d");
            String[] categoryList;
            JSONObject jsonObject=new JSONObject(mapStr);
            JSONArray mJsonArray=jsonObject.getJSONArray("list");
            categoryList=new String[mJsonArray.length()];
            for(int i=0;i<mJsonArray.length();i++){
                JSONObject tempJO=(JSONObject)mJsonArray.get(i);
                DictBean mDictBean=new Gson().fromJson(tempJO.toString(),DictBean.class);
                categoryList[i] = mDictBean.getDictName();
            }
            return  categoryList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // The spinner is swapped for an error image HUD, which scheduleDismiss closes after
            // two seconds.
            e.printStackTrace();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud.dismiss();
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
            Log.i("Response",response.toString());
            hud.dismiss();
            String[] categoryList = (String[]) response;
            if(categoryList.length!=0){
                // A value of -1 leaves every radio button unchecked. If lbTV already matches an
                // entry, that entry is preselected; for example, text "B" with list [A, B, C]
                // gives 1.
                int checkedItem = -1;

                //仅支持单选，点击单选框选中后有圆圈标识
                String tempTxt = lbTV.getText().toString();
                for (int i=0;i<categoryList.length;i++){
                    if (tempTxt.equals(categoryList[i])){
                        checkedItem=i;
                        break;
                    }
                }
                new AlertDialog.Builder(EventUploadActivity.this).setTitle("类别")
                        .setSingleChoiceItems(categoryList, checkedItem , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                lbTV.setText(categoryList[which]);
                                // Any pick clears the chosen community and currentDepartid, so a
                                // community chosen earlier cannot be sent with a different
                                // category. Only 小区管理 shows the community row.
                                if(categoryList[which].equals("小区管理"))
                                {
                                    sqLayout.setVisibility(View.VISIBLE);
                                    sqTV.setText("");
                                    currentDepartid="";
                                }
                                else
                                {
                                    sqLayout.setVisibility(View.GONE);
                                    sqTV.setText("");
                                    currentDepartid="";
                                }
                                dialog.dismiss();
                            }
                        }).show();
            }
            else{
                Toast.makeText(EventUploadActivity.this,"未获取到分类列表!",Toast.LENGTH_SHORT).show();
            }
        }
    }



    public class SqCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Uses the same two-stage parse as the category callback, but each list element
            // becomes a DepartBean.
            String string=response.body().string();
            Map<String,String> dataMap=new Gson().fromJson(string,Map.class);
            String mapStr = dataMap.get("d");
            Log.i("mapStr",mapStr);
            List<DepartBean> dataList = new ArrayList<>();
            JSONObject jsonObject=new JSONObject(mapStr);
            JSONArray mJsonArray=jsonObject.getJSONArray("list");
            for(int i=0;i<mJsonArray.length();i++){
                JSONObject tempJO=(JSONObject)mJsonArray.get(i);
                DepartBean mDepartBean=new Gson().fromJson(tempJO.toString(),DepartBean.class);
                dataList.add(mDepartBean);
            }
            return  dataList;
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.i("errorNew",e.toString());
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud.dismiss();
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("加载错误,请重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }
        @Override
        public void onBefore(Request request, int id) {

        }
        @Override
        public void onAfter(int id) {

        }
        @Override
        public void onResponse(Object response, int id) {
            Log.i("Response",response.toString());
            hud.dismiss();
            List<DepartBean> departBeanList = (List<DepartBean>) response;
            if (departBeanList.size()!=0) {
                // Names and loginids go into parallel arrays, so the dialog's "which" index
                // selects both.
                String[] tempDepartNameList = new String[departBeanList.size()];
                final String[] tempDepartidList = new String[departBeanList.size()];
                for (int i = 0; i < departBeanList.size(); i++) {
                    DepartBean tempDepartBean = departBeanList.get(i);
                    tempDepartNameList[i] = tempDepartBean.getDepartName();
                    tempDepartidList[i] = tempDepartBean.getLoginid();
                }
                int checkedItem = -1;

                // 仅支持单选，点击单选框选中后有圆圈标识
                String tempTxt = sqTV.getText().toString();
                // Preselects the community whose name matches sqTV, or none (-1) if nothing
                // matches.
                for (int i=0;i<departBeanList.size();i++){
                    if (tempTxt.equals(departBeanList.get(i).getDepartName())){
                        checkedItem=i;
                        break;
                    }
                }
                new AlertDialog.Builder(EventUploadActivity.this).setTitle("村,社区")
                        .setSingleChoiceItems(tempDepartNameList, checkedItem , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sqTV.setText(tempDepartNameList[which]);
                                currentDepartid = tempDepartidList[which];
                                dialog.dismiss();
                            }
                        }).show();
            }
            else{
                Toast.makeText(EventUploadActivity.this,"未获取到村,社区列表!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class photosGridViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            Log.i("回调图片数量",String.valueOf(dataList.size()));
            if(dataList.size()<8){
                return dataList.size()+1;
            }
            else{
                return 8;
            }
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
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only for
            // newly inflated cells.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EventUploadActivity.this).inflate(R.layout.item_grid_photos, null);
                holder.imgBtn = (ImageView) convertView.findViewById(R.id.btn_add_photo);
                holder.deleteBtn = (Button)convertView.findViewById(R.id.btn_delete_photo);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            //获取数据源,对gridView进行赋值
            if(position<dataList.size()){
                if (!type.equals("show")){
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                }
                else{
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
                Uri imgUri = Uri.parse(dataList.get(position));
                Glide.with(EventUploadActivity.this).load(imgUri).into(holder.imgBtn);
            }
            else{
                if (!type.equals("show")){
                    holder.imgBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                    // Loading an empty model replaces whatever image a recycled photo cell still
                    // showed.
                    Glide.with(EventUploadActivity.this).load("").into(holder.imgBtn);
                }
                else{
                    holder.imgBtn.setVisibility(View.INVISIBLE);
                    holder.deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
            // Listeners are rebuilt on every bind because a recycled view would otherwise keep the
            // position of the item it showed before.
            if (!type.equals("show")) {
                holder.deleteBtn.setOnClickListener(new GridItemBtnListener(position));
            }
            else{
                holder.deleteBtn.setOnClickListener(null);
            }
            // The same listener type serves both buttons and branches on the view id. On the add
            // cell, the position equals dataList.size().
            holder.imgBtn.setOnClickListener(new GridItemBtnListener(position));
            return convertView;
        }
        class  ViewHolder{
            public ImageView imgBtn;
            public Button deleteBtn;
        }
    }

    public class GridItemBtnListener implements View.OnClickListener {
        //按钮所在的位置
        public int mPosition;
        public static final String  CURRENT_LIST = "currentList" ;
        public static final String  CURRENT_POSITION = "currentPosition";

        public GridItemBtnListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_photo) {
                // A tap on a photo opens the viewer at that photo with a copy of all URIs.
                // putStringArrayListExtra needs an ArrayList, and dataList is declared as a List.
                if (mPosition<dataList.size()) {
                    ArrayList<String> mImagesList = new ArrayList<>();
                    for (int i=0;i<dataList.size();i++){
                        mImagesList.add(dataList.get(i));
                    }
                    System.out.println("显示图片浏览器");
                    Intent intent = new Intent(EventUploadActivity.this,PhotosViewPagerActivity.class);
                    intent.putExtra(CURRENT_POSITION,mPosition);
                    intent.putStringArrayListExtra(CURRENT_LIST,mImagesList);
                    startActivity(intent);
                }
                else {
                    System.out.println("选择图片并进行加载");
                    showActionSheet();
                }
            }
            else if (v.getId()==R.id.btn_delete_photo){
                System.out.println("删除该选项对应的图片");
                int deleteIndex=0;
                String deleteIndexPhotoPath = dataList.get(mPosition);
                // A server photo is matched by removing the base URL prefix from its URI and
                // comparing the rest with the stored server paths. The name at the matched
                // position is dropped along with the path.
                if (deleteIndexPhotoPath.startsWith("http")){
                    for (int i=0;i<oldPhotoPathList.size();i++){
                        if (deleteIndexPhotoPath.replace(MyApplication.mBaseUrlShort,"").equals(oldPhotoPathList.get(i))){
                            deleteIndex = i;
                            oldPhotoNameList.remove(deleteIndex);
                            break;
                        }
                    }
                    oldPhotoPathList.remove(deleteIndex);
                }
                if (deleteIndexPhotoPath.startsWith("file")) {
                    for (int j = 0; j < photoDataList.size(); j++) {
                        if (deleteIndexPhotoPath.equals("file://" + photoDataList.get(j).getPhotoPath())) {
                            deleteIndex = j;
                            break;
                        }
                    }
                    Log.i("index", String.valueOf(deleteIndex));
                    photoDataList.remove(deleteIndex);
                }
                // The grid entry is removed last, after the lookups above have read it.
                dataList.remove(mPosition);

                Log.i("deleteCount", String.valueOf(oldPhotoPathList.size())+"----"+String.valueOf(photoDataList.size())+"----"+String.valueOf(dataList.size()));
                uploadAdapter.notifyDataSetChanged();
            }
        }
    }
    public void showActionSheet() {

        // Only server photos reduce the gallery limit, because a gallery pick replaces every local
        // photo. For example, 3 server photos allow 5 to be selected.
        int uploadImgCount = 0;
        if (dataList!=null){
            for (int i=0;i<dataList.size();i++){
                if (dataList.get(i).startsWith("http")){
                    uploadImgCount++;
                }
            }
        }

        // The config is kept on the application object, and both GalleryFinal calls below read it
        // from there.
        application = ((MyApplication) getApplicationContext());
        application.functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(8-uploadImgCount)
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .setSelected(photoDataList)
                .build();
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("拍照", "打开相册");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(ActionSheet actionSheet, int itemPosition) {
                // Position 0 is the camera, which adds to the local photos; position 1 is the
                // gallery, which replaces them.
                switch (itemPosition) {
                    case 0:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, application.functionConfig, mOnCameraHanlderResultCallback);
                        break;
                    case 1:
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, application.functionConfig, mOnHanlderResultCallback);
                        break;
                    default:
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // The gallery result becomes the complete set of local photos. dataList is then
                // rebuilt with server photos first, followed by the local ones in PhotoInfo order.
                photoDataList.clear();
                photoDataList.addAll(resultList);
                List<String> tempList = new ArrayList<>();
                for (int i=0;i<dataList.size();i++){
                    String dataString = dataList.get(i);
                    if (dataString.startsWith("http")){
                        tempList.add(dataString);
                    }
                }
                for(int j=0;j<photoDataList.size();j++){
                    tempList.add("file://"+photoDataList.get(j).getPhotoPath());
                }
                dataList = tempList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(EventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    private GalleryFinal.OnHanlderResultCallback mOnCameraHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            Log.i("count",String.valueOf(resultList.size()));
            if (resultList != null) {
                // Camera shots are appended to the existing local photos, and the grid list is
                // rebuilt with server photos first, as in the gallery callback.
                photoDataList.addAll(resultList);
                List<String> tempList = new ArrayList<>();
                for (int i=0;i<dataList.size();i++){
                    String dataString = dataList.get(i);
                    if (dataString.startsWith("http")){
                        tempList.add(dataString);
                    }
                }
                for(int j=0;j<photoDataList.size();j++){
                    tempList.add("file://"+photoDataList.get(j).getPhotoPath());
                }
                dataList = tempList;
                uploadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(EventUploadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

        //上传按钮 监听事件
    public  View.OnClickListener uploadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation failures stop here, before any HUD appears or any photo is touched.
            if (!checkDismissItem()){
                return;
            }
            // 每次提交都按当前图片重新收集待上传列表
            newPhotoPathList.clear();
            for (int i=0;i<dataList.size();i++){
                String dataString = dataList.get(i);
                if (dataString.startsWith("file://")){
                    newPhotoPathList.add(dataString);
                }
            }
            Log.i("uploadPhotoCount", String.valueOf(newPhotoPathList.size()));
            // Each photo is given 1000 progress steps, so two photos give a maximum of 2000. The
            // chain starts at the current index, which the previous run reset to 0.
            if(newPhotoPathList.size()>0){
                hud = KProgressHUD.create(EventUploadActivity.this)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                        .setLabel("正在上传图片")
                        .setMaxProgress(newPhotoPathList.size()*1000)
                        .setCancellable(false)
                        .setAutoDismiss(false)
                        .setDimAmount(0.5f)
                        .show();
                thread = new ImageHandleThread();
                thread.start();
            }
            else{
                // With no local photos, the call goes straight to postUploadInfo because index (0)
                // is not below the size (0).
                uploadPhotoOrSendEvent();
            }
        }
    };

    public boolean checkDismissItem(){
        // Fields are checked top to bottom, and only the first empty one gets a message. A
        // community is required only for 小区管理. Text of only spaces passes, because the test is
        // equality with "".
        boolean returnFlag = true;
        if(sxbtET.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"事项标题不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if (lbTV.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"类别不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if (lbTV.getText().toString().equals("小区管理")&&sqTV.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"请选择村或社区!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if(bgrET.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"曝光人姓名不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if(bgrsjhmET.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"曝光人手机号码不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if(jtdzET.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"具体地址不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        else if(qksmET.getText().toString().equals("")){
            Toast.makeText(EventUploadActivity.this,"情况说明不能为空!",Toast.LENGTH_SHORT).show();
            returnFlag= false;
        }
        return returnFlag;
    }


    //上传图片或提交事项
    public void uploadPhotoOrSendEvent(){
        // Called once at submit and again after each successful upload. Each call either handles
        // the photo at index or, once index reaches the size, resets it and sends the form.
        if(index<newPhotoPathList.size()){
            thread = new ImageHandleThread();
            thread.start();
        }
        else{
            index=0;
            postUploadInfo();
        }
    }

    /**
     * Uploads the file produced by ImageHandleThread. If the file is missing, the upload HUD is
     * closed, a message is shown and the sequence stops without resetting `index`.
     */
    public void postFile(View view,int index) {
        if(!file.exists()){
            hud.dismiss();
            Toast.makeText(EventUploadActivity.this,"文件不存在，请修改文件路径",Toast.LENGTH_SHORT).show();
            return;
        }
        // Posts one multipart file part with an empty field name and an empty file name.
        // postFileCallback handles the reply.
        OkHttpUtils.post()//
                .addFile("", "", file)//
                 .url(MyApplication.mBaseUrl+"upload.aspx")
                .tag(this)//
                .build()//
                .execute(new EventUploadActivity.postFileCallback());
    }

    public class postFileCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The reply is expected to hold fileName and filePath for the stored file.
            String string=response.body().string();
            Map<String,String> dataMap=new Gson().fromJson(string,Map.class);
            Log.i("response-map",dataMap.toString());
            return dataMap;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // All run state is reset, so the next submit starts again from the first photo with
            // empty accumulators.
            filesNameStr = "";
            filesPathStr = "";
            namesb.setLength(0);
            pathsb.setLength(0);
            index = 0;
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // index is incremented first so that it counts finished uploads. With three photos,
            // the first two append "name|" and the third appends the bare name, giving "a|b|c"
            // before the buffers are emptied.
            index++;
            Map<String,String> dataMap = (Map<String, String>) response;
            String fileName = dataMap.get("fileName");
            String filePath = dataMap.get("filePath");
            if(index<newPhotoPathList.size()){
                namesb.append(fileName+"|");
                pathsb.append(filePath+"|");
            }
            else{
                namesb.append(fileName);
                pathsb.append(filePath);

                filesNameStr = namesb.toString();
                filesPathStr = pathsb.toString();
                namesb.setLength(0);
                pathsb.setLength(0);
            }
            uploadPhotoOrSendEvent();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // progress is the fraction of the current file sent, from 0 to 1, added to the number
            // of files already finished.
            currentProgress = index+progress;

            int currentProgressInt = (int) (currentProgress*1000);
            Log.i("progress", String.valueOf(currentProgressInt));
            hud.setProgress(currentProgressInt);
        }
    }

    /**
     * hud is read when the delay ends, so a HUD created in the meantime is the one dismissed.
     */
    private  void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }
    /**
     * The broadcast goes out three seconds after the success HUD appears, just before the HUD is
     * closed and the activity finishes.
     */
    private  void scheduleDismissWithActivityDismiss() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mIntent = new Intent();
                mIntent.setAction("eventUploadSuccessful");
                sendBroadcast(mIntent);
                hud.dismiss();
                finish();
            }
        }, 3000);
    }

    /**
     * Decoding and compression run off the main thread. The message hands control back to
     * mHandler, so postFile and its HUD run on the main thread. Output names follow the index,
     * such as "UploadFile0", and earlier files are overwritten.
     */
    class ImageHandleThread extends Thread{
        @Override
        public void run() {
            String originalPath = newPhotoPathList.get(index).replace("file://","");
            Bitmap originBitmap = getimage(originalPath);
            String compressionPath = saveBitMapToFile(EventUploadActivity.this,"UploadFile"+index,originBitmap,true);
            // A photo that can't be read or saved leaves no path; postFile then reports the file
            // as missing.
            file = new File(compressionPath == null ? "" : compressionPath);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    //压缩图片
    private Bitmap getimage(String srcPath) {
        // The first decode reads only the dimensions. The second decodes with a sample size chosen
        // from those dimensions. An unreadable file leaves be at 1 and the second decode returns
        // null, so null is returned.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 800f;
        float ww = 480f;

        int be = 1;
        // The sample size comes from the longer side. A 3000x4000 portrait gives 4000/800 = 5, and
        // a 4000x3000 landscape gives (int)(4000/480) = 8. A square image goes by its width, so
        // 4000x4000 gives 8.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }

        if (be <= 0)
            be = 1;
        // The decoder rounds the sample size down to a power of two, so 5 decodes at 1/4 size and
        // 8 at 1/8.
        newOpts.inSampleSize = be;//设置采样率

        bitmap= BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap == null ? null : compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }

    /**
     * The loop measures JPEG bytes, but the result is decoded back into a Bitmap of the same pixel
     * size. saveBitMapToFile then encodes it again at quality 90, so the saved file size can
     * differ from the size measured here.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;

        // Integer division means the loop stops once the size is below 101*1024 bytes. A
        // 103,423-byte result counts as 100 KB and is accepted. Quality steps through 100, 80, 60
        // and so on down to 0, the lowest that compress takes.
        while ( baos.toByteArray().length / 1024>100 && options > 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩

            baos.reset();//重置baos即清空baos

            options -= 20;//每次都减少20

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

    }

    /**
     * Returns the written path, or null for a null context or bitmap, an empty name or a write
     * error. Files go in an "Ljhbjc" folder on external storage when it is mounted, otherwise
     * under the app files directory.
     */
    public static String saveBitMapToFile(Context context, String bitName, Bitmap bmp, boolean isClear) {
        if (context == null || bmp == null) {
            return null;
        }
        if (TextUtils.isEmpty(bitName)){
            return null;
        }
        FileOutputStream outStream = null;
        try {
            String path = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Ljhbjc" + File.separator + bitName;
                File pathFile = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Ljhbjc" + File.separator);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
            } else {
                path = context.getFilesDir().getAbsolutePath()
                        + File.separator + "Ljhbjc" + File.separator
                        + bitName;
                File pathfile = new File(context.getFilesDir()
                        .getAbsolutePath()
                        + File.separator + "Ljhbjc" + File.separator);
                if (!pathfile.exists()) {
                    pathfile.mkdir();
                }
            }
            File file = new File(path);
            // If isClear is false, an existing file is returned without writing. If it is true,
            // the file is deleted and written anew.
            if (file.exists()) {
                if (!isClear) {
                    Log.i("FileSave", "saveDrawableToFile " + bitName + " success, save path is " + path);
                    return path;
                }
                file.delete();
            }
            outStream = new FileOutputStream(file);
            if (bitName.endsWith(".jpg")) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            }
            outStream.flush();
            // The bitmap is recycled after writing, so callers must not use it afterwards.
            bmp.recycle();
            Log.i("FileSave", "saveDrawableToFile " + bitName + " success, save path is " + path);
            return path;
        } catch (Exception e) {
            Log.e("FileSave", "saveDrawableToFile: " + bitName + " , error", e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    Log.e("FileSave", "saveDrawableToFile, close error", e);
                }
            }
        }
        return null;
    }

    /**
     * Created when the activity object is built on the main thread, so messages from
     * ImageHandleThread are handled on the main looper. Only what == 1 is acted on.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    postFile(uploadBtn,index);
                    break;
                default:
                    break;
            }
        }
    };

    public void postUploadInfo(){
        // Closes the photo progress HUD when one is showing.
        if (hud!=null){
            hud.dismiss();
        }
        ImageView imageView = new ImageView(EventUploadActivity.this);
        imageView.setImageResource(R.drawable.suprise);
        hud = KProgressHUD.create(EventUploadActivity.this)
                .setCustomView(imageView)
                .setLabel("正在提交事项!")
                .setDimAmount(0.5f)
                .setCancellable(false)
                .show();
        Map<String,String> queryMap = new HashMap<>();
        queryMap.put("kind",lbTV.getText().toString());
        queryMap.put("area",sqTV.getText().toString());
        queryMap.put("areaLoginid",currentDepartid);
        queryMap.put("dsr",bgrET.getText().toString());
        queryMap.put("dsrPhone",bgrsjhmET.getText().toString());
        queryMap.put("title",sxbtET.getText().toString());
        queryMap.put("info",qksmET.getText().toString());
        queryMap.put("address",jtdzET.getText().toString());
        // lat goes under "x" and log under "y", and null becomes "".
        queryMap.put("x",(lat==null)?"":lat);
        queryMap.put("y",(log==null)?"":log);

        String oldFilesName = "", oldFilesPath = "";
        // Only in edit mode are the remaining server photos joined with "|" into oldFilesName and
        // oldFilesPath. With no such photos, both stay "".
        if(type.equals("edit")){
            StringBuffer nameSb = new StringBuffer(),pathSb = new StringBuffer();
            for(int j=0;j<oldPhotoPathList.size();j++){
                if(j<oldPhotoPathList.size()-1){
                    nameSb.append(oldPhotoNameList.get(j)+"|");
                    pathSb.append(oldPhotoPathList.get(j)+"|");
                }
                else{
                    nameSb.append(oldPhotoNameList.get(j));
                    pathSb.append(oldPhotoPathList.get(j));
                    oldFilesName = nameSb.toString();
                    oldFilesPath = pathSb.toString();
                    nameSb.setLength(0);
                    pathSb.setLength(0);
                }
            }
        }
        String filesName;
        String filesPath;
        //如果oldFilesPath为空说明本次进度上报未添加任何旧附件
        if(oldFilesPath.equals("")||oldFilesPath==null){
            filesName = (filesNameStr==null)?"":filesNameStr;
            filesPath = (filesPathStr==null)?"":filesPathStr;
        }
        //如果filesPath为空说明未添加任何新附件
        else{
          if(filesPathStr==null||filesPathStr.equals("")){
               filesName=(oldFilesName==null)?"":oldFilesName;
              filesPath=(oldFilesPath==null)?"":oldFilesPath;
          }
          else{
              filesName=oldFilesName+"|"+filesNameStr;
              filesPath=oldFilesPath+"|"+filesPathStr;
          }
        }
        queryMap.put("filesName",(filesName==null)?"":filesName);
        queryMap.put("filesPath",(filesPath==null)?"":filesPath);
        queryMap.put("source","android");
        queryMap.put("sbbs",imei);
        queryMap.put("sbOtherInfo","");
        queryMap.put("ip", IpUtils.getIp(this));

        Log.i("filesPathStr",sqTV.getText().toString()+","+currentDepartid+","+bgrET.getText().toString()+","
                +lbTV.getText().toString()+","+bgrsjhmET.getText().toString()+","+sxbtET.getText().toString()+","+qksmET.getText().toString()+","+
                jtdzET.getText().toString()+","+lat+","+log+","+filesName+","+filesPath);

        String url = MyApplication.mBaseUrl+"hjbgt.asmx/addbgInfo_new2";
        OkHttpUtils.postString()
                .url( url )
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(queryMap))
                .build()
                .execute(new EventUploadActivity.eventUploadCallBack());
    }
    /**
     * onResponse does not read the returned "d" value. Reaching it is what shows the success HUD
     * and starts the delayed finish.
     */
    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public  Object parseNetworkResponse(Response response, int id) throws Exception {
            String string=response.body().string();
            Map<String,String> dataMap=new Gson().fromJson(string,Map.class);
            return dataMap.get("d");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Clearing the new file strings means a retry uploads every local photo again, since
            // submit collects them afresh.
            filesNameStr = "";
            filesPathStr = "";
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(EventUploadActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(EventUploadActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
            scheduleDismissWithActivityDismiss();
        }
    }

}
