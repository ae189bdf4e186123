/*
 * Tests study items for a member account and an organisation account. It covers the unlearned and
 * learned tabs, marking an item learned, search by title and date range, favourites from both the
 * study list and the favourites screen, and attachment download and opening. It also checks paging
 * through network errors on every list. Lists are read from their laid-out child rows through
 * titles, row and button, which match rows by their title view, so a row must be laid out to be
 * found. The qualifier gives a screen 2000dp tall, so more rows are laid out as child views.
 * freshGlide runs before each test.
 */
package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyDangYuanXXListActivity;
import com.evmerel.xfhqssp.activity.DyWdscListActivity;
import com.evmerel.xfhqssp.activity.DyxxDetialActivity;
import com.evmerel.xfhqssp.activity.DzzDangYuanXXListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.fragment.DyxxWxxFragment_dy;
import com.evmerel.xfhqssp.fragment.DyxxYxxFragment_dy;
import com.evmerel.xfhqssp.fragment.WdscDyxxFragment_dy;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import stubserver.Db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study items, marking one learned, favourites (study tab) and attachments. */
@Config(qualifiers = "h2000dp")
public class StudyTest extends AppTestBase {

    /**
     * The five seeded study titles. For dy001, T2 and T4 are already learned, and T2 and T3 are
     * favourites.
     */
    static final String T1 = "学习贯彻党的二十大精神专题辅导", T2 = "《中国共产党纪律处分条例》学习解读",
            T3 = "社区党员志愿服务工作指引", T4 = "党费收缴、使用和管理规定", T5 = "“三会一课”制度学习要点";

