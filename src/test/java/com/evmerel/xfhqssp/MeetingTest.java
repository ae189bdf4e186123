/*
 * Exercises meeting sign-in for member dy001 and the attendance views for organisation dzz001
 * against the server's meetings records. Member tests go from the home badge to the unsigned and
 * signed tabs, open a meeting's detail, then open the map with a faked GPS fix and sign in. They
 * then check the server record, the reloaded lists and the badge. Organisation tests check status
 * texts, signer lists, the search dialog and the absence of sign-in controls. The paging tests add
 * copied records so each list reaches 12 rows, more than one page of 10.
 */
package com.evmerel.xfhqssp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.DyHyqdListActivity;
import com.evmerel.xfhqssp.activity.DzzHyqdDetialActivity;
import com.evmerel.xfhqssp.activity.DzzHyqdListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.activity.MapActivity_dj;
import com.evmerel.xfhqssp.fragment.HyqdWqdFragment_dy;
import com.evmerel.xfhqssp.fragment.HyqdYqdFragment_dy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member meeting sign-in with the home badge, organisation attendance, and their rules. */
public class MeetingTest extends AppTestBase {

    @Test
    public void memberSignsInOnTheMapAndTheMeetingMovesToSigned() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        // The badge equals the number of meetings dy001 has not signed in the seed data; the
        // unsigned page below lists exactly these two.
        waitUntil("badge", () -> "2".equals(text(home, R.id.tv_dy_qd_count)));
        click(home, R.id.lin_dy_hyqd);
        // The list is built from the intent home started and kept in a controller, so the test can
        // later pause, stop and destroy it and then check the badge.
        ActivityController<DyHyqdListActivity> c = Robolectric.buildActivity(DyHyqdListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        DyHyqdListActivity list = c.get();
        // The right indicator is selected on entry, so the unsigned page is the one shown first.
        assertTrue(list.findViewById(R.id.tv_indicator_right).isSelected());
        assertEquals("未签到", text(list, R.id.tv_indicator_right));
        View unsigned = page(list, HyqdYqdFragment_dy.class);
        assertEquals(Arrays.asList("主题党日：社区环境整治 未签到", "党员大会：学习贯彻全会精神 未签到"), entries(unsigned));

        // Row 1 is meeting hy1, the record whose signed array is checked after the sign-in.
        DzzHyqdDetialActivity detail = open(list, unsigned, 1);
        assertEquals("党员大会：学习贯彻全会精神", text(detail, R.id.tv_hyqd_detial_tiele));
        assertEquals("花桥社区党群服务中心三楼会议室", text(detail, R.id.tv_hyqd_detial_dd));
        // The seeded start time is relative to the run date: one day back at 09:00:00.
        assertEquals(LocalDate.now().minusDays(1) + " 09:00:00", text(detail, R.id.tv_hyqd_detial_stime));
        // map() sets the phone fix to latitude 30.27 and longitude 120.16 before the click, which
        // is what the phone line below prints.
        MapActivity_dj map = map(detail, R.id.btn_set_qqd);
        assertEquals("会议位置：经度120.15，纬度30.28", text(map, R.id.tv_map_meeting));
        assertEquals("手机位置：经度120.16，纬度30.27", text(map, R.id.tv_map_phone));
        // Only the format is checked, digits between 相距约 and 米, not the distance itself.
        assertTrue(text(map, R.id.tv_map_distance).matches("相距约\\d+米"));
        click(map, R.id.btn_map_qd);
        waitForToast("签到成功！");
        // A successful sign-in finishes both the map screen and the detail screen.
        assertTrue(map.isFinishing() && detail.isFinishing());
        assertTrue(record("meetings", "txtid", "hy1").getAsJsonArray("signed").toString().contains("dy001"));

        // The unsigned page reloads after the sign-in, so the wait polls until only the first
        // meeting remains.
        waitUntil("unsigned reloaded", () -> entries(unsigned).equals(Arrays.asList("主题党日：社区环境整治 未签到")));
        click(list, R.id.tv_indicator_lift);
        View signed = page(list, HyqdWqdFragment_dy.class);
        assertEquals(Arrays.asList("党员大会：学习贯彻全会精神 已签到", "组织生活会 已签到", "支部委员会：发展党员讨论 已签到"), entries(signed));

        click(list, R.id.tv_indicator_right);
        // Signs the last unsigned meeting, row 0, through detail, map and sign-in in a single
        // line.
        click(map(open(list, unsigned, 0), R.id.btn_set_qqd), R.id.btn_map_qd);
        waitForToast("签到成功！");
        waitUntil("none unsigned", () -> entries(unsigned).isEmpty());
        // After the list is destroyed no meeting is unsigned, so home must hide the badge (GONE)
        // rather than show a count of 0.
        c.pause().stop().destroy();
        waitUntil("badge hidden", () -> home.findViewById(R.id.tv_dy_qd_count).getVisibility() == View.GONE);
    }

