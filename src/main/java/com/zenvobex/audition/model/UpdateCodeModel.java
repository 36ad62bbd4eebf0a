/*
 * Holds the reply to an interview code status update: success and message, plus a DataBean whose
 * only field is a logId String. The class just stores and returns these values; data stays null
 * when none was set, so check it before calling getLogId.
 */
package com.zenvobex.audition.model;

/**
 * 更新面试码状态返回数据
 */
public class UpdateCodeModel {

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

        private String logId;

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }
    }
}
