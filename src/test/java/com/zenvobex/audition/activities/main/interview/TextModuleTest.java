/*
 * Walks the formal interview to the risk question and the custom question, both text screens, and
 * checks how they limit, time and cache typed answers. The risk answer is cut to 500 characters
 * and submitted by a tap, while the custom answer is left to the three-minute timer. The cached
 * rows are then read back by question id with their upload JSON parsed, and the game module must
 * be the next screen.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aigame.AIGameModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aitext.AITextModuleActivity;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.util.InterviewCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.network.JsonUtils;
import server.AuditionServer;

/** J17: the risk and custom questions take a typed answer within its limit and time, cache it and open the next module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class TextModuleTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void typedAnswersAreCachedWithinTheLimitAndTheTimeThenTheGameFollows() {
        // The risk question (no time limit): 600 characters typed, 500 kept.
        Activity risk = ModuleRun.moduleAfter(server, 2);
        // moduleAfter(server, 2) answers the video and voice modules, so it returns the third
        // module, the risk question.
        assertEquals(AITextModuleActivity.class, risk.getClass());
        assertEquals("请填写你最近一份工作的离职原因", ((TextView) risk.findViewById(R.id.tv_interview_content)).getText().toString());
        // Submitting stays disabled while the field is empty.
        assertFalse(risk.findViewById(R.id.tv_answer_over).isEnabled());
        EditText field = risk.findViewById(R.id.et_input_answer);
        // All 600 characters arrive in one setText, so the limit must hold for pasted text as well
        // as for typing.
        field.setText("好".repeat(600));
        assertEquals(500, field.getText().length());
        assertEquals("500/500", ((TextView) risk.findViewById(R.id.tv_limit_number)).getText().toString());
        Host.tap(risk.findViewById(R.id.tv_answer_over));

        // The custom question: three minutes; the answer typed goes in when the time is up.
        Activity custom = ModuleRun.nextModule();
        // The custom question is the module right after the risk one.
        assertEquals(AITextModuleActivity.class, custom.getClass());
        // Once opened, the screen reports its position with the custom question's id, c401.
        assertTrue(Host.waitFor(() -> "c401".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));
        ((EditText) custom.findViewById(R.id.et_input_answer)).setText("先倾听，再解决");
        // After 60 of 180 seconds the remaining time reads 02:00 to 02:09, so the prefix check
        // allows a few seconds of drift.
        Host.advance(Duration.ofSeconds(60));
        assertTrue(((TextView) custom.findViewById(R.id.tv_answer_time)).getText().toString().startsWith("您的答题时间还有: 02:0"));
        // 60 + 122 = 182 seconds passes the three-minute limit, so the screen submits what was
        // typed and finishes.
        Host.advance(Duration.ofSeconds(122));
        assertTrue(custom.isFinishing());

        // Rows are keyed by question id, so the checks do not depend on the order that queryAll
        // returns.
        Map<String, UserInterviewCacheBean> rows = new HashMap<>();
        for (UserInterviewCacheBean row : InterviewCacheManager.getInstance(app).queryAll()) {
            rows.put(row.getQuestionId(), row);
        }
        // The cached type tells the two apart: 2 for the risk row and 1 for the custom row.
        assertEquals(2, rows.get("r301").getStringType());
        assertEquals("好".repeat(500), JsonUtils.fromJson(rows.get("r301").getUploadString(), InterviewCacheModel.class).getUploadText());
        assertEquals(1, rows.get("c401").getStringType());
        assertEquals("先倾听，再解决", JsonUtils.fromJson(rows.get("c401").getUploadString(), InterviewCacheModel.class).getUploadText());
        assertEquals(AIGameModuleActivity.class, ModuleRun.nextModule().getClass());
    }
}
