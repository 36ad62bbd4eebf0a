/*
 * Tests how the officer chat matches a typed question against the officer's question list. setUp
 * seeds an officer under tenant 5, gives the user one submitted interview with that tenant, opens
 * the chat from that row and waits for the officer data to load. ask() types a message, waits for
 * a new server call and returns the chat's visible text. The test walks through one match, several
 * matches, a chosen option and no match.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AuditionServer;

/** J26: the Q&A chat with the tenant's AI officer, opened from an officer row of the record list. */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTest {

    private AuditionServer server;
    private Activity chat;
    private RecyclerView messages;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        JsonObject officer = new JsonObject();
        officer.addProperty("nickName", "面试官小易");
        officer.addProperty("officerImgUrl", "");
        officer.addProperty("prologueTitle", "你好，有问题请问我");
        officer.addProperty("optionsTitle", "你是不是想问：");
        JsonArray questions = new JsonArray();
        // Five titles contain 薪资 and one contains 上班. Only the last has a non-empty officialReply,
        // so the single-match case shows that reply and not its answerContent.
        String[][] qa = {{"薪资怎么发？", "每月10日发放", ""}, {"薪资包含绩效吗？", "包含", ""}, {"薪资多少？", "面议", ""},
                {"薪资会涨吗？", "每年调薪", ""}, {"薪资扣税吗？", "依法代扣", ""}, {"几点上班？", "九点", "九点上班，请勿迟到"}};
        for (String[] q : qa) {
            JsonObject question = new JsonObject();
            question.addProperty("questionTitle", q[0]);
            question.addProperty("answerContent", q[1]);
            question.addProperty("officialReply", q[2]);
            questions.add(question);
        }
        officer.add("questions", questions);
        // The key 5 ties this officer to the tenantId 5 given to the seeded interview below.
        server.seed().getAsJsonObject("records").getAsJsonObject("officers").add("5", officer);
        Records.seed(server, Records.interview("open-26", "Q1", "面试已提交", 5));

        Activity records = Records.open(server, "open-26");
        Host.tap(Records.list(records).getChildAt(0).findViewById(R.id.tv_answer_questions));
        chat = Host.openStarted();
        assertTrue(Host.waitFor(() -> server.lastCall("/api/officer/searchaiofficerdata") != null));
        Host.settle();
        messages = chat.findViewById(R.id.message_recycler_view);
    }

    private String ask(String text) {
        // Taking the call count before sending lets the wait detect this message's own request and
        // not an earlier one.
        int before = server.calls().size();
        ((EditText) chat.findViewById(R.id.chat_editText)).setText(text);
        Host.tap(chat.findViewById(R.id.send_message));
        assertTrue(Host.waitFor(() -> server.calls().size() > before));
        Host.settle();
        messages.measure(0, 0);
        // A layout 20000 pixels tall binds every message as a child view, so visibleText sees the
        // whole chat and not one screenful.
        messages.layout(0, 0, 1080, 20000);
        return Host.visibleText(messages);
    }

    @Test
    public void oneHitIsAReplySeveralAreOptionsNoneIsNoReply() {
        assertEquals("面试官小易", ((TextView) chat.findViewById(R.id.iv_user_layout_title)).getText().toString());
        // Before any question, the list holds only the officer's prologue.
        assertEquals(1, messages.getAdapter().getItemCount());

        assertTrue(ask("上班").endsWith("上班\n九点上班，请勿迟到\n"));
        // One match adds two items, the user's message and the reply: 1 + 2 = 3.
        assertEquals(3, messages.getAdapter().getItemCount());

        // Five titles match, but the options list stops after four, so 薪资扣税吗？ is not offered.
        assertTrue(ask("薪资").endsWith("薪资\n你是不是想问：\n薪资怎么发？\n薪资包含绩效吗？\n薪资多少？\n薪资会涨吗？\n"));
        assertEquals(5, messages.getAdapter().getItemCount());

        View options = messages.getChildAt(4);
        // rl_multi_type2 is the second option, 薪资包含绩效吗？. Its officialReply is empty, so its
        // answerContent 包含 becomes the reply.
        Host.tap(options.findViewById(R.id.rl_multi_type2));
        messages.measure(0, 0);
        messages.layout(0, 0, 1080, 20000);
        assertTrue(Host.visibleText(messages).endsWith("薪资包含绩效吗？\n包含\n"));

        ask("股票");
        // The tapped option added its question and its answer (5 + 2 = 7). A message with no match
        // adds only itself, which gives 8.
        assertEquals(8, messages.getAdapter().getItemCount());
        assertEquals(0, server.lastCall("/api/officer/searchanswerquestiondata").answer.getAsJsonArray("data").size());
    }
}
