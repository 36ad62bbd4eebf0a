/*
 * Keeps a process-wide singleton holding a stack of activities that callers push and later finish
 * one at a time, by class or all at once. It caches the app's version name and code in static
 * fields after the first successful read. It also provides a click debounce, dotted version
 * comparison, an app restart and a running-service check. The stack is created by the first
 * pushActivity, and the other stack methods read it directly, so at least one push must come
 * before them.
 */
package com.zenvobex.audition.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenvobex.audition.InterviewApplication;

import java.util.List;
import java.util.Stack;

/**
 * 应用管理类
 */
public class AppManager {
    /**
     * 单击控件间隔
     */
    private final static int CLICK_INTERVAL_MS = 500;

    /**
     * An empty or blank value means no version name has been read yet, so each call retries until
     * a non-blank name is found.
     */
    private static String versionName = "";
    /**
     * A value of 0 means not read or failed, and the next call reads the package again.
     */
    private static int versionCode = 0;

    /**
     * Held on the singleton, so one click time is shared by every caller.
     */
    private long lastClickTime = 0L;

    /**
     * 管理应用内所有前台显示Activity
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    /**
     * AppManager单例实例化
     */
    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 将Activity添加到Activity堆栈中
     */
    public void pushActivity(Activity activity) {
        // The stack is created lazily on the first push.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity(堆栈中栈顶)
     */
    public Activity currentActivity() {
        // Throws NoSuchElementException when the stack is empty, so an activity must be on the
        // stack before this is called.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity
     */
    public void finishTopActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity并将其移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed before finish so that the stack no longer lists it once it
            // is finishing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束堆栈中第一个属于指定类的Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        // Returning right after the first match stops the loop from continuing over a stack that
        // finishActivity has just changed.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                return;
            }
        }
    }

    /**
     * 结束所有的Activity，循环遍历Stack结束所有显示的Activity
     */
    public void finishAllActivities() {
        int size = activityStack.size();
        // Finishing by index without calling finishActivity leaves the stack unchanged during the
        // loop, and it is cleared once at the end.
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 版本号
     */
    public String getVersionName() {
        if (versionName == null || versionName.trim().isEmpty()) {
            String packageName = InterviewApplication.getInstance().getPackageName();
            try {
                PackageInfo packInfo = InterviewApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
                versionName = packInfo.versionName;
            } catch (Throwable e) {
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * 版本编号
     */
    public int getVersionCode() {
        // A positive cached code is returned without asking the package manager again.
        if (versionCode > 0) {
            return versionCode;
        }
        String packageName = InterviewApplication.getInstance().getPackageName();
        try {
            PackageInfo packInfo = InterviewApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packInfo.versionCode;
        } catch (Throwable e) {
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * 判断是否快速点击，返回true视为快速点击
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean fastClick;
        // With a 500 ms interval, a second click 500 ms after the first counts as fast and one 501
        // ms after does not.
        if (currentTime - lastClickTime <= AppManager.CLICK_INTERVAL_MS) {
            fastClick = true;
        } else {
            fastClick = false;
        }
        // The time is updated even for a fast click, so steady rapid tapping keeps counting as
        // fast.
        lastClickTime = currentTime;
        return fastClick;
    }

    /**
     * Compares dotted version names part by part as whole numbers, a missing part counting as 0:
     * "1.10" is above "1.9" and "1.0.1" above "1.0". Returns a negative number, 0 or a positive
     * number as first is below, equal to or above second.
     */
    public static int compareVersions(String first, String second) {
        // The split is on a literal dot, and Integer.parseInt throws NumberFormatException for a
        // part such as "0-beta". A trace: "2.1" against "2.1.0" compares 2 with 2, 1 with 1 and 0
        // with a missing 0, so it returns 0.
        String[] firstParts = first.trim().split("\\.");
        String[] secondParts = second.trim().split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Integer.compare(firstPart, secondPart);
            }
        }
        return 0;
    }

    /**
     * 重启应用程序
     *
     * @param context context
     */
    public void restartApp(Context context) {
        try {
            // Activities are finished before the process exits. An exception is only printed, so
            // they may already be finished when it is.
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查服务是否运行
     *
     * @param className 服务类名称
     * @return `true`为已经运行或者为搜索到。`false`为未运行
     */
    public boolean isServiceRunning(String className, Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        // An empty or null service list means nothing matches.
        if (services == null || services.size() == 0) return false;

        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            // The fully qualified class name must match exactly.
            if (className.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
