/*
 * Small stand-in for UMeng's com.umeng.socialize.UMShareAPI (not served by Maven Central),
 * playing a sign-in service. getPlatformInfo answers with the profile named by the Java system
 * property "audition.wechat.profile" (a JSON object such as {"openid":..,"name":..}); with no
 * profile set it reports an error. deleteOauth forgets the authorisation.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.Map;

public class UMShareAPI {

    /** The property that holds the profile a sign-in answers with. */
    private static final String PROFILE_PROPERTY = "audition.wechat.profile";

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_INFO = 2;

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Set by a successful getPlatformInfo, cleared by deleteOauth. */
    private boolean authorized;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Ignores the activity and opens no WeChat client, unlike UMeng, which authorises through the
     * WeChat app; onCancel is never called here.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        String json = System.getProperty(PROFILE_PROPERTY, "");
        Map<String, String> profile = null;
        Throwable failure = null;
        if (json == null || json.trim().length() == 0) {
            failure = new Throwable("sign-in failed: no profile is set");
        } else {
            try {
                profile = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                if (profile == null) {
                    failure = new Throwable("sign-in failed: the profile is empty");
                }
            } catch (RuntimeException e) {
                failure = new Throwable("sign-in failed: the profile is not a JSON object", e);
            }
        }
        final Map<String, String> data = profile;
        final Throwable error = failure;
        if (error == null) {
            authorized = true;
        }
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(platform, ACTION_INFO, data);
                } else {
                    listener.onError(platform, ACTION_INFO, error);
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform,
                            final UMAuthListener listener) {
        authorized = false;
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }
}
