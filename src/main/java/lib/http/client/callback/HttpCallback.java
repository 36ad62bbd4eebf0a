/*
 * Adapts OkGo's String callbacks for the app. Each overridden hook wraps the raw Response in an
 * HttpResponse and calls the same-named overload that subclasses implement.
 */
package lib.http.client.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import lib.http.client.model.HttpResponse;

/**
 * The app's OkGo callback for a String body: hands each response on as an HttpResponse.
 */
public abstract class HttpCallback extends StringCallback {

    public abstract void onSuccess(HttpResponse<String> response);

    /**
     * This is empty by default, so subclasses that ignore failures need not override it.
     */
    public void onError(HttpResponse<String> response) {
    }

    @Override
    public void onSuccess(Response<String> response) {
        onSuccess(new HttpResponse<>(response));
    }

    @Override
    public void onError(Response<String> response) {
        onError(new HttpResponse<>(response));
    }
}
