/*
 * Small stand-in for the JPush client (cn.jpush.android.api.JPushInterface), which is not
 * served by Maven Central. It plays the push service locally: init makes a registration id
 * (random, kept in its own SharedPreferences file so it stays the same across starts) and
 * announces it to the app the way the service does, with the broadcast
 * "cn.jpush.android.intent.REGISTRATION" carrying "cn.jpush.android.REGISTRATION_ID".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {

    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String PREFS = "cn.jpush.android.standin";
    private static final String KEY_ID = "registration_id";

    /**
     * Only the registration broadcast is sent here, while the real JPush init also connects to the
     * push service, which delivers the received and opened notification broadcasts that this stub
     * never sends.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        final String regId = id;
        // Registration is reported after start-up, as the service does once it has connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_REGISTRATION_ID);
                intent.putExtra(EXTRA_REGISTRATION_ID, regId);
                intent.setPackage(app.getPackageName());
                intent.addCategory(app.getPackageName());
                app.sendBroadcast(intent);
            }
        });
    }

    /** The id made by init, or "" when init has not made one yet. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
