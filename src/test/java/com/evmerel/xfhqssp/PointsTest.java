package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyJfListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.activity.ImagePreviewActivity;
import com.evmerel.xfhqssp.activity.JfDuiHuanActivity;
import com.evmerel.xfhqssp.activity.JfglListActivity;
import com.evmerel.xfhqssp.activity.JplbInforListActivity;
import com.evmerel.xfhqssp.activity.LiPingDatialActivity;
import com.evmerel.xfhqssp.activity.OnWeActivity;
import com.evmerel.xfhqssp.fragment.JpLbFragment_dy;
import com.evmerel.xfhqssp.fragment.YdhJpLbFragment_dy;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 points, J29 redeeming, J30 redeemed gifts, J34 members' points, J35 gift catalogue. */
public class PointsTest extends AppTestBase {

    @Test
    public void memberSeesBalanceWithEarnedAndSpentEntries() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.iv_wd_dy);
        click(home, R.id.iv_jf_dy);
        DyJfListActivity points = next(home, DyJfListActivity.class);
        ListView list = list(points.getWindow().getDecorView());
        await("history", () -> rows(list) == 12);
        assertEquals("100", text(points, R.id.tv_current_jf));
        assertEquals("党员学习", cell(list, 0, R.id.jf_item_name));
        assertEquals("+5", cell(list, 0, R.id.jf_item_fs));
        assertEquals("笔记本", cell(list, 10, R.id.jf_item_name));
        assertEquals("-15", cell(list, 10, R.id.jf_item_fs));
        assertEquals("-20", cell(list, 11, R.id.jf_item_fs));
    }

    @Test
    public void historyPagesUntilBothListsEnd() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        View root = points.getWindow().getDecorView();
        await("page 1", () -> rows(list(root)) == 12);
        pullUp(root);
        await("page 2", () -> rows(list(root)) == 13);
        assertEquals("+20", cell(list(root), 12, R.id.jf_item_fs));
        pullUp(root);
        waitForToast("已加载全部");
        assertEquals(13, rows(list(root)));
    }

    @Test
    public void memberRedeemsAGiftAndBalanceStockAndHistoryChange() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJfListActivity points = start(DyJfListActivity.class);
        await("balance", () -> text(points, R.id.tv_current_jf).equals("100"));
        click(points, R.id.tv_titlie_right);
        ActivityController<JfDuiHuanActivity> tabs = Robolectric.buildActivity(JfDuiHuanActivity.class,
                shadowOf(points).getNextStartedActivity()).setup();
        View gifts = page(tabs.get(), JpLbFragment_dy.class);
        await("gifts", () -> rows(list(gifts)) == 4);
        assertEquals("保温杯", cell(list(gifts), 0, R.id.tv_item_lp_name));
        assertEquals("30", cell(list(gifts), 0, R.id.tv_item_lp_jg));
        assertEquals("7", cell(list(gifts), 0, R.id.tv_item_lp_sheng_count));
        LiPingDatialActivity gift = openRow(tabs.get(), gifts, 0);
        assertEquals("7", text(gift, R.id.tv_li_ping_sy));
        ViewPager images = gift.findViewById(R.id.vp_dzz);
        assertEquals(2, images.getAdapter().getCount());
        click(gift, R.id.iv_right);
        images.getChildAt(1).performClick();
        Intent preview = shadowOf(gift).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("strUrl").endsWith("files/gift2.png"));

        Dialog dialog = redeem(gift, "张伟", "13805711001", "花桥社区幸福里3幢201室");
        waitForToast("兑换成功！");
        assertFalse(dialog.isShowing());
        assertTrue(gift.isFinishing());
        assertEquals("4", Db.str(giftRow("lp001"), "ydnum"));
        List<JsonObject> redemptions = server.db().rows("redemptions");
        JsonObject mine = redemptions.get(redemptions.size() - 1);
        assertEquals("lp001 未发送 花桥社区幸福里3幢201室", Db.str(mine, "txtbh") + " " + Db.str(mine, "ifsend") + " " + Db.str(mine, "address"));
        await("stock reloaded", () -> rows(list(gifts)) == 4 && cell(list(gifts), 0, R.id.tv_item_lp_sheng_count).equals("6"));

        // the dialog keeps the last recipient
        LiPingDatialActivity next = openRow(tabs.get(), gifts, 2);
        click(next, R.id.btn_dh);
        assertEquals("花桥社区幸福里3幢201室", text(ShadowDialog.getLatestDialog(), R.id.tv_dhr_jsdz));

        tabs.pause().stop().destroy();
        await("history reloaded", () -> text(points, R.id.tv_current_jf).equals("70") && rows(list(points.getWindow().getDecorView())) == 13);
        assertEquals("-30", cell(list(points.getWindow().getDecorView()), 10, R.id.jf_item_fs));
    }

    @Test
    public void giftsTheBalanceCannotPayOrThatAreSoldOutAreRefused() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        View gifts = page(tabs, JpLbFragment_dy.class);
        await("gifts", () -> rows(list(gifts)) == 4);
        LiPingDatialActivity dear = openRow(tabs, gifts, 1);
        await("balance check", () -> text(dear, R.id.btn_dh).equals("积分不足，无法兑换！"));
        assertFalse(dear.findViewById(R.id.btn_dh).isClickable());
        LiPingDatialActivity soldOut = openRow(tabs, gifts, 3);
        assertEquals("已兑完！", text(soldOut, R.id.btn_dh));
        assertFalse(soldOut.findViewById(R.id.btn_dh).isClickable());

        // the server refuses too when the stock or the balance ran out after the screen opened
        LiPingDatialActivity cup = openRow(tabs, gifts, 0);
        giftRow("lp001").addProperty("ydnum", "10");
        redeem(cup, "张伟", "13805711001", "幸福里");
        waitForToast("操作失败！");
        giftRow("lp001").addProperty("ydnum", "3");
        JsonObject spent = new JsonObject();
        spent.addProperty("loginid", "dy001");
        spent.addProperty("posttime", Db.now());
        spent.addProperty("jifen", "80");
        spent.addProperty("num", "1");
        server.db().root.getAsJsonArray("points").add(spent);
        ShadowToast.reset();
        redeem(cup, "张伟", "13805711001", "花桥");
        waitForToast("操作失败！");
        assertEquals("3", Db.str(giftRow("lp001"), "ydnum"));
        assertEquals(3, server.db().rows("redemptions").size());
    }

    @Test
    public void redeemDialogRequiresEveryField() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        View gifts = page(tabs, JpLbFragment_dy.class);
        await("gifts", () -> rows(list(gifts)) == 4);
        LiPingDatialActivity cup = openRow(tabs, gifts, 0);
        redeem(cup, "", "13805711001", "幸福里");
        waitForToast("接收人姓名不能为空！");
        redeem(cup, "张伟", "", "幸福里");
        waitForToast("接收人联系方式不能为空！");
        redeem(cup, "张伟", "13805711001", "");
        waitForToast("接收地址不能为空！");
        assertEquals(3, server.db().rows("redemptions").size());
        assertEquals("3", Db.str(giftRow("lp001"), "ydnum"));
    }

    @Test
    public void redeemedGiftsTabListsMineAndOpensReadOnly() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        JfDuiHuanActivity tabs = start(JfDuiHuanActivity.class);
        click(tabs, R.id.tv_indicator_right);
        View mine = page(tabs, YdhJpLbFragment_dy.class);
        await("redeemed", () -> rows(list(mine)) == 2);
        assertEquals("笔记本", cell(list(mine), 0, R.id.tv_item_lp_name));
        assertEquals("已兑换", cell(list(mine), 0, R.id.tv_typt_sy));
        assertEquals("1", cell(list(mine), 0, R.id.tv_item_lp_sheng_count));
        LiPingDatialActivity gift = openRow(tabs, mine, 0);
        assertEquals("礼品暂无发送", text(gift, R.id.tv_lp_fs));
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
        await("members", () -> rows(list) == 4);
        assertEquals("张伟 135 35 100", row(list, 0, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
        assertEquals("李娜 60 15 45", row(list, 1, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
        assertEquals("刘芳 0 0 0", row(list, 3, R.id.tv_item_jfgl_dymc, R.id.tv_item_jfgl_zjf, R.id.tv_item_jfgl_syojf, R.id.tv_item_jfgl_syujf));
    }

    @Test
    public void organisationSeesTheGiftCatalogue() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_lpgl);
        JplbInforListActivity gifts = next(onWe, JplbInforListActivity.class);
        ListView list = list(gifts.getWindow().getDecorView());
        await("gifts", () -> rows(list) == 4);
        assertEquals("保温杯 30 7", row(list, 0, R.id.tv_item_lp_name, R.id.tv_item_lp_jg, R.id.tv_item_lp_sheng_count));
        assertEquals("已有3人兑换", cell(list, 0, R.id.tv_item_lp_count));
        assertEquals("雨伞 20 0", row(list, 3, R.id.tv_item_lp_name, R.id.tv_item_lp_jg, R.id.tv_item_lp_sheng_count));
    }

    /** Waits for the condition while the clock moves on (the screens load after a 500 ms delay). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static OnWeActivity onWe() {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_tjfx);
        return next(home, OnWeActivity.class);
    }

    private static JsonObject giftRow(String txtbh) {
        for (JsonObject g : server.db().rows("gifts")) {
            if (Db.str(g, "txtbh").equals(txtbh)) {
                return g;
            }
        }
        throw new AssertionError(txtbh);
    }

    /** The root view of the pager's fragment of the given class. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        await("page", () -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_pull_list)).getRefreshableView();
    }

    /** Rows shown, without the list's header row. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(cell(list, row, id));
        }
        return b.toString();
    }

    private static LiPingDatialActivity openRow(Activity host, View root, int row) {
        ListView list = list(root);
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
        return next(host, LiPingDatialActivity.class);
    }

    /** 兑换, fill the recipient dialog, 确定. */
    private static Dialog redeem(LiPingDatialActivity gift, String name, String tel, String address) {
        click(gift, R.id.btn_dh);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_dhr_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_dhr_lxfs)).setText(tel);
        ((TextView) dialog.findViewById(R.id.tv_dhr_jsdz)).setText(address);
        dialog.findViewById(R.id.btn_dia01_ok).performClick();
        return dialog;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and drags it up. */
    private static void pullUp(View root) throws Exception {
        PullToRefreshListView pull = root.findViewById(R.id.lv_pull_list);
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        await("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 10;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x, y - step[1], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
