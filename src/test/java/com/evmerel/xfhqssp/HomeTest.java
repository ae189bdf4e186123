/*
 * Drives the branch, member and guest home screens against the server whose data AppTestBase
 * reloads before each test, and checks what they load and where their entries lead. Tests switch
 * accounts by calling signIn before starting each screen. Replies come back on worker threads, so
 * checks on loaded text go through waitUntil. Screens reached by a tap are built from the recorded
 * intent with next.
 */
package com.evmerel.xfhqssp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.FbxqActivity;
import com.evmerel.xfhqssp.activity.GrInforActivity;
import com.evmerel.xfhqssp.activity.HdDyDtListActivity;
import com.evmerel.xfhqssp.activity.HdbbDetialActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_customer;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.activity.JfAndDbActivity;
import com.evmerel.xfhqssp.activity.JiGouInforActivity;
import com.evmerel.xfhqssp.activity.YunWeiInforActivity;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens: news, fee reminder, operator and branch info, titled screens. */
public class HomeTest extends AppTestBase {

    @Test
    public void everyHomePreviewsTheNewestNewsAndOpensTheArticle() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        Activity dzz = start(HqdjMainActivity_dzz.class);
        waitUntil("previews", () -> text(dzz, R.id.tv_dzz_zxdt_title).equals("花桥街道召开党建工作推进会")
                && text(dzz, R.id.tv_dzz_dyfc_title).startsWith("张伟") && text(dzz, R.id.tv_dzz_hdbb_title).startsWith("花桥社区开展"));
        // Blank identity values give the guest home an account of nobody.
        signIn("", "", "", "");
        Activity guest = start(HqdjMainActivity_customer.class);
        waitUntil("guest previews", () -> text(guest, R.id.tv_dy_hdbb_title).startsWith("花桥社区开展")
                && text(guest, R.id.tv_dy_dyfc_title).startsWith("张伟") && text(guest, R.id.tv_dy_zxdt_title).startsWith("花桥街道"));
        signIn("dy004", "党员", "刘芳", "花桥社区");
        Activity home = start(HqdjMainActivity_dy.class);
        // Only the content is waited on, so the time checked next belongs to a preview that has
        // already arrived.
        waitUntil("member previews", () -> text(home, R.id.tv_dy_hdbb_content).startsWith("周六上午"));
        assertTrue(text(home, R.id.tv_dy_hdbb_time).endsWith("09:30:00"));
        click(home, R.id.tv_dy_hdbb_content);
        HdbbDetialActivity article = next(home, HdbbDetialActivity.class);
        assertEquals("花桥社区开展“垃圾分类进万家”志愿服务", text(article, R.id.tv_xx_detial_tiele));
        // The article body goes into a WebView as HTML. Image paths are expected to come back
        // prefixed with UrlUtils.MAIN_URL.
        String html = shadowOf((android.webkit.WebView) article.findViewById(R.id.tv_xx_detial_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("img src='" + UrlUtils.MAIN_URL + "files/banner2.png'"));
        assertEquals(2, ((android.widget.GridView) article.findViewById(R.id.gv_detail_up_file)).getAdapter().getCount());
    }

    @Test
    public void newsListPagesToItsEndAndCountsAView() throws Exception {
        signIn("", "", "", "");
        Activity guest = start(HqdjMainActivity_customer.class);
        click(guest, R.id.tv_dy_hdbb_more);
        HdDyDtListActivity list = next(guest, HdDyDtListActivity.class);
        assertEquals("活动播报", text(list, R.id.tv_titile));
        PullToRefreshListView pull = list.findViewById(R.id.lv_pull_list);
        ListView rows = pull.getRefreshableView();
        // These are raw adapter counts, which include the list's header views, unlike rows() in
        // AppTestBase.
        waitUntil("first page", () -> rows.getAdapter().getCount() == 11);
        pullUp(pull);
        waitUntil("second page", () -> rows.getAdapter().getCount() == 13);
        pullUp(pull);
        // A pull-up with nothing left only brings a toast, so the count stays at 13.
        waitForToast("已全部加载！");
        assertEquals(13, rows.getAdapter().getCount());
        assertEquals("浏览9次", cell(pull, 1, R.id.tv_item_hd_dy_llcount));
        // This is a raw position, headers included, aiming at the row whose view count was just
        // read as 9.
        rows.performItemClick(null, 2, 2);
        HdbbDetialActivity article = next(list, HdbbDetialActivity.class);
        article.onBackPressed();
        waitUntil("article closed", article::isFinishing);
        // The server has counted the visit, so the count goes from 9 to 10.
        assertEquals("10", Db.str(record("news", "txtid", "n102"), "hits"));
        // After the article closes, the list is expected to reload from its first page, hence 11
        // again, showing the new count.
        waitUntil("new count", () -> rows.getAdapter().getCount() == 11 && "浏览10次".equals(cell(pull, 1, R.id.tv_item_hd_dy_llcount)));
    }