    @Test
    public void aSecondSignInIsRefusedAndTheMapScreenStays() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        DyHyqdListActivity list = start(DyHyqdListActivity.class);
        View unsigned = page(list, HyqdYqdFragment_dy.class);
        DzzHyqdDetialActivity detail = open(list, unsigned, 0);
        // dy001 is added to hy2's signed array after the detail screen has opened, so the refusal
        // comes at the sign-in step.
        record("meetings", "txtid", "hy2").getAsJsonArray("signed").add("dy001");
        MapActivity_dj map = map(detail, R.id.btn_set_qqd);
        click(map, R.id.btn_map_qd);
        waitForToast("您已签到，请勿重复签到！");
        // Unlike the success path, a refused sign-in leaves both screens open.
        assertTrue(!map.isFinishing() && !detail.isFinishing());
    }

    @Test
    public void coordinatesOutOfRangeKeepTheMapClosed() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        // A longitude of 20.5 makes the detail screen refuse with a toast, so no map activity is
        // started.
        record("meetings", "txtid", "hy2").addProperty("lng", "20.5");
        DyHyqdListActivity list = start(DyHyqdListActivity.class);
        DzzHyqdDetialActivity detail = open(list, page(list, HyqdYqdFragment_dy.class), 0);
        click(detail, R.id.btn_set_qqd);
        waitForToast("会议坐标出错，请先检查！");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void organisationSeesAttendanceAndTheMapWithoutSignIn() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_hyqd);
        DzzHyqdListActivity list = next(home, DzzHyqdListActivity.class);
        View root = list.getWindow().getDecorView();
        // The organisation sees all four seeded meetings, each with a collective status text
        // instead of a personal one.
        waitUntil("rows", () -> entries(root).size() == 4);
        assertEquals(Arrays.asList("主题党日：社区环境整治 未全部签到", "党员大会：学习贯彻全会精神 未全部签到",
                "组织生活会 会议已结束", "支部委员会：发展党员讨论 已全部签到"), entries(root));
        // Row 2 is the ended meeting; its detail shows the signed and unsigned members, joined by
        // a full-width comma.
        DzzHyqdDetialActivity detail = open(list, root, 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_hyqd_detial_qdryxx).getVisibility());
        assertEquals("张伟，王强", text(detail, R.id.tv_hyqd_detial_yqd));
        assertEquals("李娜，刘芳", text(detail, R.id.tv_hyqd_detial_wqd));
        // The organisation can view the map through btn_look_map, but the sign-in button is hidden
        // on both screens.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_set_qqd).getVisibility());
        MapActivity_dj map = map(detail, R.id.btn_look_map);
        assertEquals(View.GONE, map.findViewById(R.id.btn_map_qd).getVisibility());
    }

    @Test
    public void searchDialogFiltersByPlaceDateAndSignState() throws Exception {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        DzzHyqdListActivity list = start(DzzHyqdListActivity.class);
        View root = list.getWindow().getDecorView();
        waitUntil("rows", () -> entries(root).size() == 4);
        // Place text, a start date two days back and the unsigned checkbox together leave one
        // meeting, so the filters combine.
        Dialog search = searchDialog(list);
        ((TextView) search.findViewById(R.id.tv_search_hydd)).setText("党群服务中心");
        pickDate(search.findViewById(R.id.tv_ask_time_start), LocalDate.now().minusDays(2));
        search.findViewById(R.id.cb_wqd).performClick();
        ok(search);
        waitUntil("filtered", () -> entries(root).equals(Arrays.asList("党员大会：学习贯彻全会精神 未全部签到")));

        search = searchDialog(list);
        search.findViewById(R.id.cb_yqd).performClick();
        ok(search);
        waitUntil("all signed", () -> entries(root).equals(Arrays.asList("支部委员会：发展党员讨论 已全部签到")));

        // Confirming an untouched dialog brings back all four rows.
        ok(searchDialog(list));
        waitUntil("all again", () -> entries(root).size() == 4);
    }

    @Test
    public void signedMeetingsPageThroughNetworkErrors() throws Exception {
        // The two seeded signed meetings plus 10 copies of hy3 give 12 rows: one full page of 10,
        // then 2 more.
        copies("meetings", "txtid", "hy3", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_hyqd);
        DyHyqdListActivity list = next(home, DyHyqdListActivity.class);
        click(list, R.id.tv_indicator_lift);
        View signed = page(list, HyqdWqdFragment_dy.class);
        waitRows(signed, 10);
        pagesThroughNetworkErrors(signed, 12);
    }

    @Test
    public void unsignedMeetingsPageThroughNetworkErrors() throws Exception {
        // The two seeded unsigned meetings plus 10 copies of hy2 give 12 rows.
        copies("meetings", "txtid", "hy2", 10);
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.lin_dy_hyqd);
        View unsigned = page(next(home, DyHyqdListActivity.class), HyqdYqdFragment_dy.class);
        waitRows(unsigned, 10);
        pagesThroughNetworkErrors(unsigned, 12);
    }

    @Test
    public void organisationMeetingsPageThroughNetworkErrors() throws Exception {
        // The four seeded meetings plus 8 copies of hy1 give 12 rows for the organisation list.
        copies("meetings", "txtid", "hy1", 8);
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        HqdjMainActivity_dzz home = start(HqdjMainActivity_dzz.class);
        click(home, R.id.lin_dzz_hyqd);
        View root = next(home, DzzHyqdListActivity.class).getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    /** Each row's "title status" as the adapter draws it. */
    private static List<String> entries(View root) {
        List<String> l = new ArrayList<>();
        // Joins each row's name and sign-state texts, so assertions compare whole rows in order; a
        // list with no rows gives an empty result.
        for (int i = 0; i < rows(root); i++) {
            l.add(text(row(root, i), R.id.tv_hy_item_mc) + " " + text(row(root, i), R.id.tv_hy_item_qdqk));
        }
        return l;
    }

    private static DzzHyqdDetialActivity open(Activity a, View root, int row) {
        // The row click starts the detail screen, and next() returns it as the activity the host
        // started.
        clickRow(root, row);
        return next(a, DzzHyqdDetialActivity.class);
    }

    private static MapActivity_dj map(DzzHyqdDetialActivity detail, int button) {
        // The permission and the last known GPS fix are set before the click, so they are in place
        // when the map screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(30.27);
        phone.setLongitude(120.16);
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        click(detail, button);
        return next(detail, MapActivity_dj.class);
    }
}
