/*
 * Drives the wish screens end to end through AppTestBase helpers: members browse and search the
 * unclaimed and claimed tabs, claim a wish, and report a result that the organisation then reads.
 * Each claim or result is checked both by toast and on the stored record found with
 * record("wishes", "txtid", …). Tests switch accounts with signIn partway through to check what
 * each role sees. The paging tests enlarge the wishes table with copies, and the expected total
 * follows from the seeded counts: three open and two claimed.
 */
package com.evmerel.xfhqssp;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DzzXyplDetialActivity;
import com.evmerel.xfhqssp.activity.DzzXypldListActivity;
import com.evmerel.xfhqssp.activity.XyplListActivity;
import com.evmerel.xfhqssp.fragment.XyplWrlFragment;
import com.evmerel.xfhqssp.fragment.XyplYrlFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wishes (心愿漂流): browse and search, claim, report the result. */
public class WishesTest extends AppTestBase {

    @Test
    public void membersBrowseAndSearchBothTabs() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        XyplListActivity list = start(XyplListActivity.class);
        View open = page(list, XyplWrlFragment.class);
        // Three open wishes are seeded, and row 0 shows title, publisher, area and 未认领.
        assertEquals(3, rows(open));
        assertEquals("教老人使用智能手机", cell(open, 0, R.id.tv_xypl_item_title));
        assertEquals("郑德明", cell(open, 0, R.id.tv_xypl_item_fbr));
        assertEquals("花桥社区", cell(open, 0, R.id.tv_xypl_item_ssjd));
        assertEquals("未认领", cell(open, 0, R.id.tv_xypl_item_sfrl));

        Dialog d = searchDialog(list);
        ((EditText) d.findViewById(R.id.tv_search_hydd)).setText("青山");
        // Searching tv_search_hydd for 青山 leaves one open wish.
        ok(d);
        loaded(open);
        assertEquals(1, rows(open));
        assertEquals("陪同老人到医院复诊", cell(open, 0, R.id.tv_xypl_item_title));
        // A fresh dialog is opened for the second search.
        d = searchDialog(list);
        ((EditText) d.findViewById(R.id.tv_search_qi_name)).setText("老人");
        // The start date is two days back, written as year-month-day without zero padding. Both
        // 教老人使用智能手机 and 陪同老人到医院复诊 contain 老人, yet only the first is expected back.
        LocalDate from = LocalDate.now().minusDays(2);
        ((TextView) d.findViewById(R.id.tv_ask_time_start)).setText(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth());
        ok(d);
        loaded(open);
        assertEquals(1, rows(open));
        assertEquals("教老人使用智能手机", cell(open, 0, R.id.tv_xypl_item_title));

