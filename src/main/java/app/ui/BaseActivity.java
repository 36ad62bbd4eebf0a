/*
 * Base for swipe-back screens. onCreate sets the layout from getLayoutId, binds views with
 * ButterKnife, applies immersive status-bar styling if isImmersionEnabled allows it, and then runs
 * the initData, initListeners and initCallbacks hooks in that order. One loading dialog is created
 * on first use and reused after that. onDestroy dismisses the dialog and unbinds the views.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvobex.audition.ui.dialog.LoadingDialogUtil;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends me.imid.swipebacklayout.lib.app.SwipeBackActivity {
    public Activity activity;
    private Unbinder unbinder = null;
    private InputMethodManager inputMethodManager;
    private Dialog loadingDialog = null;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // inflated content.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (isImmersionEnabled()){
            initImmersionBar();
        }
        // The hooks run after binding, so subclasses can use bound views in them.
        initData();
        initListeners();
        initCallbacks();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is dropped, so it is not left showing on a
        // destroyed window.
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
     * The first call creates the dialog and later calls reuse it, so repeated shows with new text
     * never stack dialogs.
     */
    public void showLoadingDialog(String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.create(activity);
        }
        LoadingDialogUtil.showWithMessage(loadingDialog, loadingText);
    }

    /**
     * The instance is kept after dismissing, so the next showLoadingDialog reuses it.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            LoadingDialogUtil.dismissDialog(loadingDialog);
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
        // Subclasses may override this to change the style; here it asks for a dark status-bar
        // font.
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isImmersionEnabled()) {
            // Styling is applied again after a configuration change such as rotation.
            ImmersionBar.with(this).init();
        }

    }

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected void initCallbacks() {

    }


    @Override
    public void finish() {
        // Calls hideKeyboard after super.finish so that the soft keyboard closes as the screen
        // goes.
        super.finish();
        // 隐藏软件盘
        hideKeyboard();
    }

    /**
     * Needs the focused view's window token, so nothing happens when no view has focus. The
     * manager is fetched once and cached until onDestroy clears it.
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
        for (BaseFragment fragment : fragments)
            if (fragment != null) {
                ft.hide(fragment);
            }
    }

}
