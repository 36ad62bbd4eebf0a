/*
 * Holds the three string fields of a payment result map. The constructor only keeps the map, and
 * parse() copies the values into fields. Until parse() has run, and also when the map was null,
 * the getters return "".
 */
package com.zenvobex.audition.activities.main.interview.simulate.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: parse() reads its resultStatus, result and memo.
 * A key the map lacks reads as "", so an unknown status matches no code in AliPayTask.
 */
public class PayResult {

    private static final String KEY_RESULT_STATUS = "resultStatus";
    private static final String KEY_RESULT = "result";
    private static final String KEY_MEMO = "memo";

    private final Map<String, String> rawResult;
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads the three keys of the map given to the constructor; call it before the getters.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(KEY_RESULT_STATUS);
        result = valueOf(KEY_RESULT);
        memo = valueOf(KEY_MEMO);
    }

    private String valueOf(String key) {
        String value = rawResult.get(key);
        // A present but empty value and a null value both read as "", so the getters never return
        // null.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 9000 paid, 8000 processing, 4000 failed, 6001 cancelled, 6002 network error.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
