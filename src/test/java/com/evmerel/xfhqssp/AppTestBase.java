package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.activity.OnWeActivity;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import stubserver.Db;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the replacement server, started in-process on the port that
 * the build hands to the app in the system property xfhqssp.server; its data is reloaded before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void resetServer() throws Exception {
        if (server == null) {
            String url = System.getProperty("xfhqssp.server");
            server = StubServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        }
        server.reset();
    }

    /** Stores the identity the sign-in screen stores. */
    protected static void signIn(String loginid, String kind, String mingzi, String sssq) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.putString(c, "loginid", loginid);
        SharedPreferencesHelper.putString(c, "kind", kind);
        SharedPreferencesHelper.putString(c, "mingzi", mingzi);
        SharedPreferencesHelper.putString(c, "sssq", sssq);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Builds the activity that from started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a round so the screens' delayed loads (500 ms)
     * run, until the condition holds (replies arrive on worker threads).
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first text view (or button) under root that shows the text, or null. */
    protected static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** 关于我们 of branch dzz001, reached from its home screen. */
    protected static OnWeActivity onWe() {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_tjfx);
        return next(home, OnWeActivity.class);
    }

    /** The server's row of the table whose field key holds the value. */
    protected static JsonObject record(String table, String key, String value) {
        JsonObject o = server.db().row(table, key, value);
        assertNotNull("no " + table + " " + value, o);
        return o;
    }

    /** Stores loginid's favourite of txtid on the server (tabclass 1 study, 2 resources, 3 projects). */
    protected static void collect(String tabclass, String loginid, String txtid) {
        JsonObject c = new JsonObject();
        c.addProperty("loginid", loginid);
        c.addProperty("tabclass", tabclass);
        c.addProperty("txtid", txtid);
        server.db().root.getAsJsonArray("collects").add(c);
    }

    /** Whether the server holds loginid's favourite of txtid (tabclass 1 study, 2 resources, 3 projects). */
    protected static boolean collected(String tabclass, String loginid, String txtid) {
        return server.db().rows("collects").stream().anyMatch(c -> Db.str(c, "loginid").equals(loginid)
                && Db.str(c, "txtid").equals(txtid) && Db.str(c, "tabclass").equals(tabclass));
    }

    /** The view of the pager's page that holds a fragment of this type, once its first load has arrived. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        Callable<View> view = () -> a.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(Fragment::getView).filter(v -> v != null).findFirst().orElse(null);
        waitUntil("page " + type.getSimpleName(), () -> view.call() != null);
        View v = view.call();
        loaded(v);
        return v;
    }

    /** Lets the screens' 500 ms delayed load start, then waits for the list's reply. */
    protected static void loaded(View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("list reply", () -> !"加载数据中...".equals(text(root, R.id.tv_no_data)));
    }

    /** The pull list's ListView under root (root itself when it is a ListView). */
    protected static ListView list(View root) {
        return root instanceof ListView ? (ListView) root : ((PullToRefreshListView) root.findViewById(R.id.lv_pull_list)).getRefreshableView();
    }

    /** How many rows the list shows, its header not counted. */
    protected static int rows(View root) {
        return list(root).getAdapter().getCount() - list(root).getHeaderViewsCount();
    }

    protected static void waitRows(View root, int n) throws Exception {
        waitUntil(n + " rows", () -> rows(root) == n);
    }

    /** Row i (0 = the first) as the list's adapter draws it. */
    protected static View row(View root, int i) {
        ListView lv = list(root);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The text a row (0 = the first) shows in a view. */
    protected static String cell(View root, int row, int id) {
        return text(row(root, row), id);
    }

    /** Taps row i (0 = the first) of the list. */
    protected static void clickRow(View root, int i) {
        ListView lv = list(root);
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i + lv.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and drags it up, as a finger pulls up at its end. */
    protected static void pullUp(View root) throws Exception {
        drag(root, true);
    }

    /** Scrolls the list to its start and drags it down, as a finger pulls down at its start. */
    protected static void pullDown(View root) throws Exception {
        drag(root, false);
    }

    private static void drag(View root, boolean up) throws Exception {
        PullToRefreshListView pull = root.findViewById(R.id.lv_pull_list);
        ListView list = pull.getRefreshableView();
        if (up) {
            list.setSelection(list.getCount() - 1);
        }
        waitUntil(up ? "list at its end" : "list at its start", () -> {
            if (up) {
                return list.getLastVisiblePosition() == list.getCount() - 1;
            }
            list.scrollListBy(-list.getHeight());
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
        });
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = up ? pull.getHeight() - 10 : 10;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x, up ? y - step[1] : y + step[1], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes every request fail as with no network (true), or reach the server again (false). */
    protected static void offline(boolean off) {
        OkHttpUtils.initClient(off ? new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build() : new OkHttpClient());
    }

    /** Adds n copies of the table's row whose key holds value, each with a new value of key. */
    protected static void copies(String table, String key, String value, int n) {
        JsonObject row = record(table, key, value);
        for (int i = 0; i < n; i++) {
            JsonObject copy = row.deepCopy();
            copy.addProperty(key, server.db().newId());
            server.db().root.getAsJsonArray(table).add(copy);
        }
    }

    /** How many rows the list view draws, its header not counted. */
    protected static int shown(View root) {
        ListView lv = list(root);
        int n = 0;
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getFirstVisiblePosition() + i >= lv.getHeaderViewsCount()) {
                n++;
            }
        }
        return n;
    }

    /**
     * With the first page of a list of all rows shown: a pull-up that fails with no network is
     * tried again and brings its page (all rows in the end), and a pull-down that fails leaves
     * none of the dropped rows drawn.
     */
    protected static void pagesThroughNetworkErrors(View root, int all) throws Exception {
        offline(true);
        int toasts = ShadowToast.shownToastCount();
        pullUp(root);
        waitUntil("failed pull-up", () -> ShadowToast.shownToastCount() > toasts);
        offline(false);
        pullUp(root);
        waitRows(root, all);
        offline(true);
        pullDown(root);
        waitUntil("dropped rows gone", () -> shown(root) == 0);
        offline(false);
    }

    /** Opens the title bar's search dialog. */
    protected static Dialog searchDialog(Activity a) {
        click(a, R.id.iv_titlie_right_search);
        return ShadowDialog.getLatestDialog();
    }

    /** Searches with only the given box ticked. */
    protected static void search(Activity a, int box) {
        Dialog d = searchDialog(a);
        ((CheckBox) d.findViewById(box)).setChecked(true);
        ok(d);
    }

    protected static void ok(Dialog d) {
        d.findViewById(R.id.btn_dia01_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and sets the date in its picker. */
    protected static void pickDate(View field, LocalDate d) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
