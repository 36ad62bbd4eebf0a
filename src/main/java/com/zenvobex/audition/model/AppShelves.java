/*
 * Holds the result of an app status query: a success flag, a message and a nested DataBean whose
 * single int isRacking carries the status. Nothing is computed here; each getter returns what its
 * setter last stored, which is false, null or 0 before any setter runs.
 */
package com.zenvobex.audition.model;

/**
 * 应用上架状态
 */
public class AppShelves {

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
     * isRacking 0 means the app is under store audit.
     */
    public static class DataBean {

        private int isRacking;

        public int getIsRacking() {
            return isRacking;
        }

        public void setIsRacking(int isRacking) {
            this.isRacking = isRacking;
        }
    }
}
