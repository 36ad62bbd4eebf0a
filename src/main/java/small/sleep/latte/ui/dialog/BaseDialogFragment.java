/*
 * Hosts a dialog as a fragment. Its content is inflated from getLayoutRes() when that is positive,
 * and otherwise comes from createView(). Once the view exists, the dialog loses its title bar and
 * gets its cancel rules. onStart reports the dialog to DialogManager and styles the window from
 * overridable hooks: transparent background, optional animation, size, dim and gravity. onDestroy
 * reports the end to the same manager, so shown and destroyed calls arrive in pairs. Subclasses
 * change the defaults by overriding the protected hooks.
 */
package small.sleep.latte.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import small.sleep.latte.ui.dialog.DialogSupport.DialogManager;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Stays null when no layout is given and createView() returns null, and onCreateView then
     * returns null.
     */
    private View contentView = null;

    /**
     * create the view directly, used when no layout res is given
     */
    protected abstract View createView();

    /**
     * view layout
     *
     * @return greater than 0; otherwise createView() provides the view.
     */
    protected abstract int getLayoutRes();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout wins; createView() is consulted only when getLayoutRes() is zero or negative.
        if (getLayoutRes() > 0) {
            contentView = inflater.inflate(getLayoutRes(), container, false);
        } else if (createView() != null) {
            contentView = createView();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(isCancelable());
            // 点击空白处是否能够取消掉
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            // 取消掉键盘的返回键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only a back-key press while the fragment is not cancelable, so back
                    // is swallowed. Any other key, or any key while cancelable, returns false and
                    // normal handling continues.
                    return keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && !isCancelable();
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported before the null checks, so the manager hears of every start even when no dialog
        // or window is available to style.
        DialogManager.getInstance().onDialogShown(this);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the content view's own background and shape show
        // instead of the default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An animation id of 0 or less leaves the theme's window animation as it is.
        if (getAnimationStyle() > 0) {
            window.setWindowAnimations(getAnimationStyle());
        }
        WindowManager.LayoutParams attributes = window.getAttributes();

        // Any non-positive width falls back to WRAP_CONTENT. MATCH_PARENT (-1) therefore still
        // ends up wrapped, and the default from getWidth() (-2) takes this branch too.
        if (getWidth() > 0) {
            attributes.width = getWidth();
        } else {
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (getHeight() > 0) {
            attributes.height = getHeight();
        } else {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        attributes.dimAmount = getDimAmount();
        attributes.gravity = getGravity();
        // The attributes are written back so the edited size, dim and gravity take effect.
        window.setAttributes(attributes);
    }

    protected View getContentView() {
        return contentView;
    }

    /**
     * Defaults to true, so a tap outside the window cancels the dialog unless a subclass returns
     * false.
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * width
     */
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * height
     */
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * dimAmount: 0.0f - 1.0f
     * 0.0f: Dialog以外的区域不变暗
     * 1.0f: Dialog以外的区域变成全暗
     *
     * @return float
     */
    public float getDimAmount() {
        // The default 0.2 darkens everything outside the dialog by a fifth.
        return 0.2F;
    }

    /**
     * gravity
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * animation style
     */
    protected int getAnimationStyle() {
        // Returning 0 means onStart never calls setWindowAnimations.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onDialogShown call made in onStart.
        DialogManager.getInstance().onDialogDestroyed();
    }
}