    @Test
    public void memberMarksAnItemLearnedAndItMovesTabs() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_dyxx);
        DyDangYuanXXListActivity study = next(home, DyDangYuanXXListActivity.class);
        ListView unlearned = list(page(study, DyxxWxxFragment_dy.class));
        // The unlearned tab starts with T1, T3 and T5, and each row's status text reads 未学习.
        waitUntil("未学习 list", () -> titles(unlearned).equals(asList(T1, T3, T5)));
        assertEquals("未学习", text(row(unlearned, T1), R.id.tv_dyxx_item_xxqk));

        row(unlearned, T1).performClick();
        DyxxDetialActivity detail = next(study, DyxxDetialActivity.class);
        assertEquals(T1, text(detail, R.id.tv_xx_detial_tiele));
        assertTrue(text(detail, R.id.tv_xx_detial_content).contains("党的二十大报告"));
        // Marking the item learned toasts and closes the detail. The study record for st01 then
        // lists dy001 in its learned array.
        click(detail, R.id.btn_set_xx);
        waitForToast("设定成功！");
        assertTrue(detail.isFinishing());
        assertTrue(record("study", "txtid", "st01").getAsJsonArray("learned").contains(new JsonPrimitive("dy001")));

        // Back on the list, T1 leaves the unlearned tab and joins the learned tab, which shows T1,
        // T2 and T4 with the favourite button hidden.
        waitUntil("未学习 reloaded", () -> titles(unlearned).equals(asList(T3, T5)));
        click(study, R.id.tv_indicator_right);
        ListView learned = list(page(study, DyxxYxxFragment_dy.class));
        waitUntil("已学习 list", () -> titles(learned).equals(asList(T1, T2, T4)));
        assertEquals("已学习", text(row(learned, T1), R.id.tv_dyxx_item_xxqk));
        assertEquals(View.GONE, row(learned, T1).findViewById(R.id.btn_shou_cang).getVisibility());
    }

    @Test
    public void searchFiltersByTitleAndByDatesEndInclusive() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyDangYuanXXListActivity study = start(DyDangYuanXXListActivity.class);
        ListView unlearned = list(page(study, DyxxWxxFragment_dy.class));
        waitUntil("未学习 list", () -> titles(unlearned).size() == 3);

        // A title filter of 志愿 keeps only T3.
        View form = openSearch(study, "志愿");
        click(form, R.id.btn_dia01_ok);
        waitUntil("title filter", () -> titles(unlearned).equals(asList(T3)));

        // The end date is picked first. The start picker then has its max date set to that end
        // date.
        LocalDate today = LocalDate.now();
        form = openSearch(study, "");
        pickDate(form.findViewById(R.id.tv_ask_time_end), today.minusDays(1));
        // The dates are shown as year-month-day without zero padding, which is what ymd builds.
        assertEquals(ymd(today.minusDays(1)), text(form, R.id.tv_ask_time_end));
        pickDate(form.findViewById(R.id.tv_ask_time_start), today.minusDays(10));
        assertEquals(ymd(today.minusDays(10)), text(form, R.id.tv_ask_time_start));
        // a start after the end can't be picked: the start picker ends at the end date
        click(form, R.id.tv_ask_time_start);
        // The max date comes back in epoch milliseconds and is converted in the default zone so
        // that whole days are compared.
        long max = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertEquals(today.minusDays(1), Instant.ofEpochMilli(max).atZone(ZoneId.systemDefault()).toLocalDate());
        ShadowDialog.getLatestDialog().dismiss();
        click(form, R.id.btn_dia01_ok);
        // st01 was posted yesterday (end day included), st05 forty days ago (before the start)
        waitUntil("date filter", () -> titles(unlearned).equals(asList(T1, T3)));
    }

    @Test
    public void organisationSeesItsMembersProgressAndNoLearnButton() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_dyxx);
        DzzDangYuanXXListActivity study = next(home, DzzDangYuanXXListActivity.class);
        ListView all = list(study.getWindow().getDecorView());
        waitUntil("all items", () -> titles(all).equals(asList(T1, T2, T3, T4, T5)));
        // Each organisation row counts the branch's four members and how many of them have or have
        // not learned the item.
        assertEquals("总共4名党员,未学习3名,已学习1名", text(row(all, T1), R.id.tv_dyxx_item_xxqk));
        // dy005 learned st04 too, but belongs to another branch
        assertEquals("总共4名党员,未学习2名,已学习2名", text(row(all, T4), R.id.tv_dyxx_item_xxqk));
        // For the organisation account, the favourite button shows how many members collected the
        // item and is disabled.
        Button collected = (Button) row(all, T3).findViewById(R.id.btn_shou_cang);
        assertEquals("2人收藏", collected.getText().toString());
        assertFalse(collected.isEnabled());

        row(all, T1).performClick();
        DyxxDetialActivity detail = next(study, DyxxDetialActivity.class);
        assertEquals(T1, text(detail, R.id.tv_xx_detial_tiele));
        // The organisation account sees the detail without the learn button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_xx).getVisibility());
    }

    @Test
    public void collectAndUncollectAnUnlearnedItem() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyDangYuanXXListActivity study = start(DyDangYuanXXListActivity.class);
        ListView unlearned = list(page(study, DyxxWxxFragment_dy.class));
        waitUntil("未学习 list", () -> titles(unlearned).size() == 3);
        // T3 is already a favourite of dy001, so its button offers to remove it, while T1 offers
        // to add it.
        assertEquals("取消收藏", button(unlearned, T3));

        assertEquals("收藏", button(unlearned, T1));
        row(unlearned, T1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("已收藏！");
        // After collecting, the server holds dy001's favourite of st01. Uncollecting removes only
        // that record, and dy003's favourite of the same item remains.
        assertTrue(collected("1", "dy001", "st01"));
        // The list is refilled after the reply, so the wait finds the row by its title again on
        // each poll.
        waitUntil("取消收藏 shown", () -> titles(unlearned).contains(T1) && "取消收藏".equals(button(unlearned, T1)));

        row(unlearned, T1).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("操作成功！");
        assertFalse(collected("1", "dy001", "st01"));
        assertTrue(collected("1", "dy003", "st01"));
        waitUntil("收藏 shown", () -> titles(unlearned).contains(T1) && "收藏".equals(button(unlearned, T1)));
    }

    @Test
    public void favouritesStudyTabListsSearchesAndUncollects() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_wdsc);
        DyWdscListActivity favourites = next(home, DyWdscListActivity.class);
        View favouritesPage = page(favourites, WdscDyxxFragment_dy.class);
        ListView mine = list(favouritesPage);
        // learned (st02) and unlearned (st03) favourites alike
        waitUntil("favourites", () -> titles(mine).equals(asList(T2, T3)));

        View form = openSearch(favourites, "志愿");
        click(form, R.id.btn_dia01_ok);
        waitUntil("title filter", () -> titles(mine).equals(asList(T3)));

        row(mine, T3).findViewById(R.id.btn_shou_cang).performClick();
        waitForToast("操作成功！");
        assertFalse(collected("1", "dy001", "st03"));
        // Removing the only filtered favourite empties the list and shows the no-data text.
        waitUntil("row removed", () -> titles(mine).isEmpty() && "暂无数据！".equals(text(favouritesPage, R.id.tv_no_data)));
    }

    @Test
    public void attachmentsShowThumbnailAndOpenWithTheirType() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyDangYuanXXListActivity study = start(DyDangYuanXXListActivity.class);
        ListView unlearned = list(page(study, DyxxWxxFragment_dy.class));
        waitUntil("未学习 list", () -> titles(unlearned).size() == 3);
        row(unlearned, T1).performClick();
        DyxxDetialActivity detail = next(study, DyxxDetialActivity.class);
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.gv_detail_up_file);
        // The attachment grid gets two cells. The image cell's thumbnail loads asynchronously, and
        // the PDF cell shows the fixed fj drawable.
        waitUntil("grid", () -> grid.getChildCount() == 2);
        ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_fj);
        ImageView doc = (ImageView) grid.getChildAt(1).findViewById(R.id.iv_fj);
        assertEquals("学习提纲.pdf", text(grid.getChildAt(1), R.id.tv_fj_name));
        assertEquals(R.drawable.fj, shadowOf(doc.getDrawable()).getCreatedFromResId());
        waitUntil("thumbnail", () -> photo.getDrawable() != null);

        // Each case holds the cell index, the shown name, the source file in the server's files
        // dir, and the expected MIME type. The opened file must be saved under download/<shown
        // name> in the files dir and match the source file's bytes.
        String[][] cases = {{"0", "辅导现场.png", "study-meeting.png", "image/png"}, {"1", "学习提纲.pdf", "study-outline.pdf", "application/pdf"}};
        for (String[] c : cases) {
            (c[0].equals("0") ? photo : doc).performClick();
            // The download is asynchronous, so the test polls with peek until an activity has been
            // started and then takes it.
            waitUntil("viewer for " + c[1], () -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent view = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(c[3], view.getType());
            File got = new File(new File(detail.getFilesDir(), "download"), c[1]);
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + c[2]).toPath()), Files.readAllBytes(got.toPath()));
        }
    }

    @Test
    public void unlearnedStudyItemsPageThroughNetworkErrors() throws Exception {
        // Nine copies plus the three unlearned items make twelve, more than the ten shown first.
        copies("study", "txtid", "st05", 9);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_dyxx);
        DyDangYuanXXListActivity study = next(home, DyDangYuanXXListActivity.class);
        View root = page(study, DyxxWxxFragment_dy.class);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void learnedStudyItemsPageThroughNetworkErrors() throws Exception {
        // Ten copies of st04 join the two items already learned, twelve in all.
        copies("study", "txtid", "st04", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_dyxx);
        DyDangYuanXXListActivity study = next(home, DyDangYuanXXListActivity.class);
        page(study, DyxxWxxFragment_dy.class);
        click(study, R.id.tv_indicator_right);
        View root = page(study, DyxxYxxFragment_dy.class);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void favouriteStudyItemsPageThroughNetworkErrors() throws Exception {
        // Ten copies collected by dy001 join the two seeded favourites, twelve in all.
        collectedCopies("dy001", "st03", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_wdsc);
        DyWdscListActivity favourites = next(home, DyWdscListActivity.class);
        View root = page(favourites, WdscDyxxFragment_dy.class);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void favouritesReloadOnceAfterTheStudyPageIsMadeAgain() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_wdsc);
        DyWdscListActivity favourites = next(home, DyWdscListActivity.class);
        View root = page(favourites, WdscDyxxFragment_dy.class);
        waitRows(root, 2);
        ViewPager pager = favourites.findViewById(R.id.pc_vp);
        // The first fragment is the study page. Switching to the right tab lets the pager drop
        // that page's view.
        Fragment studyPage = favourites.getSupportFragmentManager().getFragments().get(0);
        click(favourites, R.id.tv_indicator_right);
        // on a device, drawing runs the pager's scroll; once it settles the pager drops page 0's view
        waitUntil("page 0 dropped", () -> {
            pager.computeScroll();
            return studyPage.getView() == null;
        });
        click(favourites, R.id.tv_indicator_lift);
        // The favourites page must be the same view as before. A search then reloads it, and once
        // all queued replies are delivered it must still hold just the two favourites.
        assertEquals(root, page(favourites, WdscDyxxFragment_dy.class));
        click(openSearch(favourites, ""), R.id.btn_dia01_ok);
        loaded(root);
        waitUntil("replies delivered", () -> OkHttpUtils.getInstance().calls.isEmpty());
        assertEquals(2, rows(root));
    }

    @Test
    public void organisationStudyItemsPageThroughNetworkErrors() throws Exception {
        // Seven copies join the five items the organisation sees, twelve in all.
        copies("study", "txtid", "st05", 7);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_dyxx);
        View root = next(home, DzzDangYuanXXListActivity.class).getWindow().getDecorView();
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    // ---- helpers: the screens' views and the dialogs

    /** Glide keeps one instance per JVM, bound to the first test's application: start each test afresh. */
    @Before
    public void freshGlide() throws Exception {
        // Nulls the static glide field through reflection, so the next Glide use builds a new
        // instance.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /** Adds n copies of study item txtid, each one a favourite of loginid. */
    private static void collectedCopies(String loginid, String txtid, int n) {
        // Rows added by copies are appended to the end of the table. The sublist from the old size
        // therefore covers exactly the n new items, and each one is collected under its own txtid.
        int before = server.db().rows("study").size();
        copies("study", "txtid", txtid, n);
        for (JsonObject item : server.db().rows("study").subList(before, before + n)) {
            collect("1", loginid, Db.str(item, "txtid"));
        }
    }

    /**
     * Reads titles from the laid-out child rows in order. Children without the title view are
     * skipped.
     */
    static List<String> titles(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View t = lv.getChildAt(i).findViewById(R.id.tv_dyxx_item_title);
            if (t != null) {
                l.add(((TextView) t).getText().toString());
            }
        }
        return l;
    }

    /**
     * Returns the first laid-out row whose title matches. A row that is not laid out cannot be
     * found, and the method fails with an AssertionError.
     */
    static View row(ListView lv, String title) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View t = lv.getChildAt(i).findViewById(R.id.tv_dyxx_item_title);
            if (t != null && title.equals(((TextView) t).getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String button(ListView lv, String title) {
        return text(row(lv, title), R.id.btn_shou_cang);
    }

    /**
     * Clicks a view inside any view tree, such as a dialog's decor view, then idles so its
     * handlers run.
     */
    static void click(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search icon's dialog and types the title; returns its view. */
    static View openSearch(Activity a, String title) {
        // searchDialog opens the dialog. The returned decor view lets callers pick dates and press
        // OK.
        View form = searchDialog(a).getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.tv_search_qi_name)).setText(title);
        return form;
    }

    /**
     * Builds the same unpadded year-month-day text that the date fields show.
     */
    static String ymd(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }
}
