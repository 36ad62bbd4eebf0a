package com.zenvobex.audition;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zenvobex.audition.util.InterviewCacheManager;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the network, toast, push and sign-in libraries and the answer cache
 * database, and holds the few values that screens hand on to each other.
 */
public class InterviewApplication extends Application {

    private static InterviewApplication instance;

    /** The sign-in service of the last login, used again to drop its authorisation on logout. */
    public static UMShareAPI umShareAPI;

    /** Which screen a WeChat payment came from: 1 the mock interview, 2 a report, -1 none. */
    public static int lastErrorCode = -1;

    /** The order number of a running WeChat payment. */
    public static String cachedUserId = "";

    /** The payment type of a running WeChat payment. */
    public static String cachedUserName = "";

    /** 1 while a video question is being recorded, else 0. */
    public static int appStatus = 0;

    public static InterviewApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
        ToastUtils.init(this);
        JPushInterface.init(this);
        UMConfigure.init(this, "YOUR_UMENG_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        umShareAPI = UMShareAPI.get(this);
        InterviewCacheManager.getInstance(this).initDatabase();
    }
}
