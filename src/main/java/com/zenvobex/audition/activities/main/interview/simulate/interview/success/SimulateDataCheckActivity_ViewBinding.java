/*
 * Binds the single RecyclerView field of SimulateDataCheckActivity by id. It has no click
 * listeners. unbind clears the field and throws if it is called a second time.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.success;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class SimulateDataCheckActivity_ViewBinding implements Unbinder {
  private SimulateDataCheckActivity target;

  @UiThread
  public SimulateDataCheckActivity_ViewBinding(SimulateDataCheckActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateDataCheckActivity_ViewBinding(SimulateDataCheckActivity target, View source) {
    this.target = target;

    // Throws if recycler_view_module is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_module, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateDataCheckActivity target = this.target;
    // A null target means unbind has already run, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
