/*
 * Carries only a success flag and a message; both start as false and null, and each getter returns
 * whatever its setter last stored.
 */
package com.zenvobex.audition.model;

/**
 * 通用返回数据
 * Only success and message are read.
 */
public class BaseDataDto {

    private boolean success;
    private String message;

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
}
