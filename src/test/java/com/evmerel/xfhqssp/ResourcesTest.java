/*
 * Tests shared resources (Gxzy screens), demands (Xqzy screens) and publishing a demand, for a
 * member and for an organisation. Each test checks what the lists show and what the stub Db stores
 * after downloads, collects and submits. Rows are compared through titles and rowText, which read
 * the same item ids from resource and demand rows. search drives the title-bar dialog that every
 * list screen here shares. Before each test the app clock is moved to today, because search picks
 * dates relative to the JVM's current date.
 */
package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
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

import org.junit.Before;
import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shared resources (member and organisation), demand resources, publishing a demand. */
public class ResourcesTest extends AppTestBase {

    /** The app's clock (Robolectric's, which starts in 1970) set to today, the day the date pickers allow at most. */
    @Before
    public void today() {
        // search computes dates from LocalDate.now(). Without this, those dates would lie after
        // the app's own idea of today and fall outside what the pickers allow.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    @Test
    public void memberDownloadsAResourceWhichMovesToTheDownloadedTab() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_gxzy);
        DyGxzyListActivity gxzy = next(home, DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        // The member's undownloaded page holds four resources before the download.
        assertEquals(Arrays.asList("社区志愿服务工作手册", "老年人防诈骗讲座课件", "党员先锋岗学习资料汇编", "邻里互助活动照片"), titles(wxz));
        View row = row(wxz, 0);
        // The sharer, community, download count and collect label are checked in a single
        // assertion, joined with "|" by rowText.
        assertEquals("花桥社区第一党支部|花桥社区|3次|收藏", rowText(row, R.id.tv_gxzy_item_gxr, R.id.tv_gxzy_item_sqjd,
                R.id.tv_gxzy_item_xzcs, R.id.btn_shou_cang));

        row.findViewById(R.id.item_gxzy_cv).performClick();
        GxzyFjListActivity detail = next(gxzy, GxzyFjListActivity.class);
        assertEquals("社区志愿服务工作手册", text(detail, R.id.tv_xx_detial_tiele));
        assertEquals("花桥社区第一党支部", text(detail, R.id.tv_xx_detial_gxr));
        // This resource carries two attachments in the detail's grid.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_detail_up_file)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_set_xz).getVisibility());
        click(detail, R.id.btn_set_xz);
        waitForToast("操作成功！");
        assertTrue(detail.isFinishing());
        JsonObject stored = server.db().rows("resources").get(0);
        // Downloading raises uploadNum from 3 to 4, matching the "3次" shown before, and adds dy001
        // to the downloaded field of the first stored resource.
        assertEquals("4", Db.str(stored, "uploadNum"));
        assertTrue(Db.str(stored, "downloaded").contains("dy001"));

        // Both pages reload: the undownloaded page drops to three, and the downloaded page grows
        // to two with the new one first.
        waitUntil("未下载 reloaded", () -> titles(wxz).size() == 3);
        assertFalse(titles(wxz).contains("社区志愿服务工作手册"));
        click(gxzy, R.id.tv_indicator_right);
        View yxz = page(gxzy, GxzyYxzFragment_dy.class);
        waitUntil("已下载 reloaded", () -> titles(yxz).size() == 2);
        assertEquals("社区志愿服务工作手册", titles(yxz).get(0));
        assertEquals("4次", rowText(row(yxz, 0), R.id.tv_gxzy_item_xzcs));
    }

