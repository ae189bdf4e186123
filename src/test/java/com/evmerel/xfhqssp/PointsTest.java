/*
 * Exercises member dy001's points history and gift redemption, and the organisation's points and
 * catalogue screens, against the server's points, gifts and redemptions data. The member path
 * opens the redeem tabs from the points list's title button. It then opens a gift detail from a
 * row and fills the recipient dialog. It checks the toast, the server's stock and redemption rows,
 * and the reloaded balance and history. Refusals are checked on screen (balance, sold out, empty
 * fields) and also on the server after data changes under an open screen. The paging tests add
 * copies to reach 12 rows; the history uses its 13 seeded entries.
 */
package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyJfListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.ImagePreviewActivity;
import com.evmerel.xfhqssp.activity.JfDuiHuanActivity;
import com.evmerel.xfhqssp.activity.JfglListActivity;
import com.evmerel.xfhqssp.activity.JplbInforListActivity;
import com.evmerel.xfhqssp.activity.LiPingDatialActivity;
import com.evmerel.xfhqssp.activity.OnWeActivity;
import com.evmerel.xfhqssp.fragment.JpLbFragment_dy;
import com.evmerel.xfhqssp.fragment.YdhJpLbFragment_dy;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, redeeming, redeemed gifts, members' points, gift catalogue. */
public class PointsTest extends AppTestBase {

