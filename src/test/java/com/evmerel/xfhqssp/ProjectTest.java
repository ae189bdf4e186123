/*
 * Tests the project screens against a stub server whose Db each test seeds before signing in as a
 * member or an organisation and starting a screen. Rows are found by their title text, so most
 * list checks compare ordered lists of titles. Each step is checked twice: once on screen, and
 * once in the stored rows read through record or server.db(). Any extra data, from collect or
 * copies, is added before signIn and start, so the first load already includes it. The
 * network-error tests grow a table past ten rows and give pagesThroughNetworkErrors the total the
 * list must reach.
 */
package com.evmerel.xfhqssp;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyWdscListActivity;
import com.evmerel.xfhqssp.activity.DyXmhdListActivity;
import com.evmerel.xfhqssp.activity.DzzXmhdDetialActivity;
import com.evmerel.xfhqssp.activity.DzzXmhdListActivity;
import com.evmerel.xfhqssp.fragment.WdscXmhdFragment_dy;
import com.evmerel.xfhqssp.fragment.XmhdAllFragment_dy;
import com.evmerel.xfhqssp.fragment.XmhdMyFragment_dy;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Join a project (member), the organisation's project list; registration refusals, num 1 and 3 lists. */
public class ProjectTest extends AppTestBase {

    @Test
    public void memberJoinsAProjectWhichThenStandsUnderMine() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXmhdListActivity screen = start(DyXmhdListActivity.class);
        View all = page(screen, XmhdAllFragment_dy.class);
        // The four seeded projects and their order; later checks in this file reuse these titles.
        assertEquals(Arrays.asList("青山社区义诊", "社区环境整治志愿活动", "关爱独居老人上门服务", "党史知识竞赛"), titles(all));
        View card = row(all, "关爱独居老人上门服务");
        assertEquals("未参加", text(card, R.id.tv_xmhd_item_cyzt));
        // Clicking the card view, not its collect button, is what opens the detail screen.
        card.findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity detail = next(screen, DzzXmhdDetialActivity.class);
        assertEquals("花桥社区敬老院", text(detail, R.id.tv_xmhd_detial_dd));
        click(detail, R.id.btn_set_cj);
        waitForToast("报名成功！");
        // The join is checked in storage as well as by the toast: the project's joined array must
        // now hold this login id.
        assertTrue(record("projects", "txtid", "p2").getAsJsonArray("joined").toString().contains("dy001"));
        // The card text changes only after the list reloads, so the check goes through cell, which
        // yields an empty string instead of failing while the row is missing.
        waitUntil("joined shown", () -> "已参加".equals(cell(all, "关爱独居老人上门服务", R.id.tv_xmhd_item_cyzt)));

