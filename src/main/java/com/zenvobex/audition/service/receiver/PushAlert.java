/*
 * Parses the push alert text as JSON into an object that holds only an int type. fromBundle
 * returns null for a null bundle or a missing or empty alert; otherwise Gson maps the alert, and a
 * type absent from the JSON stays -1 through the field initializer.
 */
package com.zenvobex.audition.service.receiver;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushAlert implements Serializable {
    static final int TYPE_DEFAULT = 1;

    @SerializedName("type")
    private int type = -1;

    public static PushAlert fromBundle(Bundle pushContentBundle) {
        if (pushContentBundle == null) return null;
        String alertContent = (String) pushContentBundle.get("cn.jpush.android.ALERT");
        if (alertContent == null || alertContent.length() <= 0) return null;
        Gson gson = new Gson();
        return gson.fromJson(alertContent, PushAlert.class);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
