/*
 * Holds a dynamic secret reply: success and message, plus a DataBean with the secret string and
 * its expiry as a long count of milliseconds. The getters return stored values only, and nothing
 * here checks whether the secret has expired, so that comparison is left to whoever reads
 * expireTimeMilliseconds.
 */
package com.zenvobex.audition.model;

/**
 * 动态密钥返回数据
 */
public class DynamicDto {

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
     * The bound secret and its expiry time in milliseconds.
     */
    public static class DataBean {

        private String dynamicSecret;
        /**
         * Kept as a long so values beyond the int limit of about 2.1 billion milliseconds still
         * fit; it reads 0 if never set.
         */
        private long expireTimeMilliseconds;

        public String getDynamicSecret() {
            return dynamicSecret;
        }

        public void setDynamicSecret(String dynamicSecret) {
            this.dynamicSecret = dynamicSecret;
        }

        public long getExpireTimeMilliseconds() {
            return expireTimeMilliseconds;
        }

        public void setExpireTimeMilliseconds(long expireTimeMilliseconds) {
            this.expireTimeMilliseconds = expireTimeMilliseconds;
        }
    }
}
