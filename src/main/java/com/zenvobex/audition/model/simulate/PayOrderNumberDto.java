/*
 * Carries an order number as a string payload beside a success flag and a message. The accessors
 * are unchecked, so data stays null until it is set.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 订单号
 * data is the order number.
 */
public class PayOrderNumberDto {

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
