/*
 * Connects SimulateBusinessActivity's grid and next-button fields and its click method to views
 * found under a root view, and undoes all of it in unbind. The one-argument constructor uses the
 * window's decor view as that root. Both the next button and the back icon send taps to
 * onSimulateListener through DebouncingOnClickListener. Both views are kept so unbind can detach
 * their listeners.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class SimulateBusinessActivity_ViewBinding implements Unbinder {
  private SimulateBusinessActivity target;

  private View nextLayoutView;

  private View headView;

  @UiThread
  public SimulateBusinessActivity_ViewBinding(SimulateBusinessActivity target) {
    // Uses the activity's whole window as the view tree to search, so the activity's content must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateBusinessActivity_ViewBinding(final SimulateBusinessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.business_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The same view serves as the next-button field and as a click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.tv_next_layout, "field 'mTxtNextLayout' and method 'onSimulateListener'");
    target.mTxtNextLayout = Utils.castView(view, R.id.tv_next_layout, "field 'mTxtNextLayout'", AppCompatTextView.class);
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSimulateListener(p0);
      }
    });
    // The back icon gets only a listener, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_simulate_layout_head, "method 'onSimulateListener'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSimulateListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateBusinessActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTxtNextLayout = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;
    headView.setOnClickListener(null);
    headView = null;
  }
}
