/*
 * Asks the share API for a platform's user info, first storing its instance in a static
 * application field; results reach the given listener.
 */
package com.zenvobex.audition.util;

import android.app.Activity;

import com.zenvobex.audition.InterviewApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareUtils {
    public static void fetchPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener){
        InterviewApplication.umShareAPI = UMShareAPI.get(activity);
        InterviewApplication.umShareAPI.getPlatformInfo(activity, platform, listener);
    }
}
