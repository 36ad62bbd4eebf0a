/*
 * Holds only a success flag and a message with no payload; a new instance reports false until
 * setSuccess is called.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 支付状态
 * Only success is read.
 */
public class PayStateDto {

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