    @Test
    public void newsListPagesThroughNetworkErrors() throws Exception {
        signIn("", "", "", "");
        Activity guest = start(HqdjMainActivity_customer.class);
        click(guest, R.id.tv_dy_hdbb_more);
        // The decor view serves as root so the AppTestBase helpers can find the pull list by its
        // id.
        View root = next(guest, HdDyDtListActivity.class).getWindow().getDecorView();
        loaded(root);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void overdueFeeReminderWaitsFiveDaysWhenPutOff() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        Dialog dialog = feeDialog(start(HqdjMainActivity_dy.class));
        assertEquals("您的党费缴纳期已过20天,请尽快补缴！", ((TextView) dialog.findViewById(R.id.tv_tx_dia_nr)).getText().toString());
        // Putting the reminder off should store now plus five days under tx. The one-second slack
        // below covers the time between this tap and the check.
        dialog.findViewById(R.id.btn_tx_dia_jgl).performClick();
        assertFalse(dialog.isShowing());
        long tx = SharedPreferencesHelper.getLong(RuntimeEnvironment.getApplication(), "tx", 0);
        assertEquals(System.currentTimeMillis() + Duration.ofDays(5).toMillis(), tx, 1000);
        // Within the five days, no reminder appears.
        assertNull(feeDialog(start(HqdjMainActivity_dy.class)));
        // five days on (the clock here is the real one, so the stored time is moved back instead)
        SharedPreferencesHelper.putLong(RuntimeEnvironment.getApplication(), "tx", tx - Duration.ofDays(5).toMillis());
        dialog = feeDialog(start(HqdjMainActivity_dy.class));
        // The other button closes the dialog and leaves the stored time as it was.
        dialog.findViewById(R.id.btn_tx_dia_zdl).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(tx - Duration.ofDays(5).toMillis(), SharedPreferencesHelper.getLong(RuntimeEnvironment.getApplication(), "tx", 0));
    }

    @Test
    public void feeReminderTextsFollowThePaidUntilDate() throws Exception {
        // Each case pairs an account with its expected reminder text, and null means no reminder
        // dialog at all.
        String[][] cases = {{"dy002", "您的党费还有10天就要到期了,不要忘记缴哦！"}, {"dy003", "系统显示您未有党费缴纳记录,请核实或缴纳！"}, {"dy004", null}};
        for (String[] c : cases) {
            // Resetting keeps a dialog from the previous account from being read as this one's.
            ShadowDialog.reset();
            signIn(c[0], "党员", "", "花桥社区");
            Dialog dialog = feeDialog(start(HqdjMainActivity_dy.class));
            // The account id is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_tx_dia_nr)).getText().toString());
        }
    }

