/*
 * Binds the message-settings screen's back button, title, switch and parent view into
 * MessageSettingActivity's fields, and sends back-button clicks to onClickBack. unbind nulls those
 * fields, removes the listener, and throws if it is called a second time.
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
import com.zenvobex.audition.widget.SwitchButton;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  /**
   * Kept only so unbind can detach the click listener, which holds the activity.
   */
  private View backView;

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
    // Searches from the window's decor view, so the ids may sit anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSettingActivity_ViewBinding(final MessageSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks this id, and castView throws if the view is
    // not an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "field 'mCompatImageBack' and method 'onClickBack'");
    target.mCompatImageBack = Utils.castView(view, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
    target.sbButton = Utils.findRequiredViewAsType(source, R.id.sb_system_notification, "field 'sbButton'", SwitchButton.class);
    target.mParentView = Utils.findRequiredView(source, R.id.parent_view_message, "field 'mParentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.mCompatImageBack = null;
    target.mTxtTitle = null;
    target.sbButton = null;
    target.mParentView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
