/*
 * Wraps an order result as a success flag, a message and a single string payload. The accessors
 * are unchecked, so data stays null unless it is set.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 支付宝订单信息
 * data is the signed order string.
 */
public class ALIOrderInfoDto {

    private boolean success;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
