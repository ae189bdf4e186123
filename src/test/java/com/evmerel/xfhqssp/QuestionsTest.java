/*
 * Tests the question flow between HdjlListActivity and HdjlDetialActivity for a member and an
 * organisation, checking both list order and the stored questions rows. Members reach their list
 * through memberQuestions, which goes through the home screen, and organisations through
 * OnWeActivity or a direct start. The seed gives one member an unanswered question on top and an
 * answered one below, and another member one unanswered question, four rows in all. The newest
 * question is expected at index 0 after every reload.
 */
package com.evmerel.xfhqssp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.HdjlDetialActivity;
import com.evmerel.xfhqssp.activity.HdjlListActivity;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.OnWeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ask and edit a question (member), answer it (organisation), and who sees which questions. */
public class QuestionsTest extends AppTestBase {

    @Test
    public void memberAsksAQuestionThatHeadsTheList() throws Exception {
        HdjlListActivity list = memberQuestions("dy001", "张伟");
        View root = list.getWindow().getDecorView();
        // This member starts with two seeded questions; the unanswered one is at index 0.
        waitRows(root, 2);
        assertEquals("志愿服务时长怎么登记？", cell(root, 0, R.id.tv_hd_item_wt));
        assertEquals("新增", text(list, R.id.tv_titlie_right));
        click(list, R.id.tv_titlie_right);
        HdjlDetialActivity ask = next(list, HdjlDetialActivity.class);
        assertEquals("张伟", text(ask, R.id.tv_hdjl_detial_dy));
        // An empty question is refused on the client before any request is sent.
        click(ask, R.id.btn_set_tj);
        waitForToast("提交问题不能为空！");
        ((EditText) ask.findViewById(R.id.tv_hdjl_detial_wt)).setText("七月党课安排在哪天？");
        click(ask, R.id.btn_set_tj);
        waitForToast("操作成功！");
        assertTrue(ask.isFinishing());
        // After the detail screen finishes, the list reloads with three rows and the new question
        // on top.
        waitRows(root, 3);
        assertEquals("七月党课安排在哪天？", cell(root, 0, R.id.tv_hd_item_wt));
        List<JsonObject> rows = server.db().rows("questions");
        JsonObject q = rows.get(rows.size() - 1);
        // The trailing space in the expected string is the empty hfposttime of a question that has
        // no reply.
        assertEquals("dy001 张伟 花桥社区 ", q.get("loginid").getAsString() + " " + q.get("peopleid").getAsString()
                + " " + q.get("sssq").getAsString() + " " + q.get("hfposttime").getAsString());
    }

    @Test
    public void onlyAnUnansweredQuestionCanBeEdited() throws Exception {
        HdjlListActivity list = memberQuestions("dy001", "张伟");
        View root = list.getWindow().getDecorView();
        waitRows(root, 2);
        clickRow(root, 1);
        HdjlDetialActivity answered = next(list, HdjlDetialActivity.class);
        // An answered question opens read-only: the field is disabled and the submit button is
        // hidden.
        assertFalse(answered.findViewById(R.id.tv_hdjl_detial_wt).isEnabled());
        assertEquals(View.GONE, answered.findViewById(R.id.btn_set_tj).getVisibility());
        assertEquals("周六上午开放，欢迎参加。", text(answered, R.id.et_hdjl_detial_hf));

        clickRow(root, 0);
        HdjlDetialActivity open = next(list, HdjlDetialActivity.class);
        // The unanswered question instead offers an edit button.
        assertEquals("编辑", text(open, R.id.btn_set_tj));
        ((EditText) open.findViewById(R.id.tv_hdjl_detial_wt)).setText("志愿服务时长在哪里登记？");
        click(open, R.id.btn_set_tj);
        waitForToast("操作成功！");
        // Editing rewrites q3 in place, so the table keeps its four rows.
        assertEquals(4, server.db().rows("questions").size());
        assertEquals("志愿服务时长在哪里登记？", record("questions", "txtbh", "q3").get("contents").getAsString());
    }

