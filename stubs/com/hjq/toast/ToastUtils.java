/*
 * Small stand-in for ToastUtils (com.hjq.toast), which is not served by Maven Central.
 * It shows a short android.widget.Toast with the application context, always on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows text as a short system Toast on the application context, posting to the main thread when
 * called elsewhere; every show needs init first.
 */
public final class ToastUtils {

    private static Context appContext;
    private static Handler mainHandler;

    private ToastUtils() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(int resId) {
        checkInit();
        show(appContext.getText(resId));
    }

    public static void show(Object object) {
        show(object == null ? null : String.valueOf(object));
    }

    public static void show(final CharSequence text) {
        checkInit();
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private static void checkInit() {
        if (appContext == null) {
            throw new IllegalStateException("ToastUtils.init(application) has not been called");
        }
    }
}
