/*
 * Binds the image and the two text views of SimulateBeforeActivity from its layout by id, and
 * clears those fields again on unbind.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class SimulateBeforeActivity_ViewBinding implements Unbinder {
  private SimulateBeforeActivity target;

  @UiThread
  public SimulateBeforeActivity_ViewBinding(SimulateBeforeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateBeforeActivity_ViewBinding(SimulateBeforeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type.
    target.mIvLinkImage = Utils.findRequiredViewAsType(source, R.id.iv_link_image, "field 'mIvLinkImage'", AppCompatImageView.class);
    target.mTxtLinkDescribe = Utils.findRequiredViewAsType(source, R.id.tv_link_describe, "field 'mTxtLinkDescribe'", AppCompatTextView.class);
    target.mTxtLinkCountDown = Utils.findRequiredViewAsType(source, R.id.tv_link_countdown, "field 'mTxtLinkCountDown'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateBeforeActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLinkImage = null;
    target.mTxtLinkDescribe = null;
    target.mTxtLinkCountDown = null;
  }
}
