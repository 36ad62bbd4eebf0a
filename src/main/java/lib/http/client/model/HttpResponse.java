/*
 * Wraps one OkGo Response and forwards each getter to it, keeping no state of its own.
 */
package lib.http.client.model;

import com.lzy.okgo.model.Response;

/**
 * The app's view of an OkGo response: the body and the HTTP code.
 */
public class HttpResponse<T> {

    private final Response<T> response;

    public HttpResponse(Response<T> response) {
        this.response = response;
    }

    public T body() {
        return response.body();
    }

    /**
     * Gives the same result as body(); both names read the wrapped body.
     */
    public T getBody() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public Throwable getException() {
        return response.getException();
    }
}
