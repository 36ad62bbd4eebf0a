/*
 * Runs the game module, reached through ModuleRun.moduleAfter with step 4, with the recorder
 * shadowed and fake devices installed. Its web view loads the server's score page, and the test
 * then plays the page's part by calling the "gameScore" JavaScript interface directly:
 * gameLoadingComplete first, then saveGameScore with a JSON score. That score lands in the
 * interview cache row for question g501, and the intention module opens next.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aigame.AIGameModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aigame.JS2AndroidUtil;
import com.zenvobex.audition.activities.main.interview.module.aiintention.AIIntentionModuleActivity;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.ui.CameraPreview;
import com.zenvobex.audition.ui.LollipopFixedWebView;
import com.zenvobex.audition.util.InterviewCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.network.JsonUtils;
import server.AuditionServer;

/** J18: the game page of the server plays in the web view, its bridge gives the score, which is cached; the next module opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class GameModuleTest {

    private AuditionServer server;
    /**
     * Application context used to reach the interview cache singleton.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        // The media player and camera fakes must be in place before any module activity is built.
        Interviewee.devices();
    }

    @Test
    public void theScoreFromTheGamePageIsCachedThenTheIntentionModuleFollows() {
        Activity game = ModuleRun.moduleAfter(server, 4);
        assertEquals(AIGameModuleActivity.class, game.getClass());
        LollipopFixedWebView page = game.findViewById(R.id.web_view_game);
        assertEquals(server.url() + "/game/score.html", shadowOf(page).getLastLoadedUrl());
        // Polls until the answer-location save for question g501 reaches the server, before the
        // page reports it has loaded.
        assertTrue(Host.waitFor(() -> "g501".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));

        // The page tells the bridge it has loaded: the loading view gives way to the page and the camera's corner view.
        JS2AndroidUtil bridge = (JS2AndroidUtil) shadowOf(page).getJavascriptInterface("gameScore");
        bridge.gameLoadingComplete();
        assertTrue(Host.waitFor(() -> game.findViewById(R.id.game_ll_loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, page.getVisibility());
        ViewGroup parent = game.findViewById(R.id.rl_game_parent);
        // The camera preview must be the last child of rl_game_parent, so it is drawn above the
        // page.
        assertTrue(parent.getChildAt(parent.getChildCount() - 1) instanceof CameraPreview);

        // The JSON string is cached verbatim: the model's gameScore must equal it character for
        // character.
        bridge.saveGameScore("{\"score\":12,\"seconds\":10}");
        UserInterviewCacheBean row = InterviewCacheManager.getInstance(app).queryAll().stream()
                .filter(r -> "g501".equals(r.getQuestionId())).findFirst().get();
        // The cached row for g501 carries type 4, the same number given to moduleAfter.
        assertEquals(4, row.getStringType());
        assertEquals("{\"score\":12,\"seconds\":10}", JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class).getGameScore());
        // Saving the score alone moves the run on; no further tap is needed to reach the intention
        // module.
        assertEquals(AIIntentionModuleActivity.class, ModuleRun.nextModule().getClass());
    }
}
