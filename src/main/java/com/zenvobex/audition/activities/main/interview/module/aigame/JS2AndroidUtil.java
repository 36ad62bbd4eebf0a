/*
 * Bridge object the activity registers under the name gameScore; page scripts can call only its
 * @JavascriptInterface methods, to pass back a score or report that the game finished loading.
 */
package com.zenvobex.audition.activities.main.interview.module.aigame;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JS2AndroidUtil {
    private Activity activity;
    public JS2AndroidUtil(Activity activity) {
        this.activity = activity;
    }
    //JS调用的方法
    @JavascriptInterface
    public void saveGameScore(String msg) {
        // Each method forwards only when the held activity is an AIGameModuleActivity and
        // otherwise does nothing; the message goes on unchanged.
        if (activity instanceof AIGameModuleActivity){
            AIGameModuleActivity gameModuleActivity = (AIGameModuleActivity) activity;
            gameModuleActivity.onGameScoreReceived(msg);//传递游戏分数
        }
    }

    @JavascriptInterface
    public  void  gameLoadingComplete(){
        if (activity instanceof AIGameModuleActivity){
            AIGameModuleActivity gameModuleActivity = (AIGameModuleActivity) activity;
            gameModuleActivity.onGameLoadingComplete();
        }
    }
}
