/*
 * Small stand-in for OkGo's com.lzy.okgo.request.GetRequest (OkGo is not served by Maven
 * Central): a plain GET of the url.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void fillRequest(okhttp3.Request.Builder builder) {
        builder.get();
    }
}
