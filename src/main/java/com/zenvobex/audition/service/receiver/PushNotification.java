/*
 * Turns a push bundle into a notification record holding its id and parsed alert; the receiver's
 * handlePush uses it to cancel the shown notification by id.
 */
package com.zenvobex.audition.service.receiver;

import android.os.Bundle;

import java.io.Serializable;

public class PushNotification implements Serializable {

    /**
     * -1 means no id; fromBundle never returns an object without a non-negative id.
     */
    private int mId = -1;
    private String mTitle = null;
    private String mText = null;
    private PushAlert mPushContent = null;

    public static PushNotification fromBundle(Bundle pushContentBundle) {
        if (pushContentBundle == null) return null;

        // A missing key reads as -1, so a missing id and a negative id both return null, while an
        // id of 0 is accepted.
        int notificationId = pushContentBundle.getInt("cn.jpush.android.NOTIFICATION_ID", -1);
        if (notificationId < 0) return null;

        String title = pushContentBundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String text = pushContentBundle.getString("cn.jpush.android.ALERT");

        // Null when the alert is missing or empty; the record is still returned with its id.
        PushAlert pushContent = PushAlert.fromBundle(pushContentBundle);

        PushNotification pushNotification = new PushNotification();
        pushNotification.setId(notificationId);

        pushNotification.setPushContent(pushContent);

        return pushNotification;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public PushAlert getPushContent() {
        return mPushContent;
    }

    public void setPushContent(PushAlert pushContent) {
        mPushContent = pushContent;
    }

    /**
     * Lists all four fields, printing null for any that were never set.
     */
    @Override
    public String toString() {
        return "PushNotification{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                ", mText='" + mText + '\'' +
                ", mPushContent=" + mPushContent +
                '}';
    }
}