    @Test
    public void memberCollectsAResourceSeesItInFavouritesAndUncollectsIt() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyGxzyListActivity gxzy = start(DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        row(wxz, 1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("已收藏！");
        // Resource collects are stored with tabclass "2"; gxzy3 is the resource in row 1.
        assertTrue(collected("2", "dy001", "gxzy3"));
        // rows(wxz) == 4 is checked first, so row(wxz, 1) is only read once the reloaded list is
        // complete.
        waitUntil("取消收藏 shown", () -> rows(wxz) == 4 && "取消收藏".equals(rowText(row(wxz, 1), R.id.btn_shou_cang)));

        DyWdscListActivity wdsc = start(DyWdscListActivity.class);
        // In the favourites screen the centre indicator selects the resources page; the right one
        // holds projects.
        click(wdsc, R.id.tv_indicator_center);
        assertEquals(Arrays.asList("老年人防诈骗讲座课件"), titles(page(wdsc, WdscGxzyFragment_dy.class)));

        row(wxz, 1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("操作成功！");
        assertFalse(collected("2", "dy001", "gxzy3"));
        waitUntil("收藏 shown", () -> rows(wxz) == 4 && "收藏".equals(rowText(row(wxz, 1), R.id.btn_shou_cang)));
    }

    @Test
    public void memberSearchesResourcesByCommunityTitleAndDates() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyGxzyListActivity gxzy = start(DyGxzyListActivity.class);
        View wxz = page(gxzy, GxzyWxzFragment_dy.class);
        // Passing -1 leaves both dates unset, so this filter is by community only, and each listed
        // row's community is checked too.
        search(gxzy, "", "青山", -1, -1);
        waitUntil("community filter", () -> titles(wxz).equals(Arrays.asList("老年人防诈骗讲座课件", "邻里互助活动照片")));
        for (int i = 0; i < rows(wxz); i++) {
            assertEquals("青山社区", rowText(row(wxz, i), R.id.tv_gxzy_item_sqjd));
        }
        // Each search call sets both text fields again, so the empty community clears the previous
        // filter.
        search(gxzy, "资料", "", -1, -1);
        waitUntil("title filter", () -> titles(wxz).equals(Arrays.asList("党员先锋岗学习资料汇编")));
        // The range runs from 25 days ago to 9 days ago, with no text filter.
        search(gxzy, "", "", 25, 9);
        waitUntil("date filter", () -> titles(wxz).equals(Arrays.asList("老年人防诈骗讲座课件", "党员先锋岗学习资料汇编")));
    }

    @Test
    public void organisationListsAllResourcesWithCollectCountsAndNoDownloadButton() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_gxzy);
        DzzGxzyListActivity list = next(home, DzzGxzyListActivity.class);
        View root = list.getWindow().getDecorView();
        // The organisation lists all five resources, including ones the member had already
        // downloaded.
        waitUntil("all resources", () -> titles(root).size() == 5);
        View pioneer = row(root, 3);
        assertEquals("党员先锋岗学习资料汇编|1次|2人收藏", rowText(pioneer, R.id.tv_gxzy_item_title, R.id.tv_gxzy_item_xzcs, R.id.btn_shou_cang));
        // Collect counts are shown to organisations, but the button is disabled for them.
        assertFalse(pioneer.findViewById(R.id.btn_shou_cang).isEnabled());

