/*
 * Builds a permission-status dialog with one icon each for camera, microphone and internet, plus a
 * close icon and an "open all" text. The constructor only keeps the default Display. create()
 * inflates the layout, sizes the panel from that display's width and builds the Dialog, so it must
 * run before any setter, show() or dismiss(). Each permission setter switches its icon between an
 * image shared by all three and an image specific to that permission. Both click setters run the
 * caller's listener and then dismiss the dialog.
 */
package com.zenvobex.audition.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;

public class PermissionDialogBuilder {
    private AppCompatImageView closeImage = null;
    private AppCompatImageView cameraImage = null;
    private AppCompatImageView microphoneImage = null;
    private AppCompatImageView internetImage = null;
    private AppCompatTextView openAllText = null;

    private Context context;
    private Dialog dialog;
    /**
     * Kept so that create() reads the display width at the moment the dialog is built, not at
     * construction.
     */
    private Display display;

    public PermissionDialogBuilder(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
    }

    public PermissionDialogBuilder create(){
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.view_permission_dialog, null);
        final LinearLayoutCompat panelLayout = view.findViewById(R.id.ll_permission_layout);

        closeImage = view.findViewById(R.id.iv_close_hint_permission_dialog);
        cameraImage = view.findViewById(R.id.iv_permission_camera);
        microphoneImage = view.findViewById(R.id.iv_permission_microphone);
        internetImage = view.findViewById(R.id.iv_permission_internet);
        openAllText = view.findViewById(R.id.tv_open_all_permission);

        dialog = new Dialog(context, R.style.AlertDialogStyle);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The panel width is 80% of the display width, truncated to int, so 720 pixels gives 576.
        // The height wraps the content.
        panelLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * display.getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (window != null) {
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.dialog_zoom);
        }
        return this;
    }

    public PermissionDialogBuilder setCameraPermission(boolean isOpen) {
        // true selects R.mipmap.dakaiquanxian, the same image the microphone and internet setters
        // use. false selects the camera-specific image.
        if (isOpen) {
            cameraImage.setImageResource(R.mipmap.dakaiquanxian);
        } else {
            cameraImage.setImageResource(R.mipmap.jiancexiangji);
        }
        return this;
    }

    public PermissionDialogBuilder setMicrophonePermission(boolean isOpen) {
        if (isOpen) {
            microphoneImage.setImageResource(R.mipmap.dakaiquanxian);
        } else {
            microphoneImage.setImageResource(R.mipmap.jiancehuatong);
        }
        return this;
    }

    public PermissionDialogBuilder setInternetPermission(boolean isOpen) {
        if (isOpen) {
            internetImage.setImageResource(R.mipmap.dakaiquanxian);
        } else {
            internetImage.setImageResource(R.mipmap.jiancewangluo);
        }
        return this;
    }

    public PermissionDialogBuilder dismiss() {
        dialog.dismiss();
        return this;
    }

    public PermissionDialogBuilder setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    /**
     * The caller's listener runs first and the dialog is dismissed afterwards, so the listener
     * runs while the dialog is still showing.
     */
    public PermissionDialogBuilder setCloseClickListener(final View.OnClickListener listener) {
        closeImage.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        return this;
    }

    public PermissionDialogBuilder setOpenAllClickListener(final View.OnClickListener listener) {
        openAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Calls dismiss() whenever the dialog has been created, without checking isShowing(). Before
     * create() it does nothing.
     */
    public void dismissIfShowing() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
