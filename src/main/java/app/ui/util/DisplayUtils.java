/*
 * Helpers for Android display work: toggling the fullscreen window flag, reading screen size,
 * converting between dp, sp and px, finding status and navigation bar heights, and giving a view
 * fresh layout params that place it below the status bar. Each layout helper creates params of one
 * layout class (LinearLayoutCompat, RelativeLayout or FrameLayout), so the target view's parent
 * should be of the matching kind. Their top margin is the status bar height in pixels plus an
 * optional offset. setMargins rewrites all four margins, so the zero left and top margins set just
 * before it are overwritten.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

/**
 * @ClassName DisplayUtils
 */
public class DisplayUtils {

    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Passing the flag as both value and mask sets FLAG_FULLSCREEN and leaves every other
        // window flag unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //获取屏幕宽度
    public static int getScreenWidth() {
        // System resources need no context, so these two helpers can run anywhere, but they ignore
        // any per-context configuration.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    //获取屏幕高度
    public static int getScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp转成px
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 3 dp
        // at density 1.5 is 4.5, and adding 0.5 gives 5 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转成dp
     */
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 3 is 33.33; adding 0.5 and truncating gives 33 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * sp转成px
     */
    public static int spToPx(Context context, float sp) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the same sp gives more pixels
        // when that setting is larger, unlike dpToPx.
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so 0 is returned in that case.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //反射的方式获取到状态栏的高度
    public static int getStatusBarHeightByReflection(Context context) {
        // Stays -1 if any step of the reflective lookup throws, such as a missing class or field.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The static field holds a resource id; it is read through its string form and then
            // resolved to pixels the same way getStatusBarHeight does.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取底部虚拟按键的高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The resource must exist on the device, because an id of 0 reaches getDimensionPixelSize,
        // which then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断手机有没有底部的虚拟键
     */
    public static boolean hasNavigationBar(Activity activity) {
        //判断当前的是否有底部的虚拟键
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out space taken by system decorations while getRealSize does not, so
        // heights such as 2400 and 2280 mean 120 px are taken vertically. Only y is compared, so a
        // bar at the side gives false.
        return realSize.y != size.y;
    }

    public static void applyTitleBarParams(Context context, View titleLayout) {
        // Uses the full screen width and a fixed 48 dp height, for example 144 px at density 3.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(getScreenWidth(), dpToPx(context, 48));
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context), 0, 0);
        titleLayout.setLayoutParams(params);
    }

    public static void applyTopOffsetParams(Context context, View titleLayout, int offset) {
        // Here offset is added as raw pixels, whereas
        // applyStatusBarMarginWithOffset converts its offset from dp.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a status bar of 72 px and an offset of 20, the top margin is 92 px on any density.
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context) + offset, 0, 0);
        titleLayout.setLayoutParams(params);
    }

    public static void applyRelativeTitleBarParams(Context context, View titleLayout) {
        // Same sizes as applyTitleBarParams, but for a view inside a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth(), dpToPx(context, 48));
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context), 0, 0);
        titleLayout.setLayoutParams(params);
    }

    public static void applyStatusBarMargin(Context context, View statusBarLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context), 0, 0);
        statusBarLayout.setLayoutParams(params);
    }

    public static void applyStatusBarMarginWithOffset(Context context, View statusBarLayout, int offset) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Here offset is in dp: a 72 px status bar plus 10 dp at density 3 gives a top margin of
        // 102 px.
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context) + dpToPx(context, offset), 0, 0);
        statusBarLayout.setLayoutParams(params);
    }


    public static void applyCenteredFrameParams(Context context, View widthTitleLayout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        // gravity on FrameLayout params positions the child within its parent; here it centres the
        // child horizontally.
        params.topMargin = 0;
        //居中
        params.gravity = Gravity.CENTER_HORIZONTAL;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context), 0, 0);
        widthTitleLayout.setLayoutParams(params);
    }

    public static void applyCenteredRelativeParams(Context context, View widthTitleLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RelativeLayout centres a child through a rule instead of gravity.
        params.leftMargin = 0;
        params.topMargin = 0;
        //居中
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context), 0, 0);
        widthTitleLayout.setLayoutParams(params);
    }


    public static void applyLinearOffsetParams(Context context, View widthTitleLayout, int offset) {
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal gravity on LinearLayout params takes effect when the parent is vertical.
        params.leftMargin = 0;
        params.topMargin = 0;
        //居中
        params.gravity = Gravity.CENTER_HORIZONTAL;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context) + dpToPx(context, offset), 0, 0);
        widthTitleLayout.setLayoutParams(params);
    }

    public static void applyLinearStatusBarParams(Context context, View widthTitleLayout) {
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed 77 dp adds 231 px at density 3 below the status bar.
        params.leftMargin = 0;
        params.topMargin = 0;
        //动态获取状态栏的高度
        params.setMargins(0, getStatusBarHeight(context) + dpToPx(context, 77), 0, 0);
        //居中
        params.gravity = Gravity.CENTER_HORIZONTAL;
        widthTitleLayout.setLayoutParams(params);
    }


    public static int getColorValue(Context context, @ColorRes int color) {
        // Returns the resolved colour value, not the resource id.
        return ContextCompat.getColor(context, color);
    }

    public static Drawable getDrawableRes(Context context, @DrawableRes int drawable) {
        return ContextCompat.getDrawable(context, drawable);
    }


    public static String getStringRes(Context context, int stringRes) {
        // An unknown id throws Resources.NotFoundException.
        return context.getResources().getString(stringRes);
    }
}
