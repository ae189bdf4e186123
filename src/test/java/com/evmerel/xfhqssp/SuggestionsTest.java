/*
 * Drives the suggestion screens end to end through AppTestBase helpers: each test signs in as a
 * member or organisation account, starts a list activity, moves between its tabs and detail
 * screens, and checks both the on-screen cells and the rows stored in server.db(). The counts rest
 * on the seeded data: the all tab has four suggestions, two of them by dy001. Tests that change
 * user call signIn again partway through. The paging tests first enlarge one table with copies and
 * then hand the expected total to pagesThroughNetworkErrors.
 */
package com.evmerel.xfhqssp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evmerel.xfhqssp.activity.DyJyxcInforActivity;
import com.evmerel.xfhqssp.activity.DyJyxcListActivity;
import com.evmerel.xfhqssp.activity.DzzJyxcDetialActivity;
import com.evmerel.xfhqssp.activity.DzzJyxcListActivity;
import com.evmerel.xfhqssp.fragment.JyxcAllFragment_dy;
import com.evmerel.xfhqssp.fragment.JyxcMyFragment_dy;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Suggestions (建言献策): submit, browse and filter, answer. */
public class SuggestionsTest extends AppTestBase {

    @Test
    public void memberSubmitsASuggestionFromTheMineTab() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJyxcListActivity list = start(DyJyxcListActivity.class);
        click(list, R.id.tv_indicator_right);
        View mine = page(list, JyxcMyFragment_dy.class);
        // dy001 starts with two of the four seeded suggestions in the mine tab.
        assertEquals(2, rows(mine));
        mine.findViewById(R.id.tv_xinz).performClick();
        DzzJyxcDetialActivity add = next(list, DzzJyxcDetialActivity.class);
        assertEquals("张伟", text(add, R.id.tv_xmhd_detial_xcr));
        // The stored row count is taken before the empty submit, so the check after the toast
        // shows that nothing was written.
        int before = server.db().rows("suggestions").size();
        click(add, R.id.btn_set_tj);
        waitForToast("建议内容不能为空！");
        assertEquals(before, server.db().rows("suggestions").size());

