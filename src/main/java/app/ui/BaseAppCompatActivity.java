/*
 * Base for AppCompat screens. onCreate sets the layout, binds views with ButterKnife, applies
 * status-bar styling if enabled, and then runs initData, initListeners, initSavedState (given the
 * restore bundle) and initCallbacks in that order. Subclasses share one lazily created loading
 * dialog. onDestroy dismisses it and unbinds the views, and finish hides the soft keyboard.
 * isAppInBackground reports whether this app's process is in the foreground.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.lib.core.util.log.LogUtils;
import com.zenvobex.audition.ui.dialog.LoadingDialogUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    public Activity activity;

    private InputMethodManager inputMethodManager;
    private Dialog loadingDialog = null;
    private Unbinder unbinder = null;


    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Content must exist before ButterKnife.bind can find the annotated views.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (isImmersionEnabled()){
            initImmersionBar();
        }
        initData();
        initListeners();
        // savedInstanceState is null on a fresh start, so overrides must handle null. It runs
        // after listeners are set up and before initCallbacks.
        initSavedState(savedInstanceState);
        initCallbacks();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is dropped, so no dialog outlives the
        // activity's window.
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
        inputMethodManager = null;
        if (isImmersionEnabled()) {
            ImmersionBar.with(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 是否可以使用沉浸式，默认为true
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * 沉浸式状态栏初始化
     * 如果需要额外定制 setStatusBarDarkFont
     * 重写改方法
     */
    protected void initImmersionBar() {
        // Default styling, with no dark-font request; subclasses override this to customise it.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isImmersionEnabled()) {
            // Status-bar styling is applied again after a configuration change.
            ImmersionBar.with(this).init();
        }

    }

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected void initCallbacks() {

    }


    public void showLoadingDialog(String loadingText) {
        if (loadingDialog == null) {
            // The dialog is built on the first call only; later calls just change its message and
            // show it again.
            loadingDialog = LoadingDialogUtil.create(activity);
        }
        LoadingDialogUtil.showWithMessage(loadingDialog, loadingText);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The instance is kept so that a later show reuses it.
            LoadingDialogUtil.dismissDialog(loadingDialog);
        }
    }


    protected void initSavedState(Bundle savedInstanceState) {
    }

    /**
     * Finds the process whose name equals the package name. Any importance other than
     * IMPORTANCE_FOREGROUND counts as background, so IMPORTANCE_VISIBLE (200) gives true and
     * IMPORTANCE_FOREGROUND (100) gives false. If no process matches, it returns false.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LogUtils.log("此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtils.log("处于后台" + appProcess.processName);
                    return true;
                } else {
                    LogUtils.log("处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // 隐藏软件盘
        hideKeyboard();
    }

    /**
     * Without a focused view there is no window token, so the keyboard is left as it is. The
     * manager is cached until onDestroy clears it.
     */
    public void hideKeyboard() {
        View v = getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (v != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Null fragments are skipped; the rest go to ft.hide in argument order.
     */
    public void hideFragments(FragmentTransaction ft, BaseFragment... fragments) {
        // The same transaction receives every hide call, so the caller still has to commit it.
        for (BaseFragment fragment : fragments)
            if (fragment != null) {
                ft.hide(fragment);
            }
    }


}
