/*
 * Builds a confirm-style dialog with an optional title, up to two buttons, a divider and a close
 * icon. create() inflates the layout, sizes the panel from the display size shared across
 * instances, and hides the title, the buttons and the divider. The setters fill in text and
 * listeners and record what was configured in three flags. show() runs updateButtons(), which
 * turns those flags into visibility and background choices, so the setters take effect only when
 * called after create() and before show(). The wrapped button listeners never dismiss the dialog;
 * only the fallback button does, and it appears when neither button was set.
 */
package com.zenvobex.audition.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;

public class TerminationDialogBuilder {
    private static Point screenSize;
    private Context context;
    private Dialog dialog;
    /**
     * These flags record which parts the caller configured. updateButtons() reads them at show()
     * time to decide what becomes visible.
     */
    private boolean titleSet = false, positiveSet = false, negativeSet = false;
    private AppCompatTextView titleText;
    private AppCompatButton positiveButton, negativeButton;
    private AppCompatImageView dividerImage, closeImage;

    public TerminationDialogBuilder(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
        }
    }

    public TerminationDialogBuilder create() {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.view_termination_alertdialog, null);
        final LinearLayoutCompat panelLayout = view.findViewById(R.id.lLayout_bg);
        titleText = view.findViewById(R.id.txt_title);
        closeImage = view.findViewById(R.id.iv_close_dialog);
        // Every optional part starts hidden, so only the parts configured before show() appear.
        titleText.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerImage = view.findViewById(R.id.img_line);
        dividerImage.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 调整dialog背景大小
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The panel width is 80% of the shared screen width, truncated to int, so 1080 pixels
        // gives 864. The height wraps the content.
        panelLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * screenSize.x), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (window != null) {
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.dialog_zoom);
        }
        return this;
    }

    public TerminationDialogBuilder setTitle(String title) {
        titleSet = true;
        // An empty string is replaced by a fixed default text. A null title is not equal to "", so
        // it goes to setText unchanged.
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public TerminationDialogBuilder dismiss() {
        dialog.dismiss();
        return this;
    }

    public TerminationDialogBuilder setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public TerminationDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    public TerminationDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        negativeSet = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    public TerminationDialogBuilder setCloseClickListener(final View.OnClickListener listener) {
        closeImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    public TerminationDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * The title becomes visible only if setTitle was called. Buttons follow four cases. With
     * neither set, a single positive button shows the default text and only dismisses. With both
     * set, both buttons show with left and right backgrounds and the divider. With exactly one
     * set, only that button shows, with the single-button background.
     */
    private void updateButtons() {
        if (titleSet) {
            titleText.setVisibility(View.VISIBLE);
        }

        if (!positiveSet && !negativeSet) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            // No positive listener was ever set in this case, so this one gives the fallback
            // button its only way to close the dialog.
            positiveButton.setOnClickListener(v -> dialog.dismiss());
        }

        if (positiveSet && negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            dividerImage.setVisibility(View.VISIBLE);
        }

        if (positiveSet && !negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!positiveSet && negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * updateButtons() runs just before showing, so the layout reflects every setter called so far.
     * A later show() applies it again.
     */
    public void show() {
        updateButtons();
        dialog.show();
    }
}
