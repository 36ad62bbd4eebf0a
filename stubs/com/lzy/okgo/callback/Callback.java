/*
 * Small stand-in for OkGo's com.lzy.okgo.callback.Callback (OkGo is not served by Maven
 * Central): what a request reports to. convertResponse runs on the network thread; the other
 * methods are called on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /** Before the call is sent. */
    void onStart(Request<T, ? extends Request> request);

    /** The call answered with a 2xx code and the body was converted. */
    void onSuccess(Response<T> response);

    /** The call failed, answered with a non-2xx code, or the body could not be converted. */
    void onError(Response<T> response);

    /** After onSuccess or onError, and after a cancelled call. */
    void onFinish();

    /** Turns the raw answer into the body handed to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
