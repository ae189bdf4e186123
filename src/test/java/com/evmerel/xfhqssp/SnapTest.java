/*
 * Exercises the 随手拍 event flow end to end against the test server. It covers the event list opened
 * from either launcher, reporting an event with location, pickers and photos, the refused-field
 * checks, and the photo grid's limit. It also covers the handled-event detail with its photo
 * viewer, recreation, and offline behaviour. A report is driven by fill and set for text fields
 * and by choose for server-backed picker dialogs. Photos come from addFromCamera or
 * addFromGallery, both of which go through sheet to reach the gallery library's proxy activity and
 * then feed it a result. After an upload, the tests read the server's events table to check what
 * was posted.
 */
package com.evmerel.xfhqssp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.OneActivity;
import com.evmerel.xfhqssp.activity.SphlashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryProxyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 随手拍: the event list (both launchers), report, handled event, photos. */
public class SnapTest extends AppTestBase {

    /**
     * A bundled PNG from the server's files directory. It is copied in as every camera shot, and
     * as gallery picks unless another file is given.
     */
    private static final Path SSP1 = Paths.get("stubs/server/files/ssp1.png");

    @Test
    public void bothLaunchersOpenTheEventListNewestFirst() throws Exception {
        // Both the splash's 随手拍 button and OneActivity lead to MainActivity. The list shows the
        // two seeded events, newest first.
        SphlashActivity launcher = start(SphlashActivity.class);
        click(launcher, R.id.btn_ssp);
        MainActivity main = next(launcher, MainActivity.class);
        waitUntil("events", () -> rows(main) == 2);
        assertEquals("青山社区路灯不亮", title(main, 0));
        assertEquals("小区门口垃圾堆放", title(main, 1));

        // OneActivity forwards on its own after a delay, so the main looper is advanced three
        // seconds before the test checks that it finished and started MainActivity.
        OneActivity one = start(OneActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(one.isFinishing());
        waitUntil("events", () -> rows(next(one, MainActivity.class)) == 2);
    }

    @Test
    public void reportUploadsEachPhotoThenPostsTheEventAndTheListReloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting fine location and setting a last-known GPS fix lets the report screen fill its
        // position field. The field shows longitude first, then latitude, each to six decimals, so
        // 120.1551 and 30.2741 become "120.155100,30.274100".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = start(MainActivity.class);
        waitUntil("events", () -> rows(main) == 2);
        click(main, R.id.btn_report);
        EventUploadActivity up = next(main, EventUploadActivity.class);
        assertEquals("120.155100,30.274100", text(up, R.id.tv_bgwz));

        fill(up, "楼道堆放杂物", "孙丽", "13900003333", "花桥社区7幢2单元", "楼道内堆满纸箱，影响通行。");
        // The area row stays hidden until a category that needs an area is chosen. 小区管理 is such a
        // category, as the next checks confirm.
        assertEquals(View.GONE, up.findViewById(R.id.layout_sq).getVisibility());
        List<String> categories = choose(up, R.id.tv_lb, "小区管理");
        assertEquals("[环境卫生, 小区管理, 道路交通]", categories.toString());
        assertEquals(View.VISIBLE, up.findViewById(R.id.layout_sq).getVisibility());
        assertEquals("[花桥社区, 青山社区]", choose(up, R.id.tv_sq, "花桥社区").toString());

        // One camera shot plus one gallery pick gives two photos. The grid counts three cells
        // because the add-photo cell follows them.
        addFromCamera(up);
        addFromGallery(up, 1, SSP1);
        assertEquals(3, grid(up).getCount());
        click(up, R.id.btn_upload);
        // Success is detected by the text in the HUD dialog, since the uploads and the post run
        // asynchronously.
        waitUntil("success HUD", () -> ShadowDialog.getLatestDialog().isShowing()
                && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "事项提交成功!") != null);

        // The newest row is taken as the posted event. The joined string checks title, category,
        // area, the area's login id and the coordinates, where x holds latitude and y holds
        // longitude.
        List<JsonObject> events = server.db().rows("events");
        JsonObject e = events.get(events.size() - 1);
        assertEquals("楼道堆放杂物|小区管理|花桥社区|sq001|30.274100|120.155100", e.get("title").getAsString() + "|" + e.get("kind").getAsString()
                + "|" + e.get("area").getAsString() + "|" + e.get("areaLoginid").getAsString() + "|" + e.get("x").getAsString() + "|" + e.get("y").getAsString());
        // the event names the files the two uploads stored, in the order of the photos
        String[] paths = e.get("filesPath").getAsString().split("\\|");
        assertEquals(2, paths.length);
        assertEquals(2, e.get("filesName").getAsString().split("\\|").length);
        for (String p : paths) {
            // Each stored path is relative to the server root in the xfhqssp.server property. A
            // 200 response with a non-empty body shows the upload stored the file.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xfhqssp.server") + p).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(c.getContentLength() > 0);
        }

