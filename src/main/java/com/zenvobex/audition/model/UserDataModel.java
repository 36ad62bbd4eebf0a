/*
 * Holds a login reply: success and message, plus a DataBean with the user's identity and settings.
 * Every user field is a String, including the flags isSkip, ismsgopen and reportIsRead, so a
 * caller compares them as text rather than as booleans or numbers. The class stores and returns
 * values only; nothing here validates the token or fills defaults.
 */
package com.zenvobex.audition.model;

/**
 * 微信登录返回的用户数据
 * success, message and data come from the login response; data is null until set.
 */
public class UserDataModel {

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
     * The user fields that AuditionCacheHelper stores one key each. All are Strings.
     */
    public static class DataBean {

        private String wxuid;
        /**
         * Held exactly as given; nothing here checks its format or whether it is empty.
         */
        private String token;
        private String unickname;
        /**
         * The underscore is part of the field name, and the accessors keep it as getHead_img_url
         * and setHead_img_url.
         */
        private String head_img_url;
        /**
         * A flag kept as a String, so "1" and "true" are different values to a caller comparing
         * text.
         */
        private String isSkip;
        private String ismsgopen;
        private String reportIsRead;

        public String getWxuid() {
            return wxuid;
        }

        public void setWxuid(String wxuid) {
            this.wxuid = wxuid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUnickname() {
            return unickname;
        }

        public void setUnickname(String unickname) {
            this.unickname = unickname;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public String getIsSkip() {
            return isSkip;
        }

        public void setIsSkip(String isSkip) {
            this.isSkip = isSkip;
        }

        public String getIsmsgopen() {
            return ismsgopen;
        }

        public void setIsmsgopen(String ismsgopen) {
            this.ismsgopen = ismsgopen;
        }

        public String getReportIsRead() {
            return reportIsRead;
        }

        public void setReportIsRead(String reportIsRead) {
            this.reportIsRead = reportIsRead;
        }
    }
}
