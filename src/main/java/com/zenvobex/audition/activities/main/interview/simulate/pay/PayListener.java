/*
 * Callbacks for the five payment outcomes AliPayTask reports, one callback per outcome.
 */
package com.zenvobex.audition.activities.main.interview.simulate.pay;

public interface PayListener {


    //处理中，结果未知
    void onProcessing();

    //支付成功
    void onSuccess();

    //失败
    void onFailure();

    void onCancel();

    void onNetworkError();

}
