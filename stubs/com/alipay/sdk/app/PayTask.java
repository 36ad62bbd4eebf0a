/*
 * Small stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which is not served by Maven
 * Central. It plays the billing service: payV2 answers "6001" (the user cancelled) unless a
 * test has set the next answer with PayTask.setNextResult, which is used once. The app itself
 * never calls setNextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    /**
     * The activity is ignored, while the real PayTask uses it to show the payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests: the answer of the next payV2 call (keys resultStatus, result, memo). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<>(result);
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        return result;
    }

    /** Answers the payment of orderInfo with resultStatus, result and memo; it shows no screen. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = takeNextResult();
        if (result != null) {
            return result;
        }
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("result", "");
        cancelled.put("memo", "用户中途取消");
        return cancelled;
    }
}
