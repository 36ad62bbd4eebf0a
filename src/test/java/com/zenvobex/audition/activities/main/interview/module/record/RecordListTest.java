/*
 * Tests the record list screen reached through Records: its paging against the server's
 * totalCount, its empty state, where each kind of row leads, and how it handles an answer that has
 * no page object. Each test seeds only the interviews it needs and opens the list as a given
 * openId. It then checks the adapter, the request and answer bodies the server recorded, and the
 * intents or dialogs that the taps produce.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.record.answer.AnswerQuestionActivity;
import com.zenvobex.audition.activities.main.interview.module.record.report.ReportTransitionActivity;
import com.zenvobex.audition.model.ReportPayParams;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AuditionServer;

/** J25: the record list pages the user's interviews; its rows lead to the chat and the report. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
    }

    @Test
    public void pagesTenAtATimeUpToTheTotal() {
        JsonObject[] rows = new JsonObject[12];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Records.interview("open-25", "C" + i, "面试已提交", 0);
        }
        Records.seed(server, rows);
        Activity records = Records.open(server, "open-25");
        RecyclerView list = Records.list(records);
        // Twelve rows at ten per page leave ten items after the first load.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(12, server.lastCall("/api/usercenter/searchinterviewloglist").answer.getAsJsonObject("page").get("totalCount").getAsInt());

        ((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 12));
        assertEquals(2, server.lastCall("/api/usercenter/searchinterviewloglist").body.getAsJsonObject("page").get("pageIndex").getAsInt());
    }

    @Test
    public void noInterviewsShowTheEmptyState() {
        // Seeding with no rows gives the server an empty interview array, so totalCount is 0.
        Records.seed(server);
        Activity records = Records.open(server, "open-26");
        assertEquals(0, server.lastCall("/api/usercenter/searchinterviewloglist").answer.getAsJsonObject("page").get("totalCount").getAsInt());
        assertTrue(Host.visibleText(records.getWindow().getDecorView()).contains("这里什么也没有"));
    }

    @Test
    public void aSubmittedRowLeadsToItsReportAnOfficerRowToTheChatAnyOtherToTheUnfinishedNote() {
        Records.seed(server, Records.interview("open-27", "SUB1", "面试已提交", 3),
                Records.interview("open-27", "OPEN1", "待面试", 0));
        Activity records = Records.open(server, "open-27");
        RecyclerView list = Records.list(records);

        Host.tap(list.getChildAt(0).findViewById(R.id.tv_answer_questions));
        // The chat intent carries the row's tenant id under tenant_Id; -1 is only the default used
        // when that extra is absent.
        Intent chat = shadowOf(records).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("tenant_Id", -1));

        // Tapping the submitted row itself, and not its chat button, opens the report transition.
        Host.tap(list.getChildAt(0));
        Intent report = shadowOf(records).getNextStartedActivity();
        assertEquals(ReportTransitionActivity.class.getName(), report.getComponent().getClassName());
        // The extras have to be unparcelled with the app's class loader before ReportPayParams can
        // be read from them.
        report.setExtrasClassLoader(ReportPayParams.class.getClassLoader());
        ReportPayParams params = report.getParcelableExtra("check_report_pay_params");
        assertEquals("SUB1", params.getInterviewCode());
        // Records.interview builds apId as ap- followed by the code.
        assertEquals("ap-SUB1", params.getApId());
        // The tap also caches the row's interview code for the screens that follow.
        assertEquals("SUB1", AuditionCacheHelper.getString2(RuntimeEnvironment.getApplication(), "interview_code"));

        // A row in state 待面试 is not submitted, so tapping it shows the unfinished-submission
        // dialog.
        Host.tap(list.getChildAt(1));
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的本次面试尚未完成提交"));
    }

    @Test
    public void anAnswerWithoutItsPageInfoStillShowsItsRows() {
        JsonArray rows = new JsonArray();
        rows.add(Records.interview("open-25", "NP1", "面试已提交", 0));
        // The answer's data is a bare array with no page wrapper. The list must still show its one
        // row, and the row's companyName 公司NP1 must reach the screen.
        server.signedEndpoint("/api/usercenter/searchinterviewloglist", r -> AuditionServer.ok(rows));
        Activity records = Records.open(server, "open-25");
        assertEquals(1, Records.list(records).getAdapter().getItemCount());
        assertTrue(Host.visibleText(records.getWindow().getDecorView()).contains("公司NP1"));
    }
}
