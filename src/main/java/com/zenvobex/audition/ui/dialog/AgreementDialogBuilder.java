/*
 * Builds an agreement dialog from a layout and exposes click hooks for its "view complete" area,
 * its agree text and its exit text. The constructor measures the default display. create()
 * inflates the layout, sizes the panel from that measurement and builds the Dialog, so it must run
 * before any setter, show() or dismiss(). Each setter returns this, so calls can be chained before
 * show().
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;

public class AgreementDialogBuilder {
    /**
     * Static, so it holds the size measured by the most recently constructed instance, and every
     * instance's create() reads that shared value.
     */
    private static Point screenSize;
    private Context context;
    private Dialog dialog;
    private LinearLayoutCompat viewCompleteLayout;
    private AppCompatTextView exitText;
    private AppCompatTextView agreeText;

    /**
     * Measures the default display into screenSize. If the window service is unavailable,
     * screenSize keeps whatever an earlier instance stored.
     */
    public AgreementDialogBuilder(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AgreementDialogBuilder create() {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.view_agreement_alertdialog, null);
        final LinearLayoutCompat panelLayout = view.findViewById(R.id.lLayout_bg);

        exitText = view.findViewById(R.id.tv_exit_app);
        agreeText = view.findViewById(R.id.tv_agreed_agreement);
        viewCompleteLayout = view.findViewById(R.id.ll_view_complete);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 调整dialog背景大小
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The panel is 80% of the screen width and 65% of its height, truncated to int. For a 1080
        // x 1920 display that is 864 x 1248 pixels.
        panelLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * screenSize.x), (int) (0.65 * screenSize.y)));
        if (window != null) {
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.dialog_agreement_zoom);
        }
        return this;
    }

    public AgreementDialogBuilder dismiss() {
        dialog.dismiss();
        return this;
    }

    public AgreementDialogBuilder setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public AgreementDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    public AgreementDialogBuilder setViewCompleteClickListener(final View.OnClickListener listener) {
        // With a null listener the area stays clickable but does nothing. The dialog is not
        // dismissed here, so the caller's listener must call dismiss() if the dialog should close.
        viewCompleteLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    public AgreementDialogBuilder setAgreeClickListener(final View.OnClickListener listener) {
        agreeText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    public AgreementDialogBuilder setExitClickListener(final View.OnClickListener listener) {
        exitText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * Returns false when create() has not built the dialog yet, instead of failing.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void show() {
        dialog.show();
    }

}