        // The report screen closes after a delay. MainActivity then reloads and holds three
        // events, with the new one on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(up.isFinishing());
        waitUntil("reloaded list", () -> rows(main) == 3);
        assertEquals("楼道堆放杂物", title(main, 0));
    }

    @Test
    public void emptyRequiredFieldsAreRefusedOneByOne() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_report);
        EventUploadActivity up = next(main, EventUploadActivity.class);
        refused(up, "事项标题不能为空!");
        set(up, R.id.et_sxbt, "楼道堆放杂物");
        refused(up, "类别不能为空!");
        choose(up, R.id.tv_lb, "小区管理");
        refused(up, "请选择村或社区!");
        // Switching back to 环境卫生 hides the area row again and drops the area requirement, so the
        // check moves on to the reporter's name.
        choose(up, R.id.tv_lb, "环境卫生");
        assertEquals(View.GONE, up.findViewById(R.id.layout_sq).getVisibility());
        refused(up, "曝光人姓名不能为空!");
        set(up, R.id.et_bgr, "孙丽");
        refused(up, "曝光人手机号码不能为空!");
        set(up, R.id.et_bgrsjhm, "13900003333");
        refused(up, "具体地址不能为空!");
        set(up, R.id.et_jtdz, "花桥社区7幢");
        refused(up, "情况说明不能为空!");
        // No refused attempt reached the server, so the events table still holds only its two seed
        // rows.
        assertEquals(2, server.db().rows("events").size());
    }

    @Test
    public void atMostEightPhotosAndAPhotoCanBeRemovedOrOpened() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_report);
        EventUploadActivity up = next(main, EventUploadActivity.class);
        // Ten picks are offered, but the grid stops at eight cells. With eight photos no add cell
        // remains, so the last cell shows a delete button.
        addFromGallery(up, 10, SSP1);
        assertEquals(8, grid(up).getCount());
        assertEquals(View.VISIBLE, cell(up, 7).findViewById(R.id.btn_delete_photo).getVisibility());

        // Deleting one photo leaves seven photos plus the add cell, still eight cells. Cell 7
        // becomes the add cell with its delete button hidden, and a camera shot fills it again.
        cell(up, 2).findViewById(R.id.btn_delete_photo).performClick();
        assertEquals(8, grid(up).getCount());
        assertEquals(View.INVISIBLE, cell(up, 7).findViewById(R.id.btn_delete_photo).getVisibility());
        addFromCamera(up);
        assertEquals(View.VISIBLE, cell(up, 7).findViewById(R.id.btn_delete_photo).getVisibility());

        // Clicking the image in a photo cell opens the viewer with the full list. The eighth entry
        // is the camera shot as a file URI, and the counter reads "8/8".
        cell(up, 7).findViewById(R.id.btn_add_photo).performClick();
        PhotosViewPagerActivity pager = next(up, PhotosViewPagerActivity.class);
        ArrayList<String> shown = pager.getIntent().getStringArrayListExtra("currentList");
        assertEquals(8, shown.size());
        assertTrue(shown.get(7).startsWith("file://") && shown.get(7).contains("shot"));
        assertEquals("8/8", text(pager, R.id.tv_photos_number));
    }

    @Test
    public void handledEventShowsItsFieldsPhotosAndClosureRecord() throws Exception {
        // The detail screen shows the event's fields, and the coordinate text uses the same
        // longitude-then-latitude format as the report screen.
        FinishEventDetailActivity detail = openHandledEvent();
        assertEquals("小区门口垃圾堆放", text(detail, R.id.tv_sxbt));
        assertEquals("环境卫生", text(detail, R.id.tv_lb));
        assertEquals("120.155100,30.274100", text(detail, R.id.tv_dlwz));
        assertEquals("花桥街道城管科", text(detail, R.id.tv_zbdw));
        ListView records = (ListView) detail.findViewById(R.id.lv_event_detail);
        // The closure records load asynchronously, and only one row is expected to be listed.
        waitUntil("closure record", () -> records.getAdapter().getCount() == 1);
        // the 领导审批 record is not listed; the 申请处结 record gets its own photo
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("垃圾已全部清运，现场已冲洗。", ((TextView) row.findViewById(R.id.tv_cjsq)).getText().toString());
        // Only the time of day is fixed here; any date matches.
        assertTrue(((TextView) row.findViewById(R.id.tv_tbsj)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d 16:30:00"));
        // Each getView call builds a fresh row, so the row's photo grid is fetched again on every
        // poll until its adapter is set.
        waitUntil("record photo", () -> ((AdapterView<?>) records.getAdapter().getView(0, null, records).findViewById(R.id.gv_photo))
                .getAdapter() != null);
        AdapterView<?> recordPhotos = (AdapterView<?>) records.getAdapter().getView(0, null, records).findViewById(R.id.gv_photo);
        assertEquals(1, recordPhotos.getAdapter().getCount());
    }

    @Test
    public void aPhotoOfTheEventOpensTheViewerThatPagesThroughTheOthers() throws Exception {
        FinishEventDetailActivity detail = openHandledEvent();
        // Clicking the second event photo opens the viewer at index 1 with the server URL of
        // ssp2.png. Paging back to 0 changes the counter from "2/2" to "1/2".
        cell(detail, 1).findViewById(R.id.iv_grid_point_image).performClick();
        PhotosViewPagerActivity pager = next(detail, PhotosViewPagerActivity.class);
        assertEquals(System.getProperty("xfhqssp.server") + "files/ssp2.png", pager.getIntent().getStringArrayListExtra("currentList").get(1));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.vp_pager);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2/2", text(pager, R.id.tv_photos_number));
        vp.setCurrentItem(0);
        assertEquals("1/2", text(pager, R.id.tv_photos_number));
    }

    @Test
    public void reportAndEventScreensKeepTheirStateWhenRecreated() throws Exception {
        // Here the report screen gets its coordinates from intent extras rather than from
        // location. recreate() then checks that the formatted position survives a configuration
        // change.
        Intent report = new Intent(RuntimeEnvironment.getApplication(), EventUploadActivity.class)
                .putExtra("currentLog", 120.1551).putExtra("currentLat", 30.2741);
        ActivityController<EventUploadActivity> up = Robolectric.buildActivity(EventUploadActivity.class, report).setup();
        up.recreate();
        assertEquals("120.155100,30.274100", text(up.get(), R.id.tv_bgwz));

        MainActivity main = start(MainActivity.class);
        waitUntil("events", () -> rows(main) == 2);
        ListView list = (ListView) main.findViewById(R.id.lv_events);
        // Clicking child 1 at position 1 opens the handled event. Its started intent is replayed
        // into a controller so the detail screen can be recreated.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ActivityController<FinishEventDetailActivity> detail = Robolectric.buildActivity(FinishEventDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        detail.recreate();
        assertEquals("小区门口垃圾堆放", text(detail.get(), R.id.tv_sxbt));
    }

    @Test
    public void eventDetailClosesItsLoadingHudWhenTheNetworkFails() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitUntil("events", () -> rows(main) == 2);
        // The network goes down after the list has loaded, so the detail's request fails. The
        // loading HUD must still be dismissed, and the title still shows.
        offline(true);
        ListView list = (ListView) main.findViewById(R.id.lv_events);
        list.performItemClick(list.getChildAt(1), 1, 1);
        FinishEventDetailActivity detail = next(main, FinishEventDetailActivity.class);
        waitUntil("loading HUD closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("小区门口垃圾堆放", text(detail, R.id.tv_sxbt));
    }

    @Test
    public void aSquarePhotoIsScaledDownBeforeItsUpload() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_report);
        EventUploadActivity up = next(main, EventUploadActivity.class);
        fill(up, "路面破损", "孙丽", "13900003333", "花桥路12号", "路面有一处坑洼。");
        choose(up, R.id.tv_lb, "环境卫生");
        // A blank 1000 by 1000 PNG is written to a temp file. The stored upload must come back 500
        // pixels wide, half the original width.
        File square = File.createTempFile("square", ".png");
        square.deleteOnExit();
        ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "png", square);
        addFromGallery(up, 1, square.toPath());
        click(up, R.id.btn_upload);
        waitUntil("success HUD", () -> ShadowDialog.getLatestDialog().isShowing()
                && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "事项提交成功!") != null);
        List<JsonObject> events = server.db().rows("events");
        String path = events.get(events.size() - 1).get("filesPath").getAsString();
        assertEquals(500, ImageIO.read(new URL(System.getProperty("xfhqssp.server") + path)).getWidth());
    }

    /**
     * Opens the list's second row and waits until both event photos are in the grid, so callers
     * can click cells at once.
     */
    private FinishEventDetailActivity openHandledEvent() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitUntil("events", () -> rows(main) == 2);
        ListView list = (ListView) main.findViewById(R.id.lv_events);
        list.performItemClick(list.getChildAt(1), 1, 1);
        FinishEventDetailActivity detail = next(main, FinishEventDetailActivity.class);
        waitUntil("event photos", () -> grid(detail).getAdapter() != null && grid(detail).getAdapter().getCount() == 2);
        return detail;
    }

    /**
     * Counts adapter items rather than visible child rows.
     */
    private static int rows(MainActivity main) {
        return ((ListView) main.findViewById(R.id.lv_events)).getAdapter().getCount();
    }

    private static String title(MainActivity main, int i) {
        // Each list item is a map, and its title entry is compared as a string.
        return ((Map<?, ?>) ((ListView) main.findViewById(R.id.lv_events)).getAdapter().getItem(i)).get("title").toString();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void fill(Activity a, String title, String name, String phone, String address, String info) {
        set(a, R.id.et_sxbt, title);
        set(a, R.id.et_bgr, name);
        set(a, R.id.et_bgrsjhm, phone);
        set(a, R.id.et_jtdz, address);
        set(a, R.id.et_qksm, info);
    }

    /**
     * Taps upload and waits for the named toast, so a wrong or missing message fails the wait.
     */
    private static void refused(Activity a, String toast) throws Exception {
        click(a, R.id.btn_upload);
        waitForToast(toast);
    }

    /** Opens a picker, waits for its list from the server, picks `item` and returns the items offered. */
    private static List<String> choose(Activity a, int id, String item) throws Exception {
        // Remembers the previous dialog, so the wait ends only on a new AlertDialog and not on a
        // picker left over from an earlier choose call.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, id);
        waitUntil("picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            items.add(l.getAdapter().getItem(i).toString());
        }
        // Clicks the item at its position in the offered list. The check of the field's text below
        // catches a wrong pick.
        l.performItemClick(null, items.indexOf(item), items.indexOf(item));
        // Idling lets the dialog's click handler set the field before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, text(a, id));
        return items;
    }

    private static AdapterView<?> grid(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.gv_photo);
    }

    private static View cell(Activity a, int i) {
        // A short idle lets the grid lay out its cells after a change. getChildAt indexes laid-out
        // cells, so cell i must have been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View v = grid(a).getChildAt(i);
        assertNotNull("no cell " + i, v);
        return v;
    }

    /** Taps the add cell and the sheet's item, then builds the gallery stand-in's activity. */
    private static GalleryProxyActivity sheet(EventUploadActivity up, String item) {
        // Uses the last grid cell, which holds the add-photo button while a photo slot is free.
        int last = grid(up).getCount() - 1;
        cell(up, last).findViewById(R.id.btn_add_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's entries are found by their text: 拍照 for the camera and 打开相册 for the gallery.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker library's proxy activity is built from the intent just started, so its result
        // handling can be driven directly.
        return Robolectric.buildActivity(GalleryProxyActivity.class, proxy).setup().get();
    }

    private static void addFromCamera(EventUploadActivity up) throws Exception {
        GalleryProxyActivity proxy = sheet(up, "拍照");
        // The proxy asks for a capture into a file. The PNG is written under the proxy's files
        // dir, named by the requested URI's last segment, before the OK result is delivered.
        Intent capture = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(proxy.getFilesDir(), out.getLastPathSegment()));
        shadowOf(proxy).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addFromGallery(EventUploadActivity up, int count, Path photo) throws Exception {
        GalleryProxyActivity proxy = sheet(up, "打开相册");
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // Multiple picks are returned as ClipData. The first file creates it and the rest are
        // added as items, each a separate copy of the photo in the cache dir.
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File f = new File(proxy.getCacheDir(), "picked" + i + ".png");
            Files.copy(photo, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivering the result and then idling lets the proxy hand the files back to the report
        // screen's grid.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void picture(File f) throws Exception {
        Files.copy(SSP1, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
