/*
 * Small stand-in for OkGo's com.lzy.okgo.request.PostRequest (OkGo is not served by Maven
 * Central): a POST whose body is the JSON text given to upJson (application/json; charset=utf-8).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private boolean isMultipart;
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Kept as given; with no form fields to send it does not change the body. */
    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public boolean isMultipart() {
        return isMultipart;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected void fillRequest(okhttp3.Request.Builder builder) {
        RequestBody body = json != null
                ? RequestBody.create(JSON, json)
                : new FormBody.Builder().build();
        builder.post(body);
    }
}
