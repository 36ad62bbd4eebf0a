/*
 * Binds SimulateSuccessActivity against a root view. The constructor attaches one debounced
 * listener and keeps the view that carries it. unbind later detaches that listener and throws if
 * it is called again.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.success;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

/**
 * Wires the back-to-home view to onClickBackHome. No view is stored in the activity.
 */
public class SimulateSuccessActivity_ViewBinding implements Unbinder {
  private SimulateSuccessActivity target;

  /**
   * The only reference this object keeps to a view. unbind uses it to detach the listener.
   */
  private View viewBackAuditionHome;

  @UiThread
  public SimulateSuccessActivity_ViewBinding(SimulateSuccessActivity target) {
    // The decor view works as the search root only after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateSuccessActivity_ViewBinding(final SimulateSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_back_auditionhome is missing. No cast is done, because no field receives the
    // view.
    view = Utils.findRequiredView(source, R.id.tv_back_auditionhome, "method 'onClickBackHome'");
    viewBackAuditionHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, and onClickBackHome switches on that view's id.
        target.onClickBackHome(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    viewBackAuditionHome.setOnClickListener(null);
    viewBackAuditionHome = null;
  }
}
