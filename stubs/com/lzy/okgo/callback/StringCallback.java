/*
 * Small stand-in for OkGo's com.lzy.okgo.callback.StringCallback (OkGo is not served by Maven
 * Central): hands the response body to onSuccess as a String.
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            body.close();
        }
    }
}
