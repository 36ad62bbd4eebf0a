/*
 * Wraps WeChat Pay order parameters under a success flag and a message. The nested DataBean holds
 * an app id, a partner id, a prepay id, a package value, a nonce, a timestamp and a signature, all
 * as Strings. Gson fills them by field name, except packageX, which the annotation maps.
 */
package com.zenvobex.audition.model.simulate;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付订单信息
 */
public class WXOrderInfoDto {

    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * packageX holds the JSON key "package", a Java keyword.
     */
    public static class DataBean {

        private String appid;
        private String partnerid;
        /**
         * These snake-case names match the JSON keys directly, so renaming a field would stop Gson
         * filling it unless a SerializedName is added.
         */
        private String prepay_id;
        /**
         * Without this annotation, Gson would look for a key named packageX and leave the value
         * null.
         */
        @SerializedName("package")
        private String packageX;
        private String nonce_str;
        /**
         * Kept as a String, so the digits pass through exactly as given rather than being parsed.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
