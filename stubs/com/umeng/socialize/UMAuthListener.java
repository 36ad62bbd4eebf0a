/*
 * Small stand-in for UMeng's com.umeng.socialize.UMAuthListener (not served by Maven Central):
 * what a sign-in request reports to. action is 1 for removing an authorisation and 2 for
 * fetching the user's profile.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
