/*
 * Tests the interview code field on the main screen after login. A known code caches the interview
 * and opens prepare or practice depending on its state. An unknown code shows the server's
 * refusal, and a wrong cached signing secret leads to a key bind and then success on the next try.
 * A blank code is refused locally, and a pasted message is cut down to its code. setUp logs in
 * once per test, and the tests enter codes through Interviewee.enterCode, which waits for the
 * server's answer.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.practice.InterviewPracticeActivity;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.AuditionServer;

/** J11: the interview code typed or pasted on the interview tab. */
@RunWith(RobolectricTestRunner.class)
public class InterviewCodeTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        main = Interviewee.logIn(server);
    }

    @Test
    public void aSeededCodeCachesTheInterviewAndOpensPrepareOrPractice() throws Exception {
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        assertEquals(InterviewPrepareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The code, the ap_id and the company data are cached as soon as the started code's answer
        // arrives.
        assertEquals(Interviewee.STARTED_CODE, AuditionCacheHelper.getString2(app, "interview_code"));
        assertEquals("ap-3001", AuditionCacheHelper.getString2(app, "ap_id"));
        assertEquals("星河科技有限公司", AuditionCacheHelper.getFormalInterview(app).getData().getCompanyName());
        // The default interviewer media arrives in the background, so its cached path is polled
        // until set; the file's bytes must then match the served stub exactly.
        assertTrue(Host.waitFor(() -> !AuditionCacheHelper.getString2(app, "audio_default_local_path").isEmpty()));
        byte[] served = Files.readAllBytes(new File("stubs/server/files/interview/interviewer.mp4").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(AuditionCacheHelper.getString2(app, "audio_default_local_path")).toPath()));

        // A second code on the same screen overwrites the cached ap_id with the new interview's.
        Interviewee.enterCode(server, main, Interviewee.NEW_CODE);
        assertEquals(InterviewPracticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ap-3002", AuditionCacheHelper.getString2(app, "ap_id"));
    }

    @Test
    public void anUnknownCodeShowsTheServersRefusal() {
        Interviewee.enterCode(server, main, "AAAABBBBCCCCDDDD");
        // The server answers code 800001, its dialog text includes 鉴权失败, and no activity is
        // started.
        assertEquals(800001, server.lastCall("/api/login/authenticationcode").answer.get("code").getAsInt());
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("鉴权失败"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCheckRefusedForItsSignatureBindsANewKeyAndChecksAgain() {
        // A wrong cached secret makes the first check fail on its signature.
        AuditionCacheHelper.setString(app, "dynamic_secret", "not-the-secret");
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        assertEquals("鉴权失败", server.lastCall("/api/login/authenticationcode").answer.get("message").getAsString());
        // The bind call recorded so far is kept; after the second entry the latest bind call must
        // be a different one, and that check succeeds.
        AuditionServer.Call bound = server.lastCall("/api/auth/dynamickey/bind");

        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        assertNotSame(bound, server.lastCall("/api/auth/dynamickey/bind"));
        assertTrue(server.lastCall("/api/login/authenticationcode").answer.get("success").getAsBoolean());
        assertEquals(InterviewPrepareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeOfSpacesGetsTheCodesToast() {
        ((EditText) main.findViewById(R.id.et_audition_input_invitation_code)).setText("                ");
        Host.tap(main.findViewById(R.id.tv_continue));
        assertEquals("请输入面试邀请信息或16位面试邀请码！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/api/login/authenticationcode"));
    }

    @Test
    public void aPastedSmsLeavesItsCode() {
        EditText field = main.findViewById(R.id.et_audition_input_invitation_code);
        // Setting the full message triggers the field's own handling, which leaves only the
        // sixteen-character code and enables continue.
        field.setText("【星河科技】您好，邀请您参加客户经理岗位的AI面试，邀请码：" + Interviewee.STARTED_CODE + "，请在易面APP中输入。");
        assertEquals(Interviewee.STARTED_CODE, field.getText().toString());
        assertTrue(main.findViewById(R.id.tv_continue).isEnabled());
    }
}
