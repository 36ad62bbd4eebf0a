/*
 * Holds price details under a success flag and a message, in a DataBean with an amount, an
 * industry name, text and a user count. Every payload field is a String, so amount and userCount
 * must be parsed before any arithmetic.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 模拟面试价格信息
 */
public class VirtualInterviewInfo {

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

    public static class DataBean {

        /**
         * A String rather than a number, so a value such as "9.90" keeps its formatting but cannot
         * be summed without parsing; it is null if absent.
         */
        private String amount;
        private String industryName;
        private String text;
        /**
         * Also text, so nothing checks that the count is numeric.
         */
        private String userCount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIndustryName() {
            return industryName;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUserCount() {
            return userCount;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }
    }
}