    @Test
    public void aboutUsCallsTheOperatorAfterThePermission() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        YunWeiInforActivity about = menu(home, R.id.tv_popu_on, YunWeiInforActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_titile));
        click(about, R.id.iv_kfdh);
        // The first tap only asks for CALL_PHONE. The grant and the result with request code 1 are
        // then fed to the screen by hand before a call intent is expected.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05550000000", call.getDataString());
        // The permission is already granted, so the second number is dialled directly.
        click(about, R.id.iv_sjhm);
        assertEquals("tel:15550000000", shadowOf(about).getNextStartedActivity().getDataString());
        click(about, R.id.lin_net);
        assertEquals("http://www.vendor.example", shadowOf((android.webkit.WebView) about.findViewById(R.id.wv_yun_wei)).getLastLoadedUrl());
    }

    @Test
    public void branchEntryShowsTheBranchOfTheAccount() throws Exception {
        signIn("dy002", "党员", "李娜", "花桥社区");
        JiGouInforActivity branch = menu(start(HqdjMainActivity_dy.class), R.id.tv_popu_on_we, JiGouInforActivity.class);
        waitUntil("profile", () -> text(branch, R.id.tv_dzz_infor_zbmc).equals("花桥社区第一党支部"));
        assertEquals("王建国", text(branch, R.id.tv_dzz_infor_zbsj));
        assertEquals("13805710002", text(branch, R.id.tv_dzz_infor_lxrsj));
        assertEquals("是", text(branch, R.id.tv_dzz_infor_tjdy));
        signIn("dzz002", "党组织", "青山社区党支部", "青山社区");
        JiGouInforActivity other = menu(start(HqdjMainActivity_dzz.class), R.id.tv_popu_on_we, JiGouInforActivity.class);
        waitUntil("branch profile", () -> text(other, R.id.tv_dzz_infor_zbdz).equals("花桥街道青山社区居委会二楼"));
        assertEquals("否", text(other, R.id.tv_dzz_infor_tjdy));
        // An account with no branch profile on the server should end in the failure toast.
        signIn("nobody", "党组织", "", "");
        start(JiGouInforActivity.class);
        waitForToast("获取失败！");
    }

    @Test
    public void titledScreensAndTheFloatingButtonOfTheMemberHome() throws Exception {
        signIn("dy004", "党员", "刘芳", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.tv_jfdb_dy);
        JfAndDbActivity jfdb = next(home, JfAndDbActivity.class);
        assertEquals("积分豆币", text(jfdb, R.id.tv_titile));
        click(jfdb, R.id.tv_dbmx_dy);
        // The two tabs are exclusive: selecting one clears the other.
        assertTrue(jfdb.findViewById(R.id.tv_dbmx_dy).isSelected() && !jfdb.findViewById(R.id.tv_dbdh_dy).isSelected());
        click(jfdb, R.id.tv_dbdh_dy);
        assertTrue(jfdb.findViewById(R.id.tv_dbdh_dy).isSelected() && !jfdb.findViewById(R.id.tv_dbmx_dy).isSelected());
        click(home, R.id.tv_grxx_dy);
        assertEquals("个人信息", text(next(home, GrInforActivity.class), R.id.tv_titile));
        click(home, R.id.tv_fbwz_dy);
        assertEquals("需求发布", text(next(home, FbxqActivity.class), R.id.tv_titile));
        int[] icons = {R.id.iv_jf_dy, R.id.iv_infor_dy, R.id.iv_hdjl_dy};
        click(home, R.id.iv_wd_dy);
        // One second of looper time lets the icons' show and hide steps finish before their
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : icons) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertTrue(home.findViewById(R.id.iv_wd_dy).isClickable());
        click(home, R.id.iv_wd_dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : icons) {
            assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
        }
    }

    /** The fee dialog once every reply of the home has arrived, or null. */
    private static Dialog feeDialog(Activity home) throws Exception {
        // Waits until the client's list of calls in flight is empty, so any reminder that follows
        // the home's replies is already showing.
        waitUntil("replies", () -> OkHttpUtils.getInstance().calls.isEmpty());
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the reminder's text view counts, so any other dialog gives
        // null.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_tx_dia_nr) != null ? d : null;
    }

    /** Opens the title bar's menu and taps an entry. */
    private static <T extends Activity> T menu(Activity home, int entry, Class<T> type) {
        click(home, R.id.iv_titlie_right);
        // The menu is a PopupWindow, reached through the application's shadow rather than the
        // activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return next(home, type);
    }
}
