/*
 * Runs as a started, unbound service that relays telephone call-state changes to the rest of the
 * app as a broadcast. On Android 8.0 and later, onCreate first registers a notification channel
 * and puts the service in the foreground, then registers a PhoneStateListener. onDestroy
 * unregisters that same listener through the stored TelephonyManager. The two fields are shared
 * between those callbacks, so registration and removal use the same instances.
 */
package com.zenvobex.audition.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenvobex.audition.R;

/**
 * 监听电话状态
 */
public class CallListenerService extends Service {
    //用来获取电话状态
    private TelephonyManager telephonyManager;
    //监听器
    private PhoneStateListener phoneStateListener;
    @Override
    public void onCreate() {
        super.onCreate();
        // The channel and the foreground notification exist only on API 26 and above, where
        // NotificationChannel is available; on older versions the service runs without a
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "zenvobex_yimian";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentTitle("").setContentText("").build();

            // Uses notification id 1 with an empty title and text, so only the app icon identifies
            // it.
            startForeground(1, notification);
        }
        listenCallState();//监听来电状态
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
    private void listenCallState() {
        //监听来电
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                // Ringing, idle and off-hook all fall through to one branch. Every call-state
                // change therefore sends the identical broadcast with is_phone true, and receivers
                // cannot tell the states apart.
                switch (state) {
                    //来电响铃
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_IDLE:
                        //通话中
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Intent intent = new Intent();
                        intent.setAction("com.zenvobex.audition.activities.main.audition.phone");
                        intent.putExtra("is_phone",true);
                        sendBroadcast(intent);//通知电话状态变化
                        break;
                }
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            //监听来电状态，注册监听
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除监听
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

}