        click(list, R.id.tv_indicator_right);
        View claimed = page(list, XyplYrlFragment.class);
        assertEquals(2, rows(claimed));
        assertEquals("已认领", cell(claimed, 0, R.id.tv_xypl_item_sfrl));
        // Filtering the claimed tab to unclaimed empties it and shows the 暂无数据！ placeholder, and
        // cb_yrl brings both rows back.
        search(list, R.id.cb_wrl);
        loaded(claimed);
        assertEquals(0, rows(claimed));
        assertEquals("暂无数据！", ((TextView) claimed.findViewById(R.id.tv_no_data)).getText().toString());
        search(list, R.id.cb_yrl);
        loaded(claimed);
        assertEquals(2, rows(claimed));
    }

    @Test
    public void memberClaimsReportsAndTheOrganisationReadsTheResult() throws Exception {
        signIn("dy003", "党员", "王强", "花桥社区");
        XyplListActivity list = start(XyplListActivity.class);
        View open = page(list, XyplWrlFragment.class);
        // Row 2 of the open tab is wish xy03, the lighting repair.
        clickRow(open, 2);
        DzzXyplDetialActivity d = next(list, DzzXyplDetialActivity.class);
        assertEquals("帮忙修理楼道照明灯", text(d, R.id.tv_xmhd_detial_tiele));
        // The result button stays hidden until the wish is claimed.
        assertEquals(View.GONE, d.findViewById(R.id.btn_set_tjrljg).getVisibility());
        click(d, R.id.btn_set_rl);
        waitForToast("认领成功！");
        assertTrue(d.isFinishing());
        // Claiming sets state to 是 and stores the claimer's name, not the login id, in rlpeople.
        JsonObject w = record("wishes", "txtid", "xy03");
        assertEquals("是", w.get("state").getAsString());
        assertEquals("王强", w.get("rlpeople").getAsString());
        loaded(open);
        // The claimed wish leaves the open tab (3 to 2) and appears at row 0 of the claimed tab (2
        // to 3).
        assertEquals(2, rows(open));

        click(list, R.id.tv_indicator_right);
        View claimed = page(list, XyplYrlFragment.class);
        assertEquals(3, rows(claimed));
        clickRow(claimed, 0);
        DzzXyplDetialActivity r = next(list, DzzXyplDetialActivity.class);
        assertEquals("王强", text(r, R.id.tv_xmhd_detial_rlr));
        assertEquals(View.GONE, r.findViewById(R.id.btn_set_rl).getVisibility());
        assertEquals("提交认领结果", text(r, R.id.btn_set_tjrljg));
        click(r, R.id.btn_set_tjrljg);
        // An empty result is refused with a toast.
        waitForToast("认领结果不能为空！");
        ((EditText) r.findViewById(R.id.tv_xmhd_detial_jg)).setText("已更换3幢2单元楼道灯泡。");
        click(r, R.id.btn_set_tjrljg);
        waitForToast("提交成功！");
        assertTrue(r.isFinishing());
        assertEquals("已更换3幢2单元楼道灯泡。", record("wishes", "txtid", "xy03").get("result").getAsString());
        loaded(claimed);
        clickRow(claimed, 0);
        DzzXyplDetialActivity again = next(list, DzzXyplDetialActivity.class);
        // Once a result exists, the same button reads 编辑认领结果 and the field is prefilled with it.
        assertEquals("编辑认领结果", text(again, R.id.btn_set_tjrljg));
        assertEquals("已更换3幢2单元楼道灯泡。", text(again, R.id.tv_xmhd_detial_jg));

        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        XyplListActivity org = start(XyplListActivity.class);
        click(org, R.id.tv_indicator_right);
        View orgClaimed = page(org, XyplYrlFragment.class);
        clickRow(orgClaimed, 0);
        DzzXyplDetialActivity seen = next(org, DzzXyplDetialActivity.class);
        // The organisation sees the result section but neither the claim button nor the result
        // button.
        assertEquals(View.VISIBLE, seen.findViewById(R.id.lin_rljg).getVisibility());
        assertEquals("已更换3幢2单元楼道灯泡。", text(seen, R.id.tv_xmhd_detial_jg));
        assertEquals(View.GONE, seen.findViewById(R.id.btn_set_tjrljg).getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.btn_set_rl).getVisibility());
    }

    @Test
    public void aSecondClaimOfTheSameWishIsRefused() throws Exception {
        signIn("dy004", "党员", "刘芳", "花桥社区");
        XyplListActivity list = start(XyplListActivity.class);
        View open = page(list, XyplWrlFragment.class);
        clickRow(open, 2);
        DzzXyplDetialActivity first = next(list, DzzXyplDetialActivity.class);
        clickRow(open, 2);
        // The same row is opened twice, so both detail screens exist before either claim is sent.
        DzzXyplDetialActivity second = next(list, DzzXyplDetialActivity.class);
        click(first, R.id.btn_set_rl);
        waitForToast("认领成功！");
        signIn("dy003", "党员", "王强", "花桥社区");
        // The second claim goes out under dy003's session after 刘芳 has already claimed.
        click(second, R.id.btn_set_rl);
        waitForToast("操作失败,请重新设定！");
        // The refused claim leaves rlpeople as 刘芳.
        assertEquals("刘芳", record("wishes", "txtid", "xy03").get("rlpeople").getAsString());
    }

    @Test
    public void openWishesPageThroughNetworkErrors() throws Exception {
        // 3 open seeded plus 9 copies of xy05 gives the 12 expected, and the first page stops at
        // 10.
        copies("wishes", "txtid", "xy05", 9);
        signIn("dy001", "党员", "张伟", "花桥社区");
        View open = page(start(XyplListActivity.class), XyplWrlFragment.class);
        assertEquals(10, rows(open));
        pagesThroughNetworkErrors(open, 12);
    }

    @Test
    public void claimedWishesPageThroughNetworkErrors() throws Exception {
        // xy01 counts as claimed: 2 seeded plus 11 copies makes 13.
        copies("wishes", "txtid", "xy01", 11);
        signIn("dy001", "党员", "张伟", "花桥社区");
        XyplListActivity list = start(XyplListActivity.class);
        click(list, R.id.tv_indicator_right);
        View claimed = page(list, XyplYrlFragment.class);
        assertEquals(10, rows(claimed));
        pagesThroughNetworkErrors(claimed, 13);
    }

    @Test
    public void organisationWishesPageThroughNetworkErrors() throws Exception {
        // 12 expected from 7 copies means the organisation list holds 5 wishes before copying.
        copies("wishes", "txtid", "xy03", 7);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        View root = start(DzzXypldListActivity.class).getWindow().getDecorView();
        loaded(root);
        assertEquals(10, rows(root));
        pagesThroughNetworkErrors(root, 12);
    }
}