    @Test
    public void memberSeesBalanceWithEarnedAndSpentEntries() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.iv_wd_dy);
        click(home, R.id.iv_jf_dy);
        DyJfListActivity points = next(home, DyJfListActivity.class);
        ListView list = list(points.getWindow().getDecorView());
        // The first page holds 12 entries; the spent ones, -15 and -20, sum to 35, matching total
        // 135 minus balance 100 on the organisation screen.
        waitUntil("history", () -> rows(list) == 12);
        assertEquals("100", text(points, R.id.tv_current_jf));
        assertEquals("党员学习", cell(list, 0, R.id.jf_item_name));
        assertEquals("+5", cell(list, 0, R.id.jf_item_fs));
        // Rows 10 and 11 are the spent entries, listed after all earned ones.
        assertEquals("笔记本", cell(list, 10, R.id.jf_item_name));
        assertEquals("-15", cell(list, 10, R.id.jf_item_fs));
        assertEquals("-20", cell(list, 11, R.id.jf_item_fs));
    }

    @Test
    public void historyPagesUntilBothListsEnd() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        View root = points.getWindow().getDecorView();
        waitUntil("page 1", () -> rows(root) == 12);
        // The first pull-up adds a 13th row, +20; the second finds nothing more, shows 已加载全部, and
        // leaves the count at 13.
        pullUp(root);
        waitUntil("page 2", () -> rows(root) == 13);
        assertEquals("+20", cell(root, 12, R.id.jf_item_fs));
        pullUp(root);
        waitForToast("已加载全部");
        assertEquals(13, rows(root));
    }

    @Test
    public void historyPagesThroughNetworkErrors() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        View root = points.getWindow().getDecorView();
        waitUntil("page 1", () -> rows(root) == 12);
        // 13 is the whole seeded history: a page of 12, then 1 more.
        pagesThroughNetworkErrors(root, 13);
    }

    @Test
    public void memberRedeemsAGiftAndBalanceStockAndHistoryChange() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        waitUntil("balance", () -> text(points, R.id.tv_current_jf).equals("100"));
        click(points, R.id.tv_titlie_right);
        // The tabs are built through a controller from the started intent so they can be destroyed
        // later; the history reload is checked after that.
        ActivityController<JfDuiHuanActivity> tabs = Robolectric.buildActivity(JfDuiHuanActivity.class,
                shadowOf(points).getNextStartedActivity()).setup();
        View gifts = page(tabs.get(), JpLbFragment_dy.class);
        waitUntil("gifts", () -> rows(gifts) == 4);
        assertEquals("保温杯", cell(gifts, 0, R.id.tv_item_lp_name));
        assertEquals("30", cell(gifts, 0, R.id.tv_item_lp_jg));
        // Shown stock 7 with ydnum 3 matches a total of 10. After one redemption, ydnum becomes 4
        // and the row shows 6.
        assertEquals("7", cell(gifts, 0, R.id.tv_item_lp_sheng_count));
        LiPingDatialActivity gift = openRow(tabs.get(), gifts, 0);
        assertEquals("7", text(gift, R.id.tv_li_ping_sy));
        ViewPager images = gift.findViewById(R.id.vp_dzz);
        assertEquals(2, images.getAdapter().getCount());
        click(gift, R.id.iv_right);
        // Clicking the pager's second child opens the preview, with that image's URL in the strUrl
        // extra.
        images.getChildAt(1).performClick();
        Intent preview = shadowOf(gift).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("strUrl").endsWith("files/gift2.png"));

        // A successful redemption dismisses the dialog and finishes the gift screen.
        Dialog dialog = redeem(gift, "张伟", "13805711001", "花桥社区幸福里3幢201室");
        waitForToast("兑换成功！");
        assertFalse(dialog.isShowing());
        assertTrue(gift.isFinishing());
        assertEquals("4", Db.str(record("gifts", "txtbh", "lp001"), "ydnum"));
        List<JsonObject> redemptions = server.db().rows("redemptions");
        // The newest redemption is the last row; its gift number, sent flag and address are
        // checked as one string.
        JsonObject mine = redemptions.get(redemptions.size() - 1);
        assertEquals("lp001 未发送 花桥社区幸福里3幢201室", Db.str(mine, "txtbh") + " " + Db.str(mine, "ifsend") + " " + Db.str(mine, "address"));
        waitUntil("stock reloaded", () -> rows(gifts) == 4 && cell(gifts, 0, R.id.tv_item_lp_sheng_count).equals("6"));

        // the dialog keeps the last recipient
        LiPingDatialActivity next = openRow(tabs.get(), gifts, 2);
        click(next, R.id.btn_dh);
        // This dialog belongs to a different gift (row 2), yet it is filled with the address used
        // before.
        assertEquals("花桥社区幸福里3幢201室", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dhr_jsdz));

        // Destroying the tabs lets the points list reload. The balance becomes 100 − 30 = 70 and
        // the list has 13 rows, with the new -30 at row 10, ahead of the older spent entries.
        tabs.pause().stop().destroy();
        waitUntil("history reloaded", () -> text(points, R.id.tv_current_jf).equals("70") && rows(points.getWindow().getDecorView()) == 13);
        assertEquals("-30", cell(points.getWindow().getDecorView(), 10, R.id.jf_item_fs));
    }

    @Test
    public void giftsTheBalanceCannotPayOrThatAreSoldOutAreRefused() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        View gifts = page(tabs, JpLbFragment_dy.class);
        waitUntil("gifts", () -> rows(gifts) == 4);
        LiPingDatialActivity dear = openRow(tabs, gifts, 1);
        // Row 1's price exceeds the balance of 100; the wait lets the balance check set the text,
        // after which the button is not clickable.
        waitUntil("balance check", () -> text(dear, R.id.btn_dh).equals("积分不足，无法兑换！"));
        assertFalse(dear.findViewById(R.id.btn_dh).isClickable());
        // Row 3 has no stock left, 0 in the catalogue, so the button reads 已兑完！ without waiting.
        LiPingDatialActivity soldOut = openRow(tabs, gifts, 3);
        assertEquals("已兑完！", text(soldOut, R.id.btn_dh));
        assertFalse(soldOut.findViewById(R.id.btn_dh).isClickable());

        // the server refuses too when the stock or the balance ran out after the screen opened
        LiPingDatialActivity cup = openRow(tabs, gifts, 0);
        // Setting ydnum to 10 uses up the stock on the server while the open detail still offers
        // the gift.
        record("gifts", "txtbh", "lp001").addProperty("ydnum", "10");
        redeem(cup, "张伟", "13805711001", "幸福里");
        waitForToast("操作失败！");
        // Restores ydnum to 3 and adds a spent entry of 80 instead, so the balance becomes 100 −
        // 80 = 20, below the cup's price of 30.
        record("gifts", "txtbh", "lp001").addProperty("ydnum", "3");
        JsonObject spent = new JsonObject();
        spent.addProperty("loginid", "dy001");
        spent.addProperty("posttime", Db.now());
        spent.addProperty("jifen", "80");
        spent.addProperty("num", "1");
        server.db().root.getAsJsonArray("points").add(spent);
        // Clears the toasts recorded so far, so the next wait needs a new 操作失败！ rather than the
        // earlier one.
        ShadowToast.reset();
        redeem(cup, "张伟", "13805711001", "花桥");
        waitForToast("操作失败！");
        // Neither refusal changes the stock or adds a redemption; 3 is the seeded number of
        // redemption rows.
        assertEquals("3", Db.str(record("gifts", "txtbh", "lp001"), "ydnum"));
        assertEquals(3, server.db().rows("redemptions").size());
    }

    @Test
    public void redeemDialogRequiresEveryField() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        View gifts = page(tabs, JpLbFragment_dy.class);
        waitUntil("gifts", () -> rows(gifts) == 4);
        LiPingDatialActivity cup = openRow(tabs, gifts, 0);
        // Each call leaves one field empty and must get that field's own message.
        redeem(cup, "", "13805711001", "幸福里");
        waitForToast("接收人姓名不能为空！");
        redeem(cup, "张伟", "", "幸福里");
        waitForToast("接收人联系方式不能为空！");
        redeem(cup, "张伟", "13805711001", "");
        waitForToast("接收地址不能为空！");
        // No incomplete dialog reaches the server, so the redemption rows and ydnum stay at their
        // seeded values.
        assertEquals(3, server.db().rows("redemptions").size());
        assertEquals("3", Db.str(record("gifts", "txtbh", "lp001"), "ydnum"));
    }

    @Test
    public void redeemedGiftsTabListsMineAndOpensReadOnly() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        click(tabs, R.id.tv_indicator_right);
        View mine = page(tabs, YdhJpLbFragment_dy.class);
        // dy001 has two seeded redemptions; row 0 shows 已兑换 and 1 in the stock column.
        waitUntil("redeemed", () -> rows(mine) == 2);
        assertEquals("笔记本", cell(mine, 0, R.id.tv_item_lp_name));
        assertEquals("已兑换", cell(mine, 0, R.id.tv_typt_sy));
        assertEquals("1", cell(mine, 0, R.id.tv_item_lp_sheng_count));
        LiPingDatialActivity gift = openRow(tabs, mine, 0);
        assertEquals("礼品暂无发送", text(gift, R.id.tv_lp_fs));
        // The detail of a redeemed gift is read-only: the redeem button is GONE and 已兑换 is shown
        // instead.
        assertEquals(View.GONE, gift.findViewById(R.id.btn_dh).getVisibility());
        assertEquals("已兑换", text(gift, R.id.tv_dh));
        assertEquals("1", text(gift, R.id.tv_li_ping_sy));
        assertEquals("礼品已发送", text(openRow(tabs, mine, 1), R.id.tv_lp_fs));
    }

    @Test
    public void organisationSeesEachMembersPoints() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_jfgl);
        JfglListActivity all = next(onWe, JfglListActivity.class);
        ListView list = list(all.getWindow().getDecorView());
        waitUntil("members", () -> rows(list) == 4);
        // Columns are name, total, used and remaining, and each row keeps total − used =
        // remaining: 135 − 35 = 100 and 60 − 15 = 45. A member with no entries shows zeros.
        assertEquals("张伟 135 35 100", cells(list, 0, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
        assertEquals("李娜 60 15 45", cells(list, 1, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
        assertEquals("刘芳 0 0 0", cells(list, 3, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
    }

    @Test
    public void organisationSeesTheGiftCatalogue() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_lpgl);
        JplbInforListActivity gifts = next(onWe, JplbInforListActivity.class);
        ListView list = list(gifts.getWindow().getDecorView());
        waitUntil("gifts", () -> rows(list) == 4);
        assertEquals("保温杯 30 7", cells(list, 0, R.id.tv_item_lp_name, R.id.tv_item_lp_jg, R.id.tv_item_lp_sheng_count));
        // Three redemptions of lp001, the same ydnum 3 seen in the redeem test.
        assertEquals("已有3人兑换", cell(list, 0, R.id.tv_item_lp_count));
        // Row 3 is the sold-out gift, with stock 0.
        assertEquals("雨伞 20 0", cells(list, 3, R.id.tv_item_lp_name, R.id.tv_item_lp_jg, R.id.tv_item_lp_sheng_count));
    }

    @Test
    public void giftsPageThroughNetworkErrors() throws Exception {
        // The four seeded gifts plus 8 copies of lp004 give 12 rows.
        copies("gifts", "txtbh", "lp004", 8);
        View gifts = page(giftTabs(), JpLbFragment_dy.class);
        waitRows(gifts, 10);
        pagesThroughNetworkErrors(gifts, 12);
    }

    @Test
    public void redeemedGiftsPageThroughNetworkErrors() throws Exception {
        // dy001's two redemptions plus 10 copies of dh002 give 12 rows.
        copies("redemptions", "txtid", "dh002", 10);
        JfDuiHuanActivity tabs = giftTabs();
        click(tabs, R.id.tv_indicator_right);
        View mine = page(tabs, YdhJpLbFragment_dy.class);
        waitRows(mine, 10);
        pagesThroughNetworkErrors(mine, 12);
    }

    @Test
    public void membersPointsPageThroughNetworkErrors() throws Exception {
        // The four seeded members plus 8 copies of dy004 give 12 rows.
        copies("accounts", "loginid", "dy004", 8);
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_jfgl);
        View root = next(onWe, JfglListActivity.class).getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void giftCataloguePagesThroughNetworkErrors() throws Exception {
        copies("gifts", "txtbh", "lp004", 8);
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_lpgl);
        View root = next(onWe, JplbInforListActivity.class).getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    /** 我的积分 → 奖励兑换 of member dy001. */
    private static JfDuiHuanActivity giftTabs() {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        // The tabs are reached from the points list's title button, the same path the member
        // takes.
        click(points, R.id.tv_titlie_right);
        return next(points, JfDuiHuanActivity.class);
    }

    /** The texts a row (0 = the first) shows in those views, separated by spaces. */
    private static String cells(ListView list, int row, int... ids) {
        StringBuilder b = new StringBuilder();
        // With no ids the result is empty; a space goes before every cell except the first.
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(cell(list, row, id));
        }
        return b.toString();
    }

    private static LiPingDatialActivity openRow(Activity host, View root, int row) {
        clickRow(root, row);
        return next(host, LiPingDatialActivity.class);
    }

    /** 兑换, fill the recipient dialog, 确定. */
    private static Dialog redeem(LiPingDatialActivity gift, String name, String tel, String address) {
        // The dialog is taken as the latest one shown after the click; its fields are set directly
        // and confirmed with ok().
        click(gift, R.id.btn_dh);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_dhr_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_dhr_lxfs)).setText(tel);
        ((TextView) dialog.findViewById(R.id.tv_dhr_jsdz)).setText(address);
        ok(dialog);
        return dialog;
    }
}
