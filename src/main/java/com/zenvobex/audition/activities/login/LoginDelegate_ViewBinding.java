/*
 * Connects LoginDelegate to its layout. It finds the login text view under the given root, stores
 * it in mLogin, and sends clicks through a debouncing listener to onClickWeChatLogin. unbind
 * clears the field and the listener and works only once.
 */
package com.zenvobex.audition.activities.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class LoginDelegate_ViewBinding implements Unbinder {

  private LoginDelegate target;

  private View boundView;

  @UiThread
  public LoginDelegate_ViewBinding(LoginDelegate target) {
    // Uses the activity window's decor view as the root to search for the login view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDelegate_ViewBinding(final LoginDelegate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_wechat_login, "field 'mLogin' and method 'onClickWeChatLogin'");
    target.mLogin = Utils.findRequiredViewAsType(view, R.id.tv_wechat_login, "field 'mLogin'", AppCompatTextView.class);
    boundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeChatLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDelegate target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogin = null;

    boundView.setOnClickListener(null);
    boundView = null;
  }
}
