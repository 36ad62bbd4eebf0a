/*
 * Wraps a report payment status reply: success and message at the top, with a nested DataBean
 * holding the paid flag and the report URL. The getters only return stored values, so a caller
 * must check that data is not null before reading pay or reportUrl.
 */
package com.zenvobex.audition.model;

/**
 * 报告支付状态返回数据
 */
public class BaseDataParentDto {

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
     * pay is true once the report is paid; reportUrl may be null.
     */
    public static class DataBean {

        /**
         * Defaults to false, so a DataBean whose setter never ran reads as unpaid.
         */
        private boolean pay;
        private String reportUrl;

        public boolean isPay() {
            return pay;
        }

        public void setPay(boolean pay) {
            this.pay = pay;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }
    }
}
