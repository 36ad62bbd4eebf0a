/*
 * Connects PlatformPayStatusActivity to its layout. The constructor looks up the status icon and
 * two status texts by id and stores them in the activity's fields. Clicks on the multi-status text
 * go to onPayStatusListener through a debouncing listener. unbind reverses this by nulling the
 * fields and detaching the listener, and it may run only once per binding.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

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
 * @desc 支付状态页面控件绑定
 */
public class PlatformPayStatusActivity_ViewBinding implements Unbinder {

  private PlatformPayStatusActivity boundActivity;

  private View multiPayStatusView;

  @UiThread
  public PlatformPayStatusActivity_ViewBinding(PlatformPayStatusActivity target) {
    // Binds against the window's decor view, so every id must exist somewhere in the activity's
    // current content.
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public PlatformPayStatusActivity_ViewBinding(PlatformPayStatusActivity target, View source) {
    this.boundActivity = target;
    target.mIvPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_pay_status, "field 'mIvPayStatus'", AppCompatImageView.class);
    target.mTxtPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTxtPayStatus'", AppCompatTextView.class);
    // The multi-status text is looked up once as a plain View and kept in multiPayStatusView so
    // unbind can remove its click listener; the same view is then cast for the typed field.
    View view = Utils.findRequiredView(source, R.id.tv_multi_pay_status, "field 'mTxtMultiPayStatus' and method 'onPayStatusListener'");
    target.mTxtMultiPayStatus = Utils.castView(view, R.id.tv_multi_pay_status, "field 'mTxtMultiPayStatus'", AppCompatTextView.class);
    multiPayStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayStatusListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlatformPayStatusActivity target = boundActivity;
    // boundActivity is nulled just below, so a second unbind fails here with
    // IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    boundActivity = null;

    target.mIvPayStatus = null;
    target.mTxtPayStatus = null;
    target.mTxtMultiPayStatus = null;

    multiPayStatusView.setOnClickListener(null);
    multiPayStatusView = null;
  }
}
