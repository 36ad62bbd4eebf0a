/*
 * Binds the activity's image, description and countdown views from the layout into its fields, and
 * clears those fields again on unbind.
 */
package com.zenvobex.audition.activities.main.interview.module;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class InterviewBeforeActivity_ViewBinding implements Unbinder {
  private InterviewBeforeActivity target;

  @UiThread
  public InterviewBeforeActivity_ViewBinding(InterviewBeforeActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterviewBeforeActivity_ViewBinding(InterviewBeforeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, naming the field in
    // its message.
    target.mIvLinkImage = Utils.findRequiredViewAsType(source, R.id.iv_link_image, "field 'mIvLinkImage'", AppCompatImageView.class);
    target.mTxtLinkDescribe = Utils.findRequiredViewAsType(source, R.id.tv_link_describe, "field 'mTxtLinkDescribe'", AppCompatTextView.class);
    target.mTxtLinkCountDown = Utils.findRequiredViewAsType(source, R.id.tv_link_countdown, "field 'mTxtLinkCountDown'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewBeforeActivity target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields let code that outlives the views, such as CountdownHandler, check them before
    // use.
    target.mIvLinkImage = null;
    target.mTxtLinkDescribe = null;
    target.mTxtLinkCountDown = null;
  }
}
