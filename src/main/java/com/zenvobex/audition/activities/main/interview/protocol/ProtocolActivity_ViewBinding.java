/*
 * Looks up the five views ProtocolActivity needs in a root view and stores them in the activity's
 * fields. It also makes clicks on the head image call onClickProtocol through a debouncing
 * listener. The binding holds the activity and the clicked view until unbind, which clears the
 * fields and removes the listener; unbind may run only once.
 */
package com.zenvobex.audition.activities.main.interview.protocol;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.zenvobex.audition.ui.LollipopFixedWebView;

/**
 * ProtocolActivity绑定类
 */
public class ProtocolActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value is how unbind detects a second call
   * and throws.
   */
  private ProtocolActivity bindingTarget;

  /**
   * Kept only so unbind can remove the click listener the constructor set on it.
   */
  private View clickableView;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // Uses the window's decor view as the root, so each bound id may sit anywhere in the
    // activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    bindingTarget = target;
    View view;
    // findRequiredView fails when the id is absent from the root; the description names both the
    // field and the method bound to this id, for that error message.
    view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "field 'mCompatImageBack' and method 'onClickProtocol'");
    target.mCompatImageBack = Utils.castView(view, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProtocol(p0);
      }
    });
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", LollipopFixedWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mParentView = Utils.findRequiredView(source, R.id.parent_view_protocol, "field 'mParentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = bindingTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    bindingTarget = null;
    target.mCompatImageBack = null;
    target.mTxtTitle = null;
    target.mWebView = null;
    target.progressBar = null;
    target.mParentView = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
