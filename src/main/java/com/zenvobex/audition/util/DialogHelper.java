/*
 * Shows and dismisses two kinds of dialog, a message dialog and a confirm dialog, for one Context.
 * Each kind lives in its own field. It is built on the first show and reused by later shows until
 * its dismiss method runs. Dismissing clears the field, so the next show builds a new one. Each
 * show method applies only the non-empty texts and the given listeners, then shows the dialog. Any
 * exception is printed and swallowed, so the caller gets no error when a show fails.
 */
package com.zenvobex.audition.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import small.sleep.latte.ui.dialog.CommonAlertDialog;
import small.sleep.latte.ui.dialog.MessageDialog;

public class DialogHelper {

    /**
     * Null until the first showMessageDialog call, and null again after dismissMessageDialog.
     */
    private MessageDialog messageDialog = null;
    private Context context;
    private CommonAlertDialog confirmDialog = null;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示消息对话框
     *
     * @param title     标题
     * @param msg       消息
     * @param msgAlign  消息对齐方式，为 -1 时居中
     * @param cancel    是否可以取消
     * @param btnLeft   左按钮文本
     * @param listLeft  左按钮事件
     * @param btnRight  右按钮文本
     * @param listRight 右按钮事件
     */
    public void showMessageDialog(String title, String msg, int msgAlign, boolean cancel, String btnLeft, View.OnClickListener listLeft, String btnRight, View.OnClickListener listRight) {
        try {
            if (messageDialog == null) {
                messageDialog = new MessageDialog(context);
            }

            // reset() runs on every show, including a reused instance, before this call's title,
            // message and buttons are applied.
            messageDialog.reset();
            if (!TextUtils.isEmpty(title))
                messageDialog.setTitle(title);
            if (!TextUtils.isEmpty(msg))
                messageDialog.setMessage(msg);
            // Only -1 makes a gravity call here; any other value leaves the gravity untouched by
            // this method.
            if (msgAlign == -1)
                messageDialog.setMessageGravity(Gravity.CENTER);
            messageDialog.setCancelable(cancel);
            // An empty text skips that button and its listener. The right (positive) button is set
            // before the left (negative) one.
            if (!TextUtils.isEmpty(btnRight))
                messageDialog.setPositiveButton(btnRight, listRight);
            if (!TextUtils.isEmpty(btnLeft))
                messageDialog.setNegativeButton(btnLeft, listLeft);
            messageDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示确认对话框
     *
     * @param title     标题
     * @param cancel    是否可以取消
     * @param btnLeft   左按钮文本
     * @param listLeft  左按钮事件
     * @param btnRight  右按钮文本
     * @param listRight 右按钮事件
     * @param listMsg   内容按钮监听器
     */
    public void showConfirmDialog(String title, boolean cancel, String btnLeft, View.OnClickListener listLeft, String btnRight, View.OnClickListener listRight, View.OnClickListener listMsg) {
        try {
            if (confirmDialog == null) {
                confirmDialog = new CommonAlertDialog(context);
            }

            // create() runs on every show, including a reused instance, before the title and
            // buttons are applied.
            confirmDialog.create();

            if (!TextUtils.isEmpty(title))
                confirmDialog.setTitle(title);
            confirmDialog.setCancelable(cancel);
            if (!TextUtils.isEmpty(btnRight))
                confirmDialog.setPositiveButton(btnRight, listRight);
            if (!TextUtils.isEmpty(btnLeft))
                confirmDialog.setNegativeButton(btnLeft, listLeft);
            // A null listener leaves the message click handler unset.
            if (listMsg != null)
                confirmDialog.setMessageClickListener(listMsg);
            confirmDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭确认框
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            // Clearing the field makes the next showConfirmDialog construct a new dialog instead
            // of reusing this one.
            confirmDialog = null;
        }
    }


    /**
     * Returns false when no message dialog exists, including right after dismissMessageDialog.
     */
    public boolean isMessageDialogShowing() {
        if (messageDialog != null) {
            return messageDialog.isShowing();
        }

        return false;
    }


    /**
     * 关闭消息框
     */
    public void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

}
