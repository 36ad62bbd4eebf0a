/*
 * Checks that an interruption ends a running video module with a dialog whose btn_neg finishes it.
 * Both tests log in, stop the upload manager, and use answering to reach the started interview's
 * video module with its first answer recording. One test raises a ringing call through the
 * CallListenerService the main screen started, then cycles the module through pause, stop, restart
 * and resume. The other removes the active network and taps the end-answer control.
 * exceptionReported reads the code the module sent to the server.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoModuleActivity;
import com.zenvobex.audition.service.CallListenerService;
import com.zenvobex.audition.service.UploadDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.AuditionServer;

/** J21: a phone call or a lost network ends the running module with the code's dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class InterruptionTest {

    private AuditionServer server;
    /**
     * Typed as Application so shadowOf gives the shadow that lists started services.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void aCallWhileAnsweringEndsTheVideoModule() {
        Activity main = Interviewee.logIn(server);
        UploadDataManager.getInstance().stop();
        // The call listener that the main screen starts.
        Intent started = shadowOf(app).getNextStartedService();
        // Started services are drained in order until the call listener's intent comes up; any
        // other service started by login is skipped.
        while (!started.getComponent().getClassName().equals(CallListenerService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the listener is created here
        // from the same intent.
        Robolectric.buildService(CallListenerService.class, started).create();
        ActivityController<? extends Activity> video = answering(main);

        // Setting the call state to ringing and idling the main looper delivers the change to
        // whatever the service registered for.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        ShadowLooper.idleMainLooper();
        // The call's screen covers the interview, then the person comes back.
        video.pause().stop();
        video.restart().resume();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.visibleText(dialog.getWindow().getDecorView()).contains("监测到您的面试因电话呼入而中断，请重新登录继续面试！"));
        // For the call, the module reports exception code 3 against question v101.
        assertEquals(3, exceptionReported("v101"));
        Host.tap(dialog.findViewById(R.id.btn_neg));
        assertTrue(video.get().isFinishing());
    }

    @Test
    public void aLostNetworkEndsTheAnswerWithTheNetworkDialog() {
        Activity main = Interviewee.logIn(server);
        UploadDataManager.getInstance().stop();
        ActivityController<? extends Activity> video = answering(main);

        // Null active network info means no connection, and the end-answer tap is the point where
        // the module finds out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.tap(video.get().findViewById(R.id.tv_reply_ends));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.visibleText(dialog.getWindow().getDecorView()).contains("您的网络已断开，请重新登录继续面试！"));
        Host.tap(dialog.findViewById(R.id.btn_neg));
        assertTrue(video.get().isFinishing());
    }

    /** The video module of the started interview, its first answer being recorded. */
    private ActivityController<? extends Activity> answering(Activity main) {
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        Host.openStarted();
        Interviewee.confirmDialog();
        Activity cache = Host.openStarted();
        Host.waitFor(() -> shadowOf(cache).peekNextStartedActivity() != null);
        Host.openStarted();
        Host.advance(Duration.ofSeconds(4));
        // startNext hands back the controller rather than the activity, which the call test needs
        // to drive the lifecycle.
        ActivityController<? extends Activity> video = Host.startNext();
        assertEquals(AIVideoModuleActivity.class, video.get().getClass());
        // Delivers surfaceCreated so the module's camera surface is ready before answering starts.
        Interviewee.surfaceCreated(video.get().findViewById(R.id.surface_view_interview));
        // Two seconds pass before the tap that starts the answer, the same wait answerVideos uses.
        Host.advance(Duration.ofSeconds(2));
        Host.tap(video.get().findViewById(R.id.tv_reply_ends));
        // The answer can be ended after four seconds.
        Host.advance(Duration.ofSeconds(4));
        return video;
    }

    /** The exception code the module reported for the question, from what the server was sent. */
    private int exceptionReported(String questionId) {
        // The data is sent asynchronously, so the test polls for it and then reads the first
        // ai_video item under dicModels in the request body.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/interview/saveusersinterviewdata") != null));
        JsonObject item = server.lastCall("/api/interview/saveusersinterviewdata").body
                .getAsJsonObject("dicModels").getAsJsonArray("ai_video").get(0).getAsJsonObject();
        assertEquals(questionId, item.get("questionId").getAsString());
        return item.get("exceptionCode").getAsInt();
    }
}
