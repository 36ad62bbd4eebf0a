package com.zenvobex.audition.activities.main.mine.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.zenvobex.audition.widget.SettingBar;

/**
 * A breakdown of what this code does:
 * 代码做了什么:
 * <p>
 * 1. Finds the root view of the activity's window / 找到 Activity 窗口的 root view
 * 2. Binds the view of id R.id.iv_user_layout_head to mCompatImageBack and sets an onClick listener / 绑定 id R.id.iv_user_layout_head 到 mCompatImageBack，设置 onClick 事件
 * 3. Binds the view of id R.id.iv_user_layout_title to mTxtTitle / 绑定 id R.id.iv_user_layout_title 到 mTxtTitle
 * 4. Binds the view of id R.id.parent_view_setting to mParentView / 绑定 id R.id.parent_view_setting 到 mParentView
 * 5. Binds the view of id R.id.sb_message_management to mSbMessageManagement and sets an onClick listener / 绑定 id R.id.sb_message_management 到 mSbMessageManagement，设置 onClick 事件
 * 6. Binds the view of id R.id.sb_version_update_message and sets an onClick listener / 绑定 id R.id.sb_version_update_message，设置 onClick 事件
 * 7. Binds the view of id R.id.sb_exit_audition and sets an onClick listener / 绑定 id R.id.sb_exit_audition，设置 onClick 事件
 * 8. Releases the target binding and sets its fields to null / 释放目标绑定，并将其字段设置为 null
 */
public class MySettingActivity_ViewBinding implements Unbinder {
    private MySettingActivity target;
    private View backView;
    private View messageManagementView;
    private View versionUpdateView;
    private View exitView;

    @UiThread
    public MySettingActivity_ViewBinding(MySettingActivity target) {
        // Searches the whole window, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
        this.target = target;
        // One lookup serves both the field and the click listener. The text names both in the
        // error thrown if the id is missing.
        View view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "field 'mCompatImageBack' and method 'onClickSetting'");
        // Throws if the view is not an AppCompatImageView.
        target.mCompatImageBack = Utils.castView(view, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSetting(view);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
        // This is bound as a plain View, so no type check happens here.
        target.mParentView = Utils.findRequiredView(source, R.id.parent_view_setting, "field 'mParentView'");
        view = Utils.findRequiredView(source, R.id.sb_message_management, "field 'mSbMessageManagement' and method 'onClickSetting'");
        target.mSbMessageManagement = Utils.castView(view, R.id.sb_message_management, "field 'mSbMessageManagement'", SettingBar.class);
        messageManagementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSetting(view);
            }
        });
        // This view and the exit view get no field. They are kept only so unbind() can remove
        // their listeners.
        view = Utils.findRequiredView(source, R.id.sb_version_update_message, "method 'onClickSetting'");
        versionUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSetting(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_exit_audition, "method 'onClickSetting'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSetting(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MySettingActivity target = this.target;
        // Calling unbind() twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCompatImageBack = null;// 为 activity 中设置 空 view
        target.mTxtTitle = null;
        target.mParentView = null;
        target.mSbMessageManagement = null;
        // Each listener captures the activity, so removing them lets it be collected once unbound.
        backView.setOnClickListener(null);// 清除 view 的单击侦听器
        backView = null;
        messageManagementView.setOnClickListener(null);
        messageManagementView = null;
        versionUpdateView.setOnClickListener(null);
        versionUpdateView = null;
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
