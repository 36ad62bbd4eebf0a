/*
 * Small stand-in for OkGo's com.lzy.okgo.request.base.Request (OkGo is not served by Maven
 * Central): the common part of a request (url, tag, headers) and running it on okhttp3,
 * either synchronously or with a Callback whose methods are called on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        this.headers.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** Sets the method and body of the okhttp request; the url, tag and headers are set already. */
    protected abstract void fillRequest(okhttp3.Request.Builder builder);

    protected okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        fillRequest(builder);
        return builder.build();
    }

    /** Runs the call on the calling thread and returns the raw answer, whatever its code. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
    }

    /**
     * Runs the call in the background. The callback gets onStart, then onSuccess (2xx code,
     * body converted) or onError (failure, non-2xx code or conversion error, with the exception
     * set), then onFinish, all on the main thread. A cancelled call gets only onFinish.
     * The callback's type is not tied to T, so a request made with OkGo.post(url) can be given
     * a Callback of any type.
     */
    public <C> void execute(final Callback<C> callback) {
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (final RuntimeException e) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart((Request<C, ? extends Request>) Request.this);
                    callback.onError(Response.<C>error(null, e));
                    callback.onFinish();
                }
            });
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request<C, ? extends Request>) Request.this);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call c, IOException e) {
                        deliver(callback, call, Response.<C>error(null, e));
                    }

                    @Override
                    public void onResponse(Call c, okhttp3.Response raw) {
                        Response<C> result;
                        if (!raw.isSuccessful()) {
                            raw.close();
                            result = Response.error(raw,
                                    new IOException("HTTP " + raw.code() + " " + raw.message()));
                        } else {
                            try {
                                result = Response.success(callback.convertResponse(raw), raw);
                            } catch (Throwable t) {
                                raw.close();
                                result = Response.error(raw, t);
                            }
                        }
                        deliver(callback, call, result);
                    }
                });
            }
        });
    }

    private static <C> void deliver(final Callback<C> callback, final Call call,
                                    final Response<C> result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    if (result.isSuccessful()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                }
                callback.onFinish();
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
