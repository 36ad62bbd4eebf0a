/*
 * Checks the intention module, reached through ModuleRun.moduleAfter with step 5. It lists yes/no
 * items, keeps submit disabled until every item has an answer, caches the choices as a type-5 row,
 * then starts ModuleDataCheckActivity1. A second test builds the module with no interview data and
 * expects it to finish itself during setup.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aiintention.AIIntentionModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.IntentionDataDto;
import com.zenvobex.audition.util.InterviewCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.network.JsonUtils;
import server.AuditionServer;

/** J19: each intention item answered yes or no, submit only when all are, the answers cached, then the data check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class IntentionModuleTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void submitComesWhenEveryItemIsAnsweredAndTheChoicesAreCachedThenTheDataCheck() {
        Activity intention = ModuleRun.moduleAfter(server, 5);
        assertEquals(AIIntentionModuleActivity.class, intention.getClass());
        RecyclerView list = intention.findViewById(R.id.recycler_view_intention);
        // The list lays out its rows asynchronously; settling makes children 0 and 1 exist before
        // they are read.
        Host.settle();
        View first = list.getChildAt(0);
        assertEquals("能接受出差吗？", ((TextView) first.findViewById(R.id.tv_intention_question_title)).getText().toString());
        View submit = intention.findViewById(R.id.tv_submit_intention_data);
        // With no item answered submit is disabled, and it stays disabled after the first answer,
        // so it needs every item, not just any.
        assertFalse(submit.isEnabled());

        Host.tap(first.findViewById(R.id.ll_intention_question_yes));
        assertFalse(submit.isEnabled());
        // Answering the second row enables submit, so the seeded list holds exactly these two
        // items.
        Host.tap(list.getChildAt(1).findViewById(R.id.ll_intention_question_no));
        assertTrue(submit.isEnabled());
        Host.tap(submit);

        UserInterviewCacheBean row = InterviewCacheManager.getInstance(app).queryAll().stream()
                .filter(r -> r.getStringType() == 5).findFirst().get();
        List<IntentionDataDto> answers = JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class).getIntentionDataDtoList();
        assertEquals("x601", answers.get(0).getQuestionId());
        // Yes is stored as 1 and no as 0, in list order: x601 answered yes, x602 answered no.
        assertEquals(1, answers.get(0).getAnswer());
        assertEquals("x602", answers.get(1).getQuestionId());
        assertEquals(0, answers.get(1).getAnswer());
        assertEquals(ModuleDataCheckActivity1.class.getName(), shadowOf(intention).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheInterviewsDataTheScreenClosesInsteadOfCrashing() {
        // Built bare with no run behind it, the module has no interview data and must already be
        // finishing right after setup.
        Activity intention = Robolectric.buildActivity(AIIntentionModuleActivity.class).setup().get();
        assertTrue(intention.isFinishing());
    }
}