        search(list, "海报", "", -1, -1);
        waitUntil("title filter", () -> titles(root).equals(Arrays.asList("垃圾分类宣传海报")));
        row(root, 0).findViewById(R.id.item_gxzy_cv).performClick();
        GxzyFjListActivity detail = next(list, GxzyFjListActivity.class);
        assertEquals("垃圾分类宣传海报", text(detail, R.id.tv_xx_detial_tiele));
        // Organisations get no download button on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_xz).getVisibility());
    }

    @Test
    public void demandsListForBothMemberTabsAndTheOrganisationAndFilter() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXqzyListActivity xqzy = start(DyXqzyListActivity.class);
        View all = page(xqzy, XqzyAllFragment_dy.class);
        assertEquals(Arrays.asList("独居老人上门理发", "暑期青少年托管志愿者", "社区书屋旧书捐赠", "电脑维修技术支持"), titles(all));
        // Demand rows show the requester, community and contact number.
        assertEquals("陈静|青山社区|13905721005", rowText(row(all, 1), R.id.tv_gxzy_item_xqr, R.id.tv_gxzy_item_sqjd, R.id.tv_gxzy_item_lxfs));
        search(xqzy, "", "青山", -1, -1);
        waitUntil("community filter", () -> titles(all).equals(Arrays.asList("暑期青少年托管志愿者")));
        click(xqzy, R.id.tv_indicator_right);
        // After the community filter on the All page, the My page still shows both of this
        // member's demands.
        assertEquals(Arrays.asList("独居老人上门理发", "电脑维修技术支持"), titles(page(xqzy, XqzyMyFragment_dy.class)));

        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_xqzy);
        DzzXqzyListActivity dzz = next(home, DzzXqzyListActivity.class);
        View root = dzz.getWindow().getDecorView();
        waitUntil("all demands", () -> titles(root).size() == 4);
        // For the organisation, the range runs from five days ago to today.
        search(dzz, "", "", 5, 0);
        waitUntil("date filter", () -> titles(root).equals(Arrays.asList("独居老人上门理发", "暑期青少年托管志愿者")));
        // The title search leaves both dates unset, and the result falls outside the earlier date
        // range, so the previous dates are not kept.
        search(dzz, "电脑", "", -1, -1);
        waitUntil("title filter", () -> titles(root).equals(Arrays.asList("电脑维修技术支持")));
    }

    @Test
    public void publishingADemandRefusesEmptyFieldsThenHeadsBothTabs() throws Exception {
        signIn("dy003", "党员", "王强", "花桥社区");
        DyXqzyListActivity xqzy = start(DyXqzyListActivity.class);
        View all = page(xqzy, XqzyAllFragment_dy.class);
        click(xqzy, R.id.tv_indicator_right);
        View my = page(xqzy, XqzyMyFragment_dy.class);
        // This member has no demands yet, so the My page shows its empty text.
        assertEquals("暂无数据！", ((TextView) my.findViewById(R.id.tv_no_data)).getText().toString());
        my.findViewById(R.id.tv_xinz).performClick();
        DyXqzyAddActivity add = next(xqzy, DyXqzyAddActivity.class);
        click(add, R.id.btn_set_tj);
        // Fields are checked in order: the title first, then the contact number, and each refusal
        // stops the submit.
        waitForToast("需求内容标题不能为空！");
        type(add, R.id.tv_xqzy_detial_xcr, "楼道灯维修");
        click(add, R.id.btn_set_tj);
        waitForToast("联系方式不能为空！");
        // Both refused submits left the table at its four seeded demands.
        assertEquals(4, server.db().rows("demands").size());

        type(add, R.id.tv_xqzy_detial_lxfs, "13805711003");
        type(add, R.id.tv_xqzy_detial_content, "三号楼楼道灯坏了");
        click(add, R.id.btn_set_tj);
        waitForToast("提交成功！");
        assertTrue(add.isFinishing());
        // The new demand is the fifth stored row. The requester name, community and login id come
        // from the sign-in, not from the form.
        JsonObject stored = server.db().rows("demands").get(4);
        assertEquals("王强|花桥社区|三号楼楼道灯坏了|dy003", Db.str(stored, "requirename") + "|" + Db.str(stored, "sssq") + "|"
                + Db.str(stored, "contents") + "|" + Db.str(stored, "loginid"));

        // Both pages reload with the new demand on top; All goes from four rows to five.
        waitUntil("我的 reloaded", () -> titles(my).equals(Arrays.asList("楼道灯维修")));
        click(xqzy, R.id.tv_indicator_lift);
        waitUntil("全部 reloaded", () -> titles(all).size() == 5 && titles(all).get(0).equals("楼道灯维修"));
        assertEquals("王强|13805711003", rowText(row(all, 0), R.id.tv_gxzy_item_xqr, R.id.tv_gxzy_item_lxfs));
    }

    @Test
    public void undownloadedResourcesPageThroughNetworkErrors() throws Exception {
        // Four undownloaded resources plus eight copies of gxzy1 make the twelve rows expected
        // below.
        copies("resources", "txtid", "gxzy1", 8);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_gxzy);
        View wxz = page(next(home, DyGxzyListActivity.class), GxzyWxzFragment_dy.class);
        waitRows(wxz, 10);
        pagesThroughNetworkErrors(wxz, 12);
    }

    @Test
    public void downloadedResourcesPageThroughNetworkErrors() throws Exception {
        copies("resources", "txtid", "gxzy2", 11);
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyGxzyListActivity gxzy = start(DyGxzyListActivity.class);
        // The undownloaded page is loaded first, as on a normal start, before switching to the
        // downloaded page.
        page(gxzy, GxzyWxzFragment_dy.class);
        click(gxzy, R.id.tv_indicator_right);
        View yxz = page(gxzy, GxzyYxzFragment_dy.class);
        waitRows(yxz, 10);
        pagesThroughNetworkErrors(yxz, 12);
    }

    @Test
    public void favouriteResourcesPageThroughNetworkErrors() throws Exception {
        // These copies are made by matching on title, not on txtid; the total the favourites page
        // must reach is twelve.
        copies("resources", "title", "党员先锋岗学习资料汇编", 11);
        signIn("dy002", "党员", "李娜", "花桥社区");
        DyWdscListActivity wdsc = start(DyWdscListActivity.class);
        click(wdsc, R.id.tv_indicator_center);
        View gxzy = page(wdsc, WdscGxzyFragment_dy.class);
        waitRows(gxzy, 10);
        pagesThroughNetworkErrors(gxzy, 12);
    }

    @Test
    public void organisationResourcesPageThroughNetworkErrors() throws Exception {
        // Five resources plus seven copies make the organisation's twelve rows.
        copies("resources", "txtid", "gxzy1", 7);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_gxzy);
        View root = next(home, DzzGxzyListActivity.class).getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void allDemandsPageThroughNetworkErrors() throws Exception {
        // Four demands plus eight copies of xqzy1 make twelve rows.
        copies("demands", "txtid", "xqzy1", 8);
        signIn("dy001", "党员", "张伟", "花桥社区");
        View all = page(start(DyXqzyListActivity.class), XqzyAllFragment_dy.class);
        waitRows(all, 10);
        pagesThroughNetworkErrors(all, 12);
    }

    @Test
    public void myDemandsPageThroughNetworkErrors() throws Exception {
        copies("demands", "txtid", "xqzy1", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXqzyListActivity xqzy = start(DyXqzyListActivity.class);
        page(xqzy, XqzyAllFragment_dy.class);
        click(xqzy, R.id.tv_indicator_right);
        View my = page(xqzy, XqzyMyFragment_dy.class);
        waitRows(my, 10);
        pagesThroughNetworkErrors(my, 12);
    }

    @Test
    public void organisationDemandsPageThroughNetworkErrors() throws Exception {
        // As in the All page test, four demands and eight copies make twelve rows.
        copies("demands", "txtid", "xqzy1", 8);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_xqzy);
        View root = next(home, DzzXqzyListActivity.class).getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    /**
     * Resource and demand rows share tv_gxzy_item_title, so this reads titles for both kinds of
     * list.
     */
    private static List<String> titles(View root) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rows(root); i++) {
            t.add(rowText(row(root, i), R.id.tv_gxzy_item_title));
        }
        return t;
    }

    /**
     * Reads the given ids of one row in order and joins their texts with "|", so a single equality
     * checks several fields.
     */
    private static String rowText(View row, int... ids) {
        List<String> t = new ArrayList<>();
        for (int id : ids) {
            t.add(text(row, id));
        }
        return String.join("|", t);
    }

    /**
     * The cast to TextView also covers the EditText form fields.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Fills the title-bar search dialog; dates are picked in its date pickers, in days before today (-1 = none). */
    private static void search(Activity a, String title, String community, int fromDaysAgo, int toDaysAgo) {
        // Title and community are always set, even when empty, so each call replaces any earlier
        // text filter. For example, search(dzz, "", "", 5, 0) clears both texts and picks a range
        // from five days ago to today.
        Dialog d = searchDialog(a);
        ((TextView) d.findViewById(R.id.tv_search_qi_name)).setText(title);
        ((TextView) d.findViewById(R.id.tv_search_jdsq)).setText(community);
        if (fromDaysAgo >= 0) {
            pickDate(d.findViewById(R.id.tv_ask_time_start), LocalDate.now().minusDays(fromDaysAgo));
        }
        if (toDaysAgo >= 0) {
            pickDate(d.findViewById(R.id.tv_ask_time_end), LocalDate.now().minusDays(toDaysAgo));
        }
        ok(d);
    }
}