    @Test
    public void organisationAnswersAndTheMemberSeesTheAnswer() throws Exception {
        OnWeActivity onWe = onWe();
        click(onWe, R.id.lin_on_we_hdjl);
        HdjlListActivity list = next(onWe, HdjlListActivity.class);
        // Organisations get no add button, and their list holds three questions.
        assertEquals(View.GONE, list.findViewById(R.id.tv_titlie_right).getVisibility());
        View root = list.getWindow().getDecorView();
        waitRows(root, 3);
        clickRow(root, 1);
        HdjlDetialActivity detail = next(list, HdjlDetialActivity.class);
        assertEquals("李娜", text(detail, R.id.tv_hdjl_detial_dy));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_hdjl_df).getVisibility());
        click(detail, R.id.btn_set_df);
        waitForToast("回复内容不能为空！");
        // The empty reply is refused and q2 stays unanswered, with an empty hfposttime.
        assertEquals("", record("questions", "txtbh", "q2").get("hfposttime").getAsString());
        ((EditText) detail.findViewById(R.id.et_hdjl_detial_hf)).setText("可以，年初一次缴清。");
        click(detail, R.id.btn_set_df);
        waitForToast("操作成功！");
        JsonObject q2 = record("questions", "txtbh", "q2");
        assertEquals("花桥社区第一党支部", q2.get("hfpeopleid").getAsString());
        // The reply time is stored as "yyyy-MM-dd HH:mm:ss".
        assertTrue(q2.get("hfposttime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        HdjlListActivity mine = memberQuestions("dy002", "李娜");
        View mineRoot = mine.getWindow().getDecorView();
        waitRows(mineRoot, 1);
        // Once answered, the question's text is drawn in greenColor in the asking member's list.
        assertEquals(list.getResources().getColor(R.color.greenColor),
                ((TextView) row(mineRoot, 0).findViewById(R.id.tv_hd_item_wt)).getCurrentTextColor());
        clickRow(mineRoot, 0);
        HdjlDetialActivity seen = next(mine, HdjlDetialActivity.class);
        assertEquals("可以，年初一次缴清。", text(seen, R.id.et_hdjl_detial_hf));
        // The member sees the reply but gets no reply button.
        assertEquals(View.GONE, seen.findViewById(R.id.btn_set_df).getVisibility());
    }

    @Test
    public void aMemberSeesOwnQuestionsAnOrganisationThoseOfItsMembers() throws Exception {
        // The second branch sees only the one question asked in its own community.
        signIn("dzz002", "党组织", "青山社区党支部", "青山社区");
        View branch = start(HdjlListActivity.class).getWindow().getDecorView();
        waitRows(branch, 1);
        assertEquals("青山社区义诊安排在哪天？", cell(branch, 0, R.id.tv_hd_item_wt));
        signIn("dy002", "党员", "李娜", "花桥社区");
        View member = start(HdjlListActivity.class).getWindow().getDecorView();
        waitRows(member, 1);
        assertEquals("党费可以按年缴纳吗？", cell(member, 0, R.id.tv_hd_item_wt));
    }

    @Test
    public void questionsPageThroughNetworkErrors() throws Exception {
        // Ten copies of q3 with this member's two questions make the twelve rows expected.
        copies("questions", "txtbh", "q3", 10);
        View root = memberQuestions("dy001", "张伟").getWindow().getDecorView();
        loaded(root);
        waitRows(root, 10);
        pagesThroughNetworkErrors(root, 12);
    }

    /** 我的 → 互动交流 on the member's home screen. */
    private static HdjlListActivity memberQuestions(String loginid, String mingzi) {
        signIn(loginid, "党员", mingzi, "花桥社区");
        // The member home screen opens first. Its 我的 tab must be selected before the 互动交流 entry
        // can be clicked.
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        click(home, R.id.iv_wd_dy);
        click(home, R.id.iv_hdjl_dy);
        return next(home, HdjlListActivity.class);
    }
}
