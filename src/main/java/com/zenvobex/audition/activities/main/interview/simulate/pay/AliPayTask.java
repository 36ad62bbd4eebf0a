/*
 * Runs an Alipay payment off the main thread and reports the outcome to a PayListener on the main
 * thread. doInBackground hands the first parameter to the SDK's payV2. onPostExecute parses the
 * returned map through PayResult, maps its result status to an internal code and then maps that
 * code to one listener callback. A null or empty result, or an unknown status, calls nothing.
 */
package com.zenvobex.audition.activities.main.interview.simulate.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

    /**
     * Status strings compared with PayResult's result status; each of the five selects exactly one
     * listener callback.
     */
    private static final String CODE_SUCCESS = "9000";
    private static final String CODE_PROCESSING = "8000";
    private static final String CODE_FAILURE = "4000";
    private static final String CODE_CANCELLED = "6001";
    private static final String CODE_NETWORK_ERROR = "6002";

    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private final PayListener listener;


    AliPayTask(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        // Only the first parameter is read, so the caller must pass at least one string.
        String alPaySign = params[0];
        PayTask payTask = new PayTask(activity);
        // payV2 blocks this worker thread until the payment flow returns; the second argument asks
        // the SDK to show its loading view.
        return payTask.payV2(alPaySign, true);
    }


    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        if (result != null && (result.size() > 0)) {
            final PayResult payResult = new PayResult(result);
            payResult.parse();

            // Stays -1 for any unrecognised status, which falls to the default case of both
            // switches and triggers no callback.
            int payStatus = -1;
            switch (payResult.getResultStatus()) {
                case CODE_PROCESSING:
                    //正在处理中，支付结果未知
                    payStatus = 1;
                    break;
                case CODE_CANCELLED:
                    //用户中途取消
                    payStatus = 3;
                    break;
                case CODE_NETWORK_ERROR:
                    //网络连接出错
                    payStatus = 4;
                    break;
                case CODE_SUCCESS:
                    //订单支付成功
                    payStatus = 0;
                    break;
                case CODE_FAILURE:
                    //订单支付失败
                    payStatus = 2;
                    break;
                default:
                    break;
            }

            // For example, status "6001" becomes 3 above and calls onCancel here; "9000" becomes 0
            // and calls onSuccess.
            switch (payStatus) {
                case 0:
                    // With no listener set, every outcome is dropped silently.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onProcessing();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onNetworkError();
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
