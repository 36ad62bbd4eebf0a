/*
 * Receives push-service broadcasts and reacts by action. A registration stores the registration
 * id, an opened notification brings up the main screen or the login screen, and a received
 * notification is relayed as an app broadcast. onReceive drops the intent early when the context,
 * intent, action or extras are missing, so every branch can read the extras bundle. Logged-in
 * state is judged only by whether a token is cached.
 */
package com.zenvobex.audition.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvobex.audition.activities.login.LoginDelegate;
import com.zenvobex.audition.activities.main.MainActivity;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NotificationUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.lib.core.util.log.LogUtils;

public class AuditionPushReceiver extends BroadcastReceiver {

    private static final String TAG = "AuditionPushReceiver";

    private int receivedCount = 0;

    private void handlePush(Context context, String action, Bundle pushContentBundle) {
        // Only the notification-received action is handled. The notification whose id comes from
        // the bundle is cancelled, and a bundle without a valid id leaves it alone.
        if (action.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            PushNotification pushNotification = PushNotification.fromBundle(pushContentBundle);
            if (pushNotification == null) return;
            NotificationUtils.cancelNotification(context, pushNotification.getId());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();

        if (action == null || action.length() <= 0) return;

        Bundle pushContentBundle = intent.getExtras();
        if (pushContentBundle == null) return;

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = pushContentBundle.getString("cn.jpush.android.REGISTRATION_ID");
            String localRegId = AuditionCacheHelper.getString2(context, "registrationID");
            // The first non-empty id is kept; once one is cached, later different ids are ignored.
            if (TextUtils.isEmpty(localRegId) && !TextUtils.isEmpty(regId)) {
                AuditionCacheHelper.setString(context,
                        "registrationID", regId);
            }
            LogUtils.i("[MyReceiver] 接收Registration Id : " + regId);

        } else if (action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(context, "token"))) {
                // With a token, the main screen opens only when the app is in the background; in
                // the foreground nothing is opened here.
                if (AuditionCacheHelper.isInBackground(context)) {
                    Intent i = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);//打开应用程序
                }
            }else {
                //未登录，打开登录页
                Intent i = new Intent(context, LoginDelegate.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            // After either branch the factory may supply a further activity to start; a null
            // result ends the handling.
            Intent openedIntent = PushIntentFactory.buildOpenedIntent(context);
            if (openedIntent == null) {
                return;
            }
            context.startActivity(openedIntent);

        } else if (action.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            BroadcastUtil.sendBroadcast(context, "com.zenvobex.audition.activities.main.mine.MineDelegate_news_message");
        }
    }

    /**
     * Formats a bundle for logging, reading each known key with its own type: the notification id
     * as an int, the connection flag as a boolean, and the extra JSON expanded into one line per
     * field. Example: an extra of {"a":"1"} adds a new line "key3:cn.jpush.android.EXTRA, value:
     * [a - 1]". An empty extra is skipped, and malformed JSON throws before anything is appended,
     * so that key adds nothing.
     */
    private static String dumpBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {//int
                sb.append("\nkey1:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) { //boolean
                sb.append("\nkey2:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey3:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }
            } else {
                sb.append("\nkey4:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