        // The right indicator switches to the second page, XmhdMyFragment_dy.
        click(screen, R.id.tv_indicator_right);
        View mine = page(screen, XmhdMyFragment_dy.class);
        // Mine now holds the just-joined project ahead of the one this member had already joined.
        assertEquals(Arrays.asList("关爱独居老人上门服务", "党史知识竞赛"), titles(mine));
        row(mine, "关爱独居老人上门服务").findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity again = next(screen, DzzXmhdDetialActivity.class);
        assertEquals("张伟", text(again, R.id.tv_bmlb_detial_tiele));
        // An already-joined member gets no join button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_set_cj).getVisibility());
    }

    @Test
    public void memberSearchesByTitlePlaceAndDates() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXmhdListActivity screen = start(DyXmhdListActivity.class);
        View all = page(screen, XmhdAllFragment_dy.class);
        // Title and place are set in one dialog, and only one project matches both.
        Dialog dialog = searchDialog(screen);
        ((TextView) dialog.findViewById(R.id.tv_search_qi_name)).setText("社区");
        ((TextView) dialog.findViewById(R.id.tv_search_hddd)).setText("花桥");
        ok(dialog);
        waitUntil("title and place filter", () -> titles(all).equals(Arrays.asList("社区环境整治志愿活动")));

        dialog = searchDialog(screen);
        // The second dialog sets only a date range covering the last 20 days. The expected result
        // does not contain the place text set earlier, which shows the earlier text filters are
        // not kept.
        pickDate(dialog.findViewById(R.id.tv_ask_time_start), LocalDate.now().minusDays(20));
        pickDate(dialog.findViewById(R.id.tv_ask_time_end), LocalDate.now());
        ok(dialog);
        waitUntil("date filter", () -> titles(all).equals(Arrays.asList("关爱独居老人上门服务")));
    }

    @Test
    public void memberCollectsAndUncollectsAndTheFavouritesListShowsIt() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXmhdListActivity screen = start(DyXmhdListActivity.class);
        View all = page(screen, XmhdAllFragment_dy.class);
        View card = row(all, "青山社区义诊");
        assertEquals("收藏", text(card, R.id.btn_shou_cang));
        card.findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("已收藏！");
        // projectCollects counts project collects of every user, so the absolute counts 1 and then
        // 0 rely on the seed holding none.
        assertEquals(1, projectCollects());
        waitUntil("collected shown", () -> "取消收藏".equals(cell(all, "青山社区义诊", R.id.btn_shou_cang)));

        // The favourites screen is a separate activity; its right indicator selects the projects
        // page. The list `all` stays usable afterwards for the uncollect step.
        DyWdscListActivity favourites = start(DyWdscListActivity.class);
        click(favourites, R.id.tv_indicator_right);
        assertEquals(Arrays.asList("青山社区义诊"), titles(page(favourites, WdscXmhdFragment_dy.class)));

        // A second click on the same button removes the collect, and the label returns to its
        // first text.
        row(all, "青山社区义诊").findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("操作成功！");
        assertEquals(0, projectCollects());
        waitUntil("uncollected shown", () -> "收藏".equals(cell(all, "青山社区义诊", R.id.btn_shou_cang)));
    }

    @Test
    public void organisationSeesItsProjectsWithCountsParticipantsAndSearch() throws Exception {
        // A single project collect is seeded for p3, which becomes the "1人收藏" count on that card.
        collect("3", "dy004", "p3");
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        DzzXmhdListActivity screen = start(DzzXmhdListActivity.class);
        // This list activity has no pages, so the activity's content view serves as the root for
        // the row helpers.
        View list = screen.findViewById(android.R.id.content);
        // The branch sees three of the four projects the member lists, loaded after start.
        waitUntil("branch list", () -> titles(list).equals(Arrays.asList("社区环境整治志愿活动", "关爱独居老人上门服务", "党史知识竞赛")));
        View card = row(list, "党史知识竞赛");
        // "已参与2人" comes from p3's two joined entries.
        assertEquals("已参与2人", text(card, R.id.tv_xmhd_item_cyzt));
        assertEquals("1人收藏", text(card, R.id.btn_shou_cang));
        card.findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity detail = next(screen, DzzXmhdDetialActivity.class);
        // The detail lists both participants joined by a full-width comma. As for a joined member,
        // the join button is hidden.
        assertEquals("张伟，王强", text(detail, R.id.tv_bmlb_detial_tiele));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_cj).getVisibility());

        // The same search dialog also filters the organisation's list, here by title only.
        Dialog dialog = searchDialog(screen);
        ((TextView) dialog.findViewById(R.id.tv_search_qi_name)).setText("老人");
        ok(dialog);
        waitUntil("search", () -> titles(list).equals(Arrays.asList("关爱独居老人上门服务")));
    }

    @Test
    public void registrationForAFinishedProjectOrASecondTimeIsRefused() throws Exception {
        // This member starts with no join on p2, so p2's joined array goes from empty to one
        // entry.
        signIn("dy002", "党员", "李娜", "花桥社区");
        DyXmhdListActivity screen = start(DyXmhdListActivity.class);
        View all = page(screen, XmhdAllFragment_dy.class);
        assertEquals("活动已结束", text(row(all, "党史知识竞赛"), R.id.tv_xmhd_item_cyzt));
        row(all, "党史知识竞赛").findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity finished = next(screen, DzzXmhdDetialActivity.class);
        // The finished project still opens a detail with a join button, and it is the server reply
        // that refuses. p3 keeps its two joined entries.
        click(finished, R.id.btn_set_cj);
        waitForToast("操作失败,请重新设定！");
        assertEquals(2, record("projects", "txtid", "p3").getAsJsonArray("joined").size());

        // Two detail screens for the same project are opened before either joins, so the second
        // still offers the button. Its request is refused as a duplicate, leaving exactly one
        // entry.
        row(all, "关爱独居老人上门服务").findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity first = next(screen, DzzXmhdDetialActivity.class);
        row(all, "关爱独居老人上门服务").findViewById(R.id.item_xmhd_cv).performClick();
        DzzXmhdDetialActivity second = next(screen, DzzXmhdDetialActivity.class);
        click(first, R.id.btn_set_cj);
        waitForToast("报名成功！");
        click(second, R.id.btn_set_cj);
        waitForToast("操作失败,请重新设定！");
        assertEquals(1, record("projects", "txtid", "p2").getAsJsonArray("joined").size());
    }

    @Test
    public void allProjectsPageThroughNetworkErrors() throws Exception {
        // Four seeded projects plus eight copies of p1 make the twelve rows passed below; ten are
        // expected on the first load.
        copies("projects", "txtid", "p1", 8);
        signIn("dy001", "党员", "张伟", "花桥社区");
        View all = page(start(DyXmhdListActivity.class), XmhdAllFragment_dy.class);
        waitRows(all, 10);
        pagesThroughNetworkErrors(all, 12);
    }

    @Test
    public void myProjectsPageThroughNetworkErrors() throws Exception {
        // Mine starts with the one project this member already joined, so ten copies of p3 make
        // eleven.
        copies("projects", "txtid", "p3", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyXmhdListActivity screen = start(DyXmhdListActivity.class);
        click(screen, R.id.tv_indicator_right);
        View mine = page(screen, XmhdMyFragment_dy.class);
        waitRows(mine, 10);
        pagesThroughNetworkErrors(mine, 11);
    }

    @Test
    public void collectedProjectsPageThroughNetworkErrors() throws Exception {
        copies("projects", "txtid", "p1", 8);
        // Every project, copies included, is collected for this member, so favourites holds all
        // twelve.
        server.db().rows("projects").forEach(p -> collect("3", "dy001", Db.str(p, "txtid")));
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyWdscListActivity favourites = start(DyWdscListActivity.class);
        click(favourites, R.id.tv_indicator_right);
        View projects = page(favourites, WdscXmhdFragment_dy.class);
        waitRows(projects, 10);
        pagesThroughNetworkErrors(projects, 12);
    }

    @Test
    public void collectedProjectsReloadOnceAfterTheirPageIsMadeAgain() throws Exception {
        collect("3", "dy001", "p2");
        collect("3", "dy001", "p3");
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyWdscListActivity favourites = start(DyWdscListActivity.class);
        click(favourites, R.id.tv_indicator_right);
        View projects = page(favourites, WdscXmhdFragment_dy.class);
        assertEquals(Arrays.asList("关爱独居老人上门服务", "党史知识竞赛"), titles(projects));
        // Switching to the left page is expected to drop the projects page view. The wait on
        // getParent() confirms that before switching back makes the page again.
        click(favourites, R.id.tv_indicator_lift);
        waitUntil("projects page gone", () -> projects.getParent() == null);
        click(favourites, R.id.tv_indicator_right);
        page(favourites, WdscXmhdFragment_dy.class);
        Dialog dialog = searchDialog(favourites);
        ((TextView) dialog.findViewById(R.id.tv_search_qi_name)).setText("老人");
        ok(dialog);
        loaded(projects);
        // The check waits until OkHttpUtils has no pending calls before asserting. Any further
        // unfiltered reload sent by the remade page would by then have replaced the filtered list.
        waitUntil("replies", () -> OkHttpUtils.getInstance().calls.isEmpty());
        assertEquals(Arrays.asList("关爱独居老人上门服务"), titles(projects));
    }

    @Test
    public void organisationProjectsPageThroughNetworkErrors() throws Exception {
        // Nine copies of p1 with the branch's three projects give the twelve rows expected below.
        copies("projects", "txtid", "p1", 9);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        View list = start(DzzXmhdListActivity.class).findViewById(android.R.id.content);
        loaded(list);
        waitRows(list, 10);
        pagesThroughNetworkErrors(list, 12);
    }

    /**
     * Project collects are the rows with tabclass "3", as seeded by collect("3", ...). Resource
     * collects use "2".
     */
    private static long projectCollects() {
        return server.db().rows("collects").stream().filter(c -> c.get("tabclass").getAsString().equals("3")).count();
    }

    private static List<String> titles(View root) {
        List<String> t = new ArrayList<>();
        // rows and row are re-read on each pass, so the result matches the list as it stands at
        // that moment.
        for (int i = 0; i < rows(root); i++) {
            t.add(text(row(root, i), R.id.tv_xmhd_item_title));
        }
        return t;
    }

    /**
     * Returns the first row whose title matches. It throws instead of returning null, so a missing
     * row fails the test at once.
     */
    private static View row(View root, String title) {
        for (int i = 0; i < rows(root); i++) {
            if (title.equals(text(row(root, i), R.id.tv_xmhd_item_title))) {
                return row(root, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The text of a view in the row of that title, "" while the row is not (yet) listed. */
    private static String cell(View root, String title, int id) {
        // titles is checked before row, because row throws while the list is reloading, and a
        // throw would end a waitUntil condition instead of letting it retry.
        return titles(root).contains(title) ? text(row(root, title), id) : "";
    }
}
