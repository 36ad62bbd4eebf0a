/*
 * Creates, shows and hides a small centered loading dialog. create() inflates the loading layout
 * into a dialog that the back key can cancel but an outside touch cannot. It also sizes the
 * dialog's window to wrap its content. showWithMessage() fills the message view and shows the
 * dialog, and dismissDialog() closes it only when it is non-null and currently showing.
 */
package com.zenvobex.audition.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvobex.audition.R;

public class LoadingDialogUtil {
    public LoadingDialogUtil() {
    }

    public static Dialog create(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view

        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);//返回控制
        loadingDialog.setCanceledOnTouchOutside(false); //不可以使用外部点击控制取消

        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));//设置布局

        Window window = loadingDialog.getWindow();//获取窗口对象
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();//获取弹出窗口的值
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);//重新赋值窗口数据
        }
        return loadingDialog;
    }

    /**
     * The dialog must hold the layout inflated by create(), because the message view is looked up
     * by id and cast to AppCompatTextView.
     */
    public static void showWithMessage(Dialog dialog, String message) {
        // The text goes to the message view of the dialog that is passed in.
        ((AppCompatTextView) dialog.findViewById(R.id.tv_wait_message)).setText(message); // 提示信息
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
