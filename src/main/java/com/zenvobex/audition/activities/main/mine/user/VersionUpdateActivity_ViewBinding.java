/*
 * Connects VersionUpdateActivity's annotated fields and click handler to the views of its layout,
 * and undoes this in unbind. The constructor looks up each view under the given root and stores
 * four of them in the activity's fields. It also attaches a debounced listener to five clickable
 * views, and each listener forwards to onClickProtocolMsg. Those clickable views are kept here as
 * well, so that unbind can detach their listeners. unbind may run once; it clears the activity's
 * fields and these references.
 */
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

/**
 * A breakdown of what this code does:
 * 代码做了什么:
 * <p>
 * 1. Class name is VersionUpdateActivity_ViewBinding / 类名是 VersionUpdateActivity_ViewBinding
 * 2. Implements Unbinder / 实现“Unbinder”
 * 3. Target is VersionUpdateActivity / 目标是 VersionUpdateActivity
 * 4. backView is a View with onClick listener / backView 是一个带有 onClick 监听器的 View
 * 5. Binds iv_user_layout_head, tv_service_protocol, tv_protection_user_info, sb_version_update and sb_go_score to target / 绑定 iv_user_layout_head, tv_service_protocol, tv_protection_user_info, sb_version_update 和 sb_go_score 到 target
 * 6. Unbinds target via unbind() method / 通过 unbind() 方法解绑 target
 */
public class VersionUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind sees this and throws.
     */
    private VersionUpdateActivity target;
    /**
     * The five clickable views are held only so that unbind can remove their listeners.
     */
    private View backView;
    private View serviceProtocolView;
    private View protectionView;
    private View updateView;
    private View scoreView;

    /**
     * Uses the activity window's decor view as the root, so views anywhere in the activity's
     * layout can be found.
     */
    @UiThread
    public VersionUpdateActivity_ViewBinding(VersionUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VersionUpdateActivity_ViewBinding(final VersionUpdateActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing, and castView throws if the view is not an
        // AppCompatImageView. A layout mismatch therefore fails here at bind time instead of
        // later.
        View view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "field 'mCompatImageBack' and method 'onClickProtocolMsg'");
        target.mCompatImageBack = Utils.castView(view, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
        backView = view;
        // ButterKnife's debouncing listener ignores further clicks until its re-enable task has
        // run on the main thread. This is in addition to the activity's own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickProtocolMsg(view);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
        target.mTxtVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTxtVersionCode'", AppCompatTextView.class);
        // mParentView is stored as a plain View, so no cast is needed.
        target.mParentView = Utils.findRequiredView(source, R.id.parent_view_update_msg, "field 'mParentView'");
        // These views carry only a click handler, so they are looked up without being stored in
        // the activity.
        view = Utils.findRequiredView(source, R.id.tv_service_protocol, "method 'onClickProtocolMsg'");
        serviceProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickProtocolMsg(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protection_user_info, "method 'onClickProtocolMsg'");
        protectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickProtocolMsg(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_version_update, "method 'onClickProtocolMsg'");
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickProtocolMsg(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_go_score, "method 'onClickProtocolMsg'");
        scoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickProtocolMsg(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VersionUpdateActivity target = this.target;
        // Guards against a second call, since target is set to null right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCompatImageBack = null;// 为 activity 中设置 空 view
        target.mTxtTitle = null;
        target.mTxtVersionCode = null;
        target.mParentView = null;

        // Each listener is removed before its reference is dropped, so the view no longer holds
        // the anonymous listener that captures the activity.
        backView.setOnClickListener(null);// 清除 view 的单击侦听器
        backView = null;
        serviceProtocolView.setOnClickListener(null);
        serviceProtocolView = null;
        protectionView.setOnClickListener(null);
        protectionView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        scoreView.setOnClickListener(null);
        scoreView = null;
    }
}
