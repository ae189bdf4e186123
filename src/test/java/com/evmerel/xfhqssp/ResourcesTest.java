package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyGxzyListActivity;
import com.evmerel.xfhqssp.activity.DyWdscListActivity;
import com.evmerel.xfhqssp.activity.DyXqzyAddActivity;
import com.evmerel.xfhqssp.activity.DyXqzyListActivity;
import com.evmerel.xfhqssp.activity.DzzGxzyListActivity;
import com.evmerel.xfhqssp.activity.DzzXqzyListActivity;
import com.evmerel.xfhqssp.activity.GxzyFjListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.fragment.GxzyWxzFragment_dy;
import com.evmerel.xfhqssp.fragment.GxzyYxzFragment_dy;
import com.evmerel.xfhqssp.fragment.WdscGxzyFragment_dy;
import com.evmerel.xfhqssp.fragment.XqzyAllFragment_dy;
import com.evmerel.xfhqssp.fragment.XqzyMyFragment_dy;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J14: shared resources (member and organisation), demand resources, publishing a demand. */
public class ResourcesTest extends AppTestBase {

    /** The app's clock (Robolectric's, which starts in 1970) set to today, the day the date pickers allow at most. */
    @Before
    public void today() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    @Test
    public void memberDownloadsAResourceWhichMovesToTheDownloadedTab() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_gxzy);
        DyGxzyListActivity gxzy = next(home, DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        assertEquals(Arrays.asList("社区志愿服务工作手册", "老年人防诈骗讲座课件", "党员先锋岗学习资料汇编", "邻里互助活动照片"), titles(wxz));
        View row = rows(wxz).get(0);
        assertEquals("花桥社区第一党支部|花桥社区|3次|收藏", rowText(row, R.id.tv_gxzy_item_gxr, R.id.tv_gxzy_item_sqjd,
                R.id.tv_gxzy_item_xzcs, R.id.btn_shou_cang));

        row.findViewById(R.id.item_gxzy_cv).performClick();
        GxzyFjListActivity detail = next(gxzy, GxzyFjListActivity.class);
        assertEquals("社区志愿服务工作手册", text(detail, R.id.tv_xx_detial_tiele));
        assertEquals("花桥社区第一党支部", text(detail, R.id.tv_xx_detial_gxr));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_detail_up_file)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_set_xz).getVisibility());
        click(detail, R.id.btn_set_xz);
        waitForToast("操作成功！");
        assertTrue(detail.isFinishing());
        JsonObject stored = server.db().rows("resources").get(0);
        assertEquals("4", Db.str(stored, "uploadNum"));
        assertTrue(Db.str(stored, "downloaded").contains("dy001"));

        waitFor("未下载 reloaded", () -> titles(wxz).size() == 3);
        assertFalse(titles(wxz).contains("社区志愿服务工作手册"));
        click(gxzy, R.id.tv_indicator_right);
        View yxz = page(gxzy, GxzyYxzFragment_dy.class);
        waitFor("已下载 reloaded", () -> titles(yxz).size() == 2);
        assertEquals("社区志愿服务工作手册", titles(yxz).get(0));
        assertEquals("4次", rowText(rows(yxz).get(0), R.id.tv_gxzy_item_xzcs));
    }

    @Test
    public void memberCollectsAResourceSeesItInFavouritesAndUncollectsIt() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyGxzyListActivity gxzy = start(DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        rows(wxz).get(1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("已收藏！");
        assertTrue(collected("dy001", "gxzy3"));
        waitFor("取消收藏 shown", () -> rows(wxz).size() == 4 && "取消收藏".equals(rowText(rows(wxz).get(1), R.id.btn_shou_cang)));

        DyWdscListActivity wdsc = start(DyWdscListActivity.class);
        click(wdsc, R.id.tv_indicator_center);
        assertEquals(Arrays.asList("老年人防诈骗讲座课件"), titles(page(wdsc, WdscGxzyFragment_dy.class)));

        rows(wxz).get(1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("操作成功！");
        assertFalse(collected("dy001", "gxzy3"));
        waitFor("收藏 shown", () -> rows(wxz).size() == 4 && "收藏".equals(rowText(rows(wxz).get(1), R.id.btn_shou_cang)));
    }

    @Test
    public void memberSearchesResourcesByCommunityTitleAndDates() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyGxzyListActivity gxzy = start(DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        search(gxzy, "", "青山", -1, -1);
        waitFor("community filter", () -> titles(wxz).equals(Arrays.asList("老年人防诈骗讲座课件", "邻里互助活动照片")));
        for (View row : rows(wxz)) {
            assertEquals("青山社区", rowText(row, R.id.tv_gxzy_item_sqjd));
        }
        search(gxzy, "资料", "", -1, -1);
        waitFor("title filter", () -> titles(wxz).equals(Arrays.asList("党员先锋岗学习资料汇编")));
        search(gxzy, "", "", 25, 9);
        waitFor("date filter", () -> titles(wxz).equals(Arrays.asList("老年人防诈骗讲座课件", "党员先锋岗学习资料汇编")));
    }

    @Test
    public void organisationListsAllResourcesWithCollectCountsAndNoDownloadButton() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_gxzy);
        DzzGxzyListActivity list = next(home, DzzGxzyListActivity.class);
        View root = list.getWindow().getDecorView();
        waitFor("all resources", () -> titles(root).size() == 5);
        View pioneer = rows(root).get(3);
        assertEquals("党员先锋岗学习资料汇编|1次|2人收藏", rowText(pioneer, R.id.tv_gxzy_item_title, R.id.tv_gxzy_item_xzcs, R.id.btn_shou_cang));
        assertFalse(pioneer.findViewById(R.id.btn_shou_cang).isEnabled());

        search(list, "海报", "", -1, -1);
        waitFor("title filter", () -> titles(root).equals(Arrays.asList("垃圾分类宣传海报")));
        rows(root).get(0).findViewById(R.id.item_gxzy_cv).performClick();
        GxzyFjListActivity detail = next(list, GxzyFjListActivity.class);
        assertEquals("垃圾分类宣传海报", text(detail, R.id.tv_xx_detial_tiele));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_xz).getVisibility());
    }

    @Test
    public void demandsListForBothMemberTabsAndTheOrganisationAndFilter() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXqzyListActivity xqzy = start(DyXqzyListActivity.class);
        View all = page(xqzy, XqzyAllFragment_dy.class);
        assertEquals(Arrays.asList("独居老人上门理发", "暑期青少年托管志愿者", "社区书屋旧书捐赠", "电脑维修技术支持"), titles(all));
        assertEquals("陈静|青山社区|13905721005", rowText(rows(all).get(1), R.id.tv_gxzy_item_xqr, R.id.tv_gxzy_item_sqjd, R.id.tv_gxzy_item_lxfs));
        search(xqzy, "", "青山", -1, -1);
        waitFor("community filter", () -> titles(all).equals(Arrays.asList("暑期青少年托管志愿者")));
        click(xqzy, R.id.tv_indicator_right);
        assertEquals(Arrays.asList("独居老人上门理发", "电脑维修技术支持"), titles(page(xqzy, XqzyMyFragment_dy.class)));

        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_xqzy);
        DzzXqzyListActivity dzz = next(home, DzzXqzyListActivity.class);
        View root = dzz.getWindow().getDecorView();
        waitFor("all demands", () -> titles(root).size() == 4);
        search(dzz, "", "", 5, 0);
        waitFor("date filter", () -> titles(root).equals(Arrays.asList("独居老人上门理发", "暑期青少年托管志愿者")));
        search(dzz, "电脑", "", -1, -1);
        waitFor("title filter", () -> titles(root).equals(Arrays.asList("电脑维修技术支持")));
    }

    @Test
    public void publishingADemandRefusesEmptyFieldsThenHeadsBothTabs() throws Exception {
        signIn("dy003", "党员", "王强", "花桥社区");
        DyXqzyListActivity xqzy = start(DyXqzyListActivity.class);
        View all = page(xqzy, XqzyAllFragment_dy.class);
        click(xqzy, R.id.tv_indicator_right);
        View my = page(xqzy, XqzyMyFragment_dy.class);
        assertEquals("暂无数据！", ((TextView) my.findViewById(R.id.tv_no_data)).getText().toString());
        my.findViewById(R.id.tv_xinz).performClick();
        DyXqzyAddActivity add = next(xqzy, DyXqzyAddActivity.class);
        click(add, R.id.btn_set_tj);
        waitForToast("需求内容标题不能为空！");
        type(add, R.id.tv_xqzy_detial_xcr, "楼道灯维修");
        click(add, R.id.btn_set_tj);
        waitForToast("联系方式不能为空！");
        assertEquals(4, server.db().rows("demands").size());

        type(add, R.id.tv_xqzy_detial_lxfs, "13805711003");
        type(add, R.id.tv_xqzy_detial_content, "三号楼楼道灯坏了");
        click(add, R.id.btn_set_tj);
        waitForToast("提交成功！");
        assertTrue(add.isFinishing());
        JsonObject stored = server.db().rows("demands").get(4);
        assertEquals("王强|花桥社区|三号楼楼道灯坏了|dy003", Db.str(stored, "requirename") + "|" + Db.str(stored, "sssq") + "|"
                + Db.str(stored, "contents") + "|" + Db.str(stored, "loginid"));

        waitFor("我的 reloaded", () -> titles(my).equals(Arrays.asList("楼道灯维修")));
        click(xqzy, R.id.tv_indicator_lift);
        waitFor("全部 reloaded", () -> titles(all).size() == 5 && titles(all).get(0).equals("楼道灯维修"));
        assertEquals("王强|13805711003", rowText(rows(all).get(0), R.id.tv_gxzy_item_xqr, R.id.tv_gxzy_item_lxfs));
    }

    /** Like waitUntil, advancing the main looper's clock so the screens' delayed loads run. */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The view of the pager's fragment of that class, once its first page has arrived. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) throws Exception {
        View[] v = new View[1];
        waitFor(type.getSimpleName() + " loaded", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    v[0] = f.getView();
                }
            }
            return v[0] != null && (rows(v[0]).size() > 0 || "暂无数据！".equals(((TextView) v[0].findViewById(R.id.tv_no_data)).getText().toString()));
        });
        return v[0];
    }

    /** The list's rows as its adapter draws them (the first row of the pull list is its header). */
    private static List<View> rows(View root) {
        ListView lv = ((PullToRefreshListView) root.findViewById(R.id.lv_pull_list)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    private static List<String> titles(View root) {
        List<String> t = new ArrayList<>();
        for (View row : rows(root)) {
            t.add(rowText(row, R.id.tv_gxzy_item_title));
        }
        return t;
    }

    private static String rowText(View row, int... ids) {
        List<String> t = new ArrayList<>();
        for (int id : ids) {
            t.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return String.join("|", t);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Whether the server holds loginid's favourite (tabclass 2) of that resource. */
    private static boolean collected(String loginid, String txtid) {
        for (JsonObject c : server.db().rows("collects")) {
            if (Db.str(c, "loginid").equals(loginid) && Db.str(c, "txtid").equals(txtid) && Db.str(c, "tabclass").equals("2")) {
                return true;
            }
        }
        return false;
    }

    /** Fills the title-bar search dialog; dates are picked in its date pickers, in days before today (-1 = none). */
    private static void search(Activity a, String title, String community, int fromDaysAgo, int toDaysAgo) {
        click(a, R.id.iv_titlie_right_search);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tv_search_qi_name)).setText(title);
        ((TextView) d.findViewById(R.id.tv_search_jdsq)).setText(community);
        pick(d, R.id.tv_ask_time_start, fromDaysAgo);
        pick(d, R.id.tv_ask_time_end, toDaysAgo);
        d.findViewById(R.id.btn_dia01_ok).performClick();
    }

    private static void pick(Dialog search, int id, int daysAgo) {
        if (daysAgo >= 0) {
            search.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate day = LocalDate.now().minusDays(daysAgo);
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
