/*
 * Forwards calls from the game page's JavaScript to SimulateAIGameActivity: a saved score goes to
 * onScoreSaved and a finished load goes to onLoadComplete, and calls are ignored when the held
 * activity is of any other type.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.aigame;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Js 交互
 */
public class GameScoreBridge {
    private Activity activity;

    public GameScoreBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void saveGameScore(String msg) {
        if (activity instanceof SimulateAIGameActivity) {
            ((SimulateAIGameActivity) activity).onScoreSaved(msg);
        }
    }

    @JavascriptInterface
    public void gameLoadingComplete() {
        if (activity instanceof SimulateAIGameActivity) {
            ((SimulateAIGameActivity) activity).onLoadComplete();
        }
    }

}
