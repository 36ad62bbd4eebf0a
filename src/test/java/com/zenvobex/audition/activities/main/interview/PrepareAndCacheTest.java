/*
 * Tests the prepare screen of an interview that has already started. Accepting its continue dialog
 * opens the caching screen, which downloads the question videos, stores each one with a 16-byte
 * prefix under a .dvf name, and then starts the module the interview stands at. The tests also
 * cover plain files left by an interrupted download, a caching screen destroyed mid-download,
 * resuming at the data check once everything was answered, and the demo button. next must be
 * called once for each expected screen, because it consumes the started intent.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewFormalActivity;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.activities.main.interview.simulate.VideoDemoActivity;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.lib.core.util.file.ActivityUtils;
import server.AuditionServer;

/** J13: the prepare screen, the question videos cached encoded, and where a resumed interview goes. */
@RunWith(RobolectricTestRunner.class)
public class PrepareAndCacheTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
        // Every test starts logged in, and each test enters the invitation code itself.
        main = Interviewee.logIn(server);
    }

    /** From the code to the caching screen: 是 in the continue dialog that the prepare screen opens with. */
    private Activity continueInterview() {
        // STARTED_CODE names an interview already begun, which is why the prepare screen opens
        // with a continue dialog.
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        Activity prepare = Host.openStarted();
        assertEquals(InterviewPrepareActivity.class, prepare.getClass());
        // Accepting the dialog is what starts the caching screen.
        Interviewee.confirmDialog();
        Activity cache = Host.openStarted();
        assertEquals(CacheInterviewFormalActivity.class, cache.getClass());
        return cache;
    }

    private static Intent next(Activity activity) {
        // The wait's result is not checked. If nothing starts, getNextStartedActivity returns null
        // and the caller fails on getComponent.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theQuestionVideosArriveEncodedAndTheInterviewGoesOnToItsModule() throws Exception {
        Activity cache = continueInterview();
        assertEquals(InterviewBeforeActivity.class.getName(), next(cache).getComponent().getClassName());

        // The first cached order's first module holds the video questions, which now point at
        // local paths.
        List<ModuleOrderDto.AiVideoBean> videos = AuditionCacheHelper.getModuleOrderList(app).get(0).getModuleOrder().get(0).getAiVideoObjectList();
        assertEquals(2, videos.size());
        int i = 0;
        // Questions are read from the login answer in the same order as the cached list, so index
        // i pairs each served video with its stored file.
        for (JsonElement question : server.lastCall("/api/login/authenticationcode").answer
                .getAsJsonObject("data").getAsJsonObject("dicModule").getAsJsonArray("ai_video")) {
            byte[] served;
            try (InputStream in = new URL(question.getAsJsonObject().get("videoUrl").getAsString()).openStream()) {
                served = in.readAllBytes();
            }
            String path = videos.get(i++).getVideoUrl();
            // The stored file is named after the question id with the .dvf suffix.
            assertTrue(path.endsWith(question.getAsJsonObject().get("questionId").getAsString() + ".dvf"));
            byte[] stored = Files.readAllBytes(Paths.get(path));
            // A stored file is the served bytes after a 16-byte prefix. For example, a 1000-byte
            // video is kept as 1016 bytes, and bytes 16 to 1015 equal the download.
            assertEquals(served.length + 16, stored.length);
            assertArrayEquals(served, Arrays.copyOfRange(stored, 16, stored.length));
        }
    }

    @Test
    public void plainFilesLeftByAnInterruptedDownloadAreFetchedAgain() throws Exception {
        for (String questionId : new String[]{"v101", "v102"}) {
            // Writes 200 KiB of zeros under the bare question ids, without the .dvf suffix. The
            // full check that follows must still find both videos fetched again and stored
            // encoded.
            Files.write(Paths.get(ActivityUtils.getCacheDir("InterviewCache"), questionId), new byte[200 * 1024]);
        }
        theQuestionVideosArriveEncodedAndTheInterviewGoesOnToItsModule();
    }

    @Test
    public void aCachingScreenClosedWhileItCachesOpensNothingAfterwards() {
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        Host.openStarted();
        Interviewee.confirmDialog();
        // startNext returns the controller, so the screen can be driven through its lifecycle
        // while its download is still running.
        ActivityController<? extends Activity> cache = Host.startNext();
        cache.pause().stop().destroy();
        // The wait must come back false: a destroyed caching screen may not start the next screen
        // once caching finishes.
        assertFalse(Host.waitFor(() -> shadowOf(cache.get()).peekNextStartedActivity() != null));
    }

    @Test
    public void anInterviewAnsweredToTheEndResumesAfterTheCountdownAtTheDataCheck() {
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        // Reporting the summary location marks the interview on the server as answered to the end
        // before it is resumed.
        AnswerLocationUploader.getInstance().uploadSummaryLocation(null);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/interview/saveusersanswerlocation") != null));
        // The prepare screen opened by this first entry is closed, so continueInterview can enter
        // the code again.
        Host.openStarted().finish();

        Activity cache = continueInterview();
        // Waits for a showing dialog whose text contains 1次. Its result is not asserted; the
        // screen started afterwards is.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1次"));
        // Four seconds passes the countdown, after which the data check starts instead of a
        // module.
        Host.advance(Duration.ofSeconds(4));
        assertEquals(ModuleDataCheckActivity1.class.getName(), next(cache).getComponent().getClassName());
    }

    @Test
    public void theDemoPlays() {
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        Activity prepare = Host.openStarted();
        Host.tap(prepare.findViewById(R.id.tv_video_demo));
        assertEquals(VideoDemoActivity.class.getName(), shadowOf(prepare).getNextStartedActivity().getComponent().getClassName());
    }
}
