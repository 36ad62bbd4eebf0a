/*
 * Posts and cancels status-bar notifications through the system NotificationManager.
 * sendNotification reads the id, title and text from a PushNotification and builds the
 * notification with the private builder. On Android O and later it first checks whether the target
 * channel is switched off; if so, it opens that channel's settings screen and shows a toast, then
 * posts the notification anyway. The cancel methods look up the same manager and return quietly
 * when it is unavailable.
 */
package com.zenvobex.audition.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.zenvobex.audition.R;
import com.zenvobex.audition.service.receiver.PushNotification;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.utils.ContextUtil;

/**
 * 通知栏
 */
public class NotificationUtils {
    /**
     * 构建通知
     */
    private static Notification buildNotification(
            @NonNull Context context,
            int id,
            String title,
            String text,
            @NonNull String channelId) {

        // The builder takes the channel id, which on O and later decides where the notification
        // appears. setAutoCancel(true) removes the notification when the user taps it, and
        // setNumber attaches the id argument as the notification's number.
        return new androidx.core.app.NotificationCompat.Builder(context,channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_logo)
                .setNumber(id)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.app_logo))
                .setAutoCancel(true)
                .build();
    }

    /**
     * 发送通知
     */
    public static void sendNotification(@NonNull Context context,
                                        @NonNull PushNotification pushNotification,
                                        int id, @NonNull String channelId) {
        // The @NonNull annotations only inform tools; these explicit checks are what stop a null
        // context or push at run time, with a NullPointerException naming the argument.
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        if (pushNotification == null) {
            throw new NullPointerException(String.format("%s无效", "pushNotification"));
        }
        //notification id
        int notificationId = pushNotification.getId();
        String title = pushNotification.getTitle();
        String text = pushNotification.getText();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so the importance check is skipped on
        // older systems.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            //是否开启了通知栏
            if(channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                /**打开通知栏页面**/
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, ContextUtil.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                context.startActivity(intent);
                // The settings screen and toast do not end the method; notify below still runs.
                ToastUtils.show("请手动将通知打开");
            }
        }
        // The notification is posted under the push's notification id (NOTIFICATION_ID). The id
        // parameter only goes into the builder. A later push with the same notification id
        // replaces the earlier one.
        manager.notify(notificationId, buildNotification(context, id, title, text, channelId));
    }
    /**
     * Removes every notification this app has posted; a null context throws, and a missing manager
     * returns without doing anything.
     */
    public static void cancelAllNotifications(Context context){
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.cancelAll();
    }

    /**
     * id must be the one passed to notify. For sendNotification, that is the push's
     * notification id, not its id parameter.
     */
    public static void cancelNotification(Context context, int id){
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (manager == null) {
            return;
        }
        manager.cancel(id);
    }
}
