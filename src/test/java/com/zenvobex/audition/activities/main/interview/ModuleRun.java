/*
 * Drives the formal interview through its modules the way a user would, for tests that need to
 * reach a later module. firstModule logs in and opens the video module, nextModule passes the
 * 3-2-1 screen, and the answer helpers fill in the voice, text and game screens. The helpers share
 * no state of their own; each acts only on the Activity it is given, so callers must pass the
 * screen that nextModule returned.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aigame.JS2AndroidUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import server.AuditionServer;

/** The formal interview run on from module to module, each answered as a person answers it. */
final class ModuleRun {

    /**
     * Holds static helpers only.
     */
    private ModuleRun() {
    }

    /** The main screen logged in, the background upload stopped so the cached answers stay, and the first module. */
    static Activity firstModule(AuditionServer server) {
        Activity main = Interviewee.logIn(server);
        // Stopped before the first module opens, so no answer cached from here on is sent and
        // removed before a test reads it.
        com.zenvobex.audition.service.UploadDataManager.getInstance().stop();
        return Interviewee.firstModule(server, main);
    }

    /** The screen between modules (3-2-1), then the module it opens. */
    static Activity nextModule() {
        // Fails here if nothing was started, rather than handing openStarted a missing screen.
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Host.openStarted();
        // Four seconds covers the three-second countdown with room to spare, and the module is
        // started only after it.
        Host.advance(Duration.ofSeconds(4));
        return Host.openStarted();
    }

    /** Records a take on the voice screen: tap, half a second of sound, tap; waits for the take's bar. */
    static void recordTake(Activity voice) {
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // Lets pending work run between the start tap and the stop tap on the same button.
        Host.settle();
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // Waiting for the bottom bar confirms that the take was kept before the caller goes on.
        assertTrue(Host.waitFor(() -> voice.findViewById(R.id.ll_voice_bottom).getVisibility() == View.VISIBLE));
    }

    /** Each voice question: one take, 回答完毕. */
    static void answerVoices(Activity voice, int questions) {
        for (int i = 0; i < questions; i++) {
            recordTake(voice);
            Host.tap(voice.findViewById(R.id.tv_ai_voice_answered));
            // Gives the screen a second to move to its next question before the next take.
            Host.advance(Duration.ofSeconds(1));
        }
    }

    /** Types the answer of the text screen's question and submits it. */
    static void answerText(Activity text, String answer) {
        ((EditText) text.findViewById(R.id.et_input_answer)).setText(answer);
        Host.tap(text.findViewById(R.id.tv_answer_over));
    }

    /** The game page reports it has loaded, the game shows, then the page gives its score. */
    static void playGame(Activity game, String score) {
        WebView page = game.findViewById(R.id.web_view_game);
        // The bridge is the object the screen registered under the JavaScript name gameScore, so
        // calling its methods stands in for the page's own calls.
        JS2AndroidUtil bridge = (JS2AndroidUtil) Shadows.shadowOf(page).getJavascriptInterface("gameScore");
        bridge.gameLoadingComplete();
        // The score is sent only after the loading view is gone, in the order the page itself
        // follows.
        assertTrue(Host.waitFor(() -> game.findViewById(R.id.game_ll_loading).getVisibility() == View.GONE));
        bridge.saveGameScore(score);
    }

    /** From the first module to the given one: the video, voice, text and game modules answered on the way. */
    static Activity moduleAfter(AuditionServer server, int answered) {
        Activity module = firstModule(server);
        Interviewee.answerVideos(module, 2);
        // answered counts the video module too. For example, answered = 2 runs only done = 1 (two
        // voice takes) and then returns the third module, the risk text screen. done = 2 and 3
        // answer text screens, and done = 4 or more plays the game.
        for (int done = 1; done < answered; done++) {
            Activity next = nextModule();
            if (done == 1) {
                answerVoices(next, 2);
            } else if (done < 4) {
                answerText(next, "答案");
            } else {
                playGame(next, "{\"score\":12,\"seconds\":10}");
            }
        }
        return nextModule();
    }
}