        ((EditText) add.findViewById(R.id.tv_xmhd_detial_content)).setText("建议在社区设立共享雨伞点。");
        // With content filled in, the same button posts the suggestion, and the screen is expected
        // to close itself after the toast.
        click(add, R.id.btn_set_tj);
        waitForToast("提交成功！");
        assertTrue(add.isFinishing());
        JsonObject s = last(server.db().rows("suggestions"));
        assertEquals("dy001", s.get("loginid").getAsString());
        // A new suggestion is stored with an empty ifcn, meaning there is no adoption decision
        // yet; the lists show such a row as 否, as row 0 of the all tab does in the next test.
        assertEquals("", s.get("ifcn").getAsString());
        loaded(mine);
        // The mine tab grows from 2 to 3 rows with the new suggestion at row 0, so lists put the
        // latest entry first.
        assertEquals(3, rows(mine));
        assertEquals("建议在社区设立共享雨伞点。", cell(mine, 0, R.id.tv_jyxc_item_title));
        click(list, R.id.tv_indicator_lift);
        View all = page(list, JyxcAllFragment_dy.class);
        // 4 seeded plus the one just added gives 5, again with the new one on top.
        assertEquals(5, rows(all));
        assertEquals("建议在社区设立共享雨伞点。", cell(all, 0, R.id.tv_jyxc_item_title));
        assertEquals("张伟", cell(all, 0, R.id.tv_jyxc_item_xcr));
    }

    @Test
    public void memberBrowsesBothTabsFiltersByAdoptionAndReadsTheAnswer() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJyxcListActivity list = start(DyJyxcListActivity.class);
        View all = page(list, JyxcAllFragment_dy.class);
        assertEquals(4, rows(all));
        // Row 0, by 王强, is the suggestion stored at db index 3 in the organisation test; it shows
        // 否 while its ifcn is empty, and row 3 is the adopted one.
        assertEquals("王强", cell(all, 0, R.id.tv_jyxc_item_xcr));
        assertEquals("否", cell(all, 0, R.id.tv_jyxc_item_sfcn));
        assertEquals("是", cell(all, 3, R.id.tv_jyxc_item_sfcn));

        // The adopted filter (cb_ycn) leaves 1 row, by 张伟, and the not-adopted filter (cb_wcn)
        // gives the other 3, so the two filters split the 4 rows without overlap.
        search(list, R.id.cb_ycn);
        loaded(all);
        assertEquals(1, rows(all));
        assertEquals("张伟", cell(all, 0, R.id.tv_jyxc_item_xcr));
        search(list, R.id.cb_wcn);
        loaded(all);
        assertEquals(3, rows(all));

        click(list, R.id.tv_indicator_right);
        View mine = page(list, JyxcMyFragment_dy.class);
        assertEquals(2, rows(mine));
        // In the mine tab the same filter leaves dy001's single adopted suggestion, whose detail
        // is read next.
        search(list, R.id.cb_ycn);
        loaded(mine);
        assertEquals(1, rows(mine));
        clickRow(mine, 0);
        DzzJyxcDetialActivity d = next(list, DzzJyxcDetialActivity.class);
        assertEquals("建议在社区广场增设健身器材，方便老年居民锻炼。", text(d, R.id.tv_xmhd_detial_content));
        assertEquals("已列入今年社区建设计划，感谢您的建议。", text(d, R.id.tv_xmhd_detial_hfnr));
        // An answered suggestion opens read-only for a member: the answer and the checkbox are
        // disabled and the answer button is hidden.
        assertTrue(((CheckBox) d.findViewById(R.id.cb_shi)).isChecked());
        assertFalse(d.findViewById(R.id.tv_xmhd_detial_hfnr).isEnabled());
        assertFalse(d.findViewById(R.id.cb_shi).isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.btn_set_hf).getVisibility());
    }

    @Test
    public void organisationAnswersAndTheMemberSeesTheDecision() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        DzzJyxcListActivity list = start(DzzJyxcListActivity.class);
        // The organisation list has no tabs, so rows are counted from the window's decor view.
        View root = list.getWindow().getDecorView();
        loaded(root);
        assertEquals(4, rows(root));
        // Organisations cannot add suggestions here, so the add button is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_xinz).getVisibility());
        search(list, R.id.cb_ycn);
        loaded(root);
        assertEquals(1, rows(root));
        // Confirming the search dialog unchanged is expected to bring all 4 rows back after the
        // adopted-only filter.
        ok(searchDialog(list));
        loaded(root);
        assertEquals(4, rows(root));
        // Row 0 is 王强's unanswered suggestion, stored at db index 3.
        clickRow(root, 0);
        DzzJyxcDetialActivity d = next(list, DzzJyxcDetialActivity.class);
        assertEquals("王强", text(d, R.id.tv_xmhd_detial_xcr));
        // The answer section stays hidden until the first press of btn_set_hf, which only reveals
        // it with 是 already ticked; later presses submit.
        assertEquals(View.GONE, d.findViewById(R.id.lin_xmhd_detial_hf).getVisibility());
        click(d, R.id.btn_set_hf);
        assertEquals(View.VISIBLE, d.findViewById(R.id.lin_xmhd_detial_hf).getVisibility());
        assertTrue(((CheckBox) d.findViewById(R.id.cb_shi)).isChecked());
        click(d, R.id.btn_set_hf);
        waitForToast("回复内容不能为空！");
        ((EditText) d.findViewById(R.id.tv_xmhd_detial_hfnr)).setText("已联系社区志愿者协会，下月起每周走访。");
        ((CheckBox) d.findViewById(R.id.cb_shi)).setChecked(false);
        // Unticking 是 leaves no adoption choice, and that is refused before anything is saved, as
        // the still empty ifcn at index 3 shows.
        click(d, R.id.btn_set_hf);
        waitForToast("请选择是否采纳！");
        assertEquals("", server.db().rows("suggestions").get(3).get("ifcn").getAsString());
        ((CheckBox) d.findViewById(R.id.cb_shi)).setChecked(true);
        click(d, R.id.btn_set_hf);
        waitForToast("答复成功！");
        assertTrue(d.isFinishing());
        JsonObject s = server.db().rows("suggestions").get(3);
        // The tick on 是 is stored as ifcn 是 and the reply text as recontent.
        assertEquals("是", s.get("ifcn").getAsString());
        assertEquals("已联系社区志愿者协会，下月起每周走访。", s.get("recontent").getAsString());
        loaded(root);
        assertEquals("是", cell(root, 0, R.id.tv_jyxc_item_sfcn));

        // Switching to dy003, 王强, the author of the suggestion, who sees the reply and the tick
        // but no answer button.
        signIn("dy003", "党员", "王强", "花桥社区");
        DyJyxcListActivity mlist = start(DyJyxcListActivity.class);
        View all = page(mlist, JyxcAllFragment_dy.class);
        clickRow(all, 0);
        DzzJyxcDetialActivity seen = next(mlist, DzzJyxcDetialActivity.class);
        assertEquals("已联系社区志愿者协会，下月起每周走访。", text(seen, R.id.tv_xmhd_detial_hfnr));
        assertTrue(((CheckBox) seen.findViewById(R.id.cb_shi)).isChecked());
        assertEquals(View.GONE, seen.findViewById(R.id.btn_set_hf).getVisibility());
    }

    @Test
    public void allSuggestionsPageThroughNetworkErrors() throws Exception {
        // Nine copies of jy02 join the four seeded suggestions: the first page stops at 10 rows
        // and 13 are expected across all pages.
        copies("suggestions", "txtbh", "jy02", 9);
        signIn("dy001", "党员", "张伟", "花桥社区");
        View all = page(start(DyJyxcListActivity.class), JyxcAllFragment_dy.class);
        assertEquals(10, rows(all));
        pagesThroughNetworkErrors(all, 13);
    }

    @Test
    public void mySuggestionsPageThroughNetworkErrors() throws Exception {
        // jy03 counts toward dy001's mine tab: 2 seeded plus 10 copies gives the 12 expected.
        copies("suggestions", "txtbh", "jy03", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyJyxcListActivity list = start(DyJyxcListActivity.class);
        click(list, R.id.tv_indicator_right);
        View mine = page(list, JyxcMyFragment_dy.class);
        assertEquals(10, rows(mine));
        pagesThroughNetworkErrors(mine, 12);
    }

    @Test
    public void organisationSuggestionsPageThroughNetworkErrors() throws Exception {
        // The organisation list holds 4 seeded suggestions, and 8 copies of jy04 make 12.
        copies("suggestions", "txtbh", "jy04", 8);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        View root = start(DzzJyxcListActivity.class).getWindow().getDecorView();
        loaded(root);
        assertEquals(10, rows(root));
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void branchMembersPageThroughNetworkErrors() throws Exception {
        // The list here holds accounts: 7 copies of dy002 bring it to the 11 expected, so 4 are
        // listed before copying.
        copies("accounts", "loginid", "dy002", 7);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        View root = start(DyJyxcInforActivity.class).getWindow().getDecorView();
        loaded(root);
        assertEquals(10, rows(root));
        pagesThroughNetworkErrors(root, 11);
    }

    /**
     * Returns the most recently stored row; an empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    static JsonObject last(java.util.List<JsonObject> l) {
        return l.get(l.size() - 1);
    }
}
