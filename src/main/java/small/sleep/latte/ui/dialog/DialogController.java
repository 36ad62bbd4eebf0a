/*
 * Holds the configuration and button wiring for a BaseDialog. DialogParams collects builder
 * values, and applyTo copies them into a controller; it requires either a layout resource or a
 * view. Package-private getters expose size, dim, gravity, animation and cancel settings to the
 * dialog. bindView and setupViews find fixed view ids in the dialog view and set texts and
 * visibility. They send both buttons through one click listener, which passes the dialog to the
 * positive or negative callback.
 */
package small.sleep.latte.ui.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvobex.audition.R;

import java.lang.ref.WeakReference;

import small.sleep.latte.ui.dialog.BaseDialog.OnDialogButtonClickListener;

public class DialogController {
    public static class DialogParams {
        Context context;
        FragmentManager fragmentManager;

        int animationStyle;
        public int gravity = Gravity.CENTER;
        float dimAmount = 0.2f;
        boolean cancelable = true;
        /**
         * Unlike BaseDialogFragment's default of true, this defaults to false.
         */
        boolean canceledOnTouchOutside = false;
        int layoutRes;
        View view;
        String title;
        String content;
        String negativeText;
        String positiveText;
        boolean showPositive;
        boolean showNegative;
        OnDialogButtonClickListener positiveListener;
        OnDialogButtonClickListener negativeListener;
        int width;
        int height;

        void applyTo(DialogController controller) {
            controller.dimAmount = dimAmount;
            controller.gravity = gravity;
            controller.cancelable = cancelable;
            controller.canceledOnTouchOutside = canceledOnTouchOutside;
            controller.animationStyle = animationStyle;
            controller.title = title;
            controller.content = content;
            controller.negativeText = negativeText;
            controller.positiveText = positiveText;
            controller.showNegative = showNegative;
            controller.showPositive = showPositive;
            controller.positiveListener = positiveListener;
            controller.negativeListener = negativeListener;
            // A layout resource takes precedence over a view; with neither, applyTo throws
            // IllegalArgumentException after the other fields are already copied.
            if (layoutRes > 0) {
                controller.setLayoutRes(layoutRes);
            } else if (view != null) {
                controller.setDialogView(view);
            } else {
                throw new IllegalArgumentException("Dialog View can't be null");
            }
            // Width and height are copied only when positive, so the controller otherwise keeps 0.
            if (width > 0) {
                controller.width = width;
            }
            if (height > 0) {
                controller.height = height;
            }
        }
    }

    private int animationStyle;
    private int layoutRes;
    private int width;
    private int height;
    private float dimAmount = 0.2f;
    private int gravity = Gravity.CENTER;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside;
    private View dialogView;
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private boolean showPositive;
    private boolean showNegative;
    private OnDialogButtonClickListener positiveListener;
    private OnDialogButtonClickListener negativeListener;
    private Button positiveButton, negativeButton;

    int getAnimationStyle() {
        return animationStyle;
    }

    int getLayoutRes() {
        return layoutRes;
    }

    void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    boolean isCancelable() {
        return cancelable;
    }

    boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * Weakly held, so clicks that arrive after the dialog is collected do nothing.
     */
    private WeakReference<BaseDialog> dialogRef;

    DialogController(BaseDialog dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    public void setDialogView(View view) {
        this.dialogView = view;
    }

    View getDialogView() {
        return dialogView;
    }

    /**
     * Uses the texts, flags and listeners stored by applyTo; if applyTo has not run, every one of
     * them is null or false.
     */
    public void bindView(View view) {
        this.setDialogView(view);

        this.setupViews(positiveListener, negativeListener, title, content, showNegative, negativeText, showPositive, positiveText);

    }

    /**
     * Returns quietly when no dialog view is set. Otherwise it overwrites the stored listeners
     * with the arguments, and clickListener uses those.
     */
    void setupViews(OnDialogButtonClickListener positiveListener, OnDialogButtonClickListener negativeListener, String title, String content,boolean showNegative , String negativeText ,boolean showPositive,String positiveText) {
        if (dialogView == null) {
            return;
        }
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;

        positiveButton = dialogView.findViewById(R.id.btn_ok);
        negativeButton = dialogView.findViewById(R.id.btn_cancel);

        // The positive button is configured only when its text is non-empty. With empty text it
        // keeps its layout state, gets no click handler, and showPositive is ignored. The negative
        // button is configured whatever its text.
        if (positiveButton != null && !TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(showPositive?View.VISIBLE:View.GONE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(clickListener);
        }
        if (negativeButton != null) {
            negativeButton.setVisibility(showNegative?View.VISIBLE:View.GONE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(clickListener);
        }
        TextView titleView = dialogView.findViewById(R.id.dialog_title);
        TextView contentView = dialogView.findViewById(R.id.dialog_content);

        if (titleView != null) {
            // A null or empty title hides the view; the content view below follows the same rule.
            titleView.setVisibility(TextUtils.isEmpty(title)
                    ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
        if (contentView != null) {
            contentView.setVisibility(TextUtils.isEmpty(content) ?
                    View.GONE : View.VISIBLE);
            contentView.setText(content);
        }

    }

    /**
     * One listener serves both buttons and tells them apart by identity with the fields found in
     * setupViews. Neither path dismisses the dialog.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on any other view fall through both branches and do nothing.
            if (v == negativeButton) {
                if (dialogRef.get() == null) {
                    return;
                }
                if (negativeListener != null){
                    negativeListener.onClick(dialogRef.get());
                }
                return;
            } else if (v == positiveButton) {
                if (dialogRef.get() == null) {
                    return;
                }
                if (positiveListener != null){
                    positiveListener.onClick(dialogRef.get());
                }
            }
        }
    };
}
