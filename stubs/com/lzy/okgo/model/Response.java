/*
 * Small stand-in for OkGo's com.lzy.okgo.model.Response (OkGo is not served by Maven Central):
 * the outcome of a request as handed to a callback, holding the converted body or the failure.
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(okhttp3.Response rawResponse, Throwable exception) {
        Response<T> response = new Response<>();
        response.rawResponse = rawResponse;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    /** The HTTP status code, or -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
