/*
 * Builds a WeChat Pay request from order fields and sends it through the open SDK. The Builder
 * collects seven strings, and build() copies them into a new PayReq. send() creates an IWXAPI for
 * the order's app id, registers it, remembers that id in a static field for the reply side, and
 * then hands the request over.
 */
package com.zenvobex.audition.activities.main.interview.simulate.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A WeChat Pay request: the Builder copies the order fields that /api/payment/start answers
 * into a PayReq, and send() hands it to the WeChat app through IWXAPI. The reply comes back
 * through wxapi.WXPayEntryActivity.
 */
public class WeChatPayRequest {

    /**
     * The app id of the last request sent; WXPayEntryActivity reads the reply with it.
     */
    private static String lastAppId = null;

    /**
     * Filled once by build() and never changed inside this class.
     */
    private final PayReq payReq;

    private WeChatPayRequest(PayReq payReq) {
        this.payReq = payReq;
    }

    public static String getLastAppId() {
        return lastAppId;
    }

    /**
     * Registers the order's app id and sends the request from this activity. Returns false when
     * the request could not be handed to WeChat.
     */
    public boolean send(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payReq.appId);
        api.registerApp(payReq.appId);
        // Stored before sendReq and whatever it returns, so even a failed send replaces the
        // previous id. The field is static, so only the most recent send is remembered.
        lastAppId = payReq.appId;
        // The boolean covers only the handover to the WeChat app; the payment outcome is never
        // returned here.
        return api.sendReq(payReq);
    }

    /**
     * Does no validation: a setter that is never called leaves its field null, and that null is
     * copied into the PayReq.
     */
    public static class Builder {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timestamp;
        private String sign;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        /**
         * The order's "package" field (Sign=WXPay).
         */
        public Builder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Each call makes a fresh PayReq, so one builder can produce several independent requests.
         */
        public WeChatPayRequest build() {
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            // The builder's timestamp goes into the SDK field spelled timeStamp.
            req.timeStamp = timestamp;
            req.sign = sign;
            return new WeChatPayRequest(req);
        }
    }
}
