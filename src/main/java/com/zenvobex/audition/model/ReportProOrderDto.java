/*
 * Holds a report price reply: success and message, plus a DataBean with a text line, the
 * amountAfter and amountBefore figures and a sale value. All four are Strings passed through
 * without parsing, so a missing field is null rather than 0 and no arithmetic is done here.
 */
package com.zenvobex.audition.model;

/**
 * 报告价格信息
 */
public class ReportProOrderDto {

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
     * The prices are only shown as text and sent back as "amount", so they are kept as Strings.
     */
    public static class DataBean {

        private String text;
        private String amountAfter;
        private String amountBefore;
        /**
         * Stored on its own and never computed from amountBefore and amountAfter, so the three
         * values are not checked against each other.
         */
        private String sale;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAmountAfter() {
            return amountAfter;
        }

        public void setAmountAfter(String amountAfter) {
            this.amountAfter = amountAfter;
        }

        public String getAmountBefore() {
            return amountBefore;
        }

        public void setAmountBefore(String amountBefore) {
            this.amountBefore = amountBefore;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }
    }
}
