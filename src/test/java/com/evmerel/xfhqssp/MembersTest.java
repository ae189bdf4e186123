package com.evmerel.xfhqssp;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmerel.xfhqssp.activity.DyDfjnqkListActivity;
import com.evmerel.xfhqssp.activity.DyListActivity;
import com.evmerel.xfhqssp.activity.DzzTongJiActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.JiGouInforActivity;
import com.evmerel.xfhqssp.activity.MyInforActivity;
import com.evmerel.xfhqssp.activity.OnWeActivity;
import com.evmerel.xfhqssp.utils.UrlUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, members, fee status, statistics, branch profile from 关于我们. */
public class MembersTest extends AppTestBase {

    @Test
    public void memberOpensOwnProfileWithDatesWithoutTime() throws Exception {
        // The stored birth date carries a midnight time part; the profile must show only the date.
        server.db().account("dy001").addProperty("csrq", "1985-06-12 00:00:00");
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.iv_wd_dy);
        click(home, R.id.iv_infor_dy);
        MyInforActivity me = next(home, MyInforActivity.class);
        waitUntil("profile", () -> text(me, R.id.tv_my_infor_name).equals("张伟"));
        assertEquals("1985-06-12", text(me, R.id.tv_my_infor_csrq).trim());
        assertEquals("花桥社区第一党支部", text(me, R.id.tv_my_infor_sszb));
        // The paid-until date is relative to the run date, 20 days back in the seed data.
        assertEquals(LocalDate.now().minusDays(20).toString(), text(me, R.id.tv_my_infor_dfjzrq));
        assertEquals("2006-07-01", text(me, R.id.tv_my_infor_ybrdrq));
    }

    @Test
    public void organisationListsItsMembersAndOpensOne() throws Exception {
        // onWe() opens the organisation's 关于我们 screen, from which every test below except the
        // first reaches its list.
        OnWeActivity onWe = onWe();
        assertEquals("花桥社区第一党支部", text(onWe, R.id.tv_on_we_name));
        click(onWe, R.id.lin_on_we_dyjbxx);
        DyListActivity members = next(onWe, DyListActivity.class);
        View root = members.getWindow().getDecorView();
        waitRows(root, 4);
        // Row 1 is the second seeded member; name, job and phone come from that account.
        assertEquals("李娜", cell(root, 1, R.id.tv_dy_item_rymc));
        assertEquals("教师", cell(root, 1, R.id.tv_dy_item_ryxz));
        assertEquals("13805711002", cell(root, 1, R.id.tv_dy_item_sjhm));
        // A row click opens the same profile screen a member uses for their own profile, loaded
        // for the clicked member.
        clickRow(root, 1);
        MyInforActivity li = next(members, MyInforActivity.class);
        waitUntil("profile", () -> text(li, R.id.tv_my_infor_name).equals("李娜"));
        assertEquals("杭州师范大学", text(li, R.id.tv_my_infor_byxx));
    }

    @Test
    public void feeStatusListsEachMembersFeeAndPaidUntil() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_dfjnqk);
        DyDfjnqkListActivity fees = next(onWe, DyDfjnqkListActivity.class);
        View root = fees.getWindow().getDecorView();
        waitRows(root, 4);
        assertEquals("刘芳", cell(root, 3, R.id.tv_dy_item_dymc));
        assertEquals("dy004", cell(root, 3, R.id.tv_dy_item_dybh));
        assertEquals("50", cell(root, 3, R.id.tv_dy_item_jfje));
        // Row 3's paid-until date is 300 days ahead, while row 2 has none and shows an empty
        // string.
        assertEquals(LocalDate.now().plusDays(300).toString(), cell(root, 3, R.id.tv_dy_item_jzsj));
        assertEquals("", cell(root, 2, R.id.tv_dy_item_jzsj));
    }

    @Test
    public void membersListPagesThroughNetworkErrors() throws Exception {
        // The four seeded members plus 8 copies of dy004 give 12 rows: a page of 10, then 2.
        copies("accounts", "loginid", "dy004", 8);
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_dyjbxx);
        View root = next(onWe, DyListActivity.class).getWindow().getDecorView();
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void feeStatusPagesThroughNetworkErrors() throws Exception {
        copies("accounts", "loginid", "dy004", 8);
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_dfjnqk);
        View root = next(onWe, DyDfjnqkListActivity.class).getWindow().getDecorView();
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    @Test
    public void statisticsPageCountsTheCommunityAndReloads() throws Exception {
        // Emptying these three areas makes the first page count zero meetings, while the member
        // and question counts still come from the seed accounts and questions.
        for (String area : new String[]{"meetings", "study", "suggestions"}) {
            server.db().root.add(area, new JsonArray());
        }
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_tjfx);
        DzzTongJiActivity tj = next(onWe, DzzTongJiActivity.class);
        WebView web = tj.findViewById(R.id.web);
        // The WebView only records the URL it was given, so the same URL is fetched over HTTP to
        // read the page the server builds.
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is UrlUtils.TONG_JI with the community name appended.
        assertEquals(UrlUtils.TONG_JI + "花桥社区", url);
        String page = fetch(url);
        assertEquals("4", count(page, "members"));
        assertEquals("0", count(page, "meetings"));
        assertEquals("3", count(page, "questions"));
        assertEquals("1", count(page, "answered"));

        // Gson's parser accepts the single-quoted form. dy005 is outside this community, so it is
        // left out of every count. One dzz001 meeting gives meetings 1 and signed 2. learned
        // counts dy001, dy003 and dy004 for 3. suggestions counts dy003 and dy004 for 2, and one
        // of them is 是, so adopted is 1.
        server.db().root.add("meetings", JsonParser.parseString("[{branch: 'dzz001', signed: ['dy001', 'dy002']}, {branch: 'dzz002', signed: ['dy005']}]"));
        server.db().root.add("study", JsonParser.parseString("[{learned: ['dy001', 'dy005']}, {learned: ['dy003', 'dy004']}]"));
        server.db().root.add("suggestions", JsonParser.parseString("[{loginid: 'dy003', ifcn: '是'}, {loginid: 'dy004', ifcn: '否'}, {loginid: 'dy005', ifcn: '是'}]"));
        // The title's right view reloads the WebView, which the shadow counts exactly once.
        click(tj, R.id.tv_titlie_right);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page = fetch(shadowOf(web).getLastLoadedUrl());
        assertEquals("1", count(page, "meetings"));
        assertEquals("2", count(page, "signed"));
        assertEquals("3", count(page, "learned"));
        assertEquals("2", count(page, "suggestions"));
        assertEquals("1", count(page, "adopted"));
        // The other community has one member, so the counts are scoped by the name in the URL.
        assertEquals("1", count(fetch(UrlUtils.TONG_JI + "青山社区"), "members"));
    }

    @Test
    public void statisticsPageThatStartsTwiceLeavesNoLoadingHud() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_tjfx);
        WebView web = next(onWe, DzzTongJiActivity.class).findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // Simulates a redirect: two starts and one finish, after which every dialog shown so far
        // must be hidden.
        client.onPageStarted(web, url, null);
        client.onPageStarted(web, url + "&redirected", null);
        client.onPageFinished(web, url + "&redirected");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void branchProfileOpensFromAboutUs() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_zbjbxx);
        JiGouInforActivity branch = next(onWe, JiGouInforActivity.class);
        waitUntil("branch", () -> text(branch, R.id.tv_dzz_infor_zbmc).equals("花桥社区第一党支部"));
        assertEquals("王建国", text(branch, R.id.tv_dzz_infor_zbsj));
        assertEquals("花桥社区", text(branch, R.id.tv_dzz_infor_sssq));
    }

    private static String fetch(String url) throws Exception {
        // A blocking call made on the test thread; the returned body is the page's HTML.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static String count(String page, String id) {
        // Takes the digits of the first element written as id="name">digits<; for example
        // id="members">4< gives 4. If nothing matches, assertTrue fails with the id as its
        // message.
        Matcher m = Pattern.compile("id=\"" + id + "\">(\\d+)<").matcher(page);
        assertTrue(id, m.find());
        return m.group(1);
    }
}
