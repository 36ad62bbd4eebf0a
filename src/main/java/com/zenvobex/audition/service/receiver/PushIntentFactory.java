/*
 * Builds the intent for an opened notification; a null context throws NullPointerException, and
 * any other call returns null.
 */
package com.zenvobex.audition.service.receiver;

import android.content.Context;
import android.content.Intent;

public class PushIntentFactory {
    public static Intent buildOpenedIntent(Context context) {
        if (context == null) throw new NullPointerException(String.format("%s无效", "context"));
        return null;
    }
}
