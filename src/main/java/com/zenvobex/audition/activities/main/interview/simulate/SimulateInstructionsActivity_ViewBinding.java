/*
 * Binds SimulateInstructionsActivity's list field and sends taps on the exit and "知道了" views to
 * onClickInstruction through DebouncingOnClickListener. Both views are kept so unbind can remove
 * their listeners. Neither button is stored as a field on the activity.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class SimulateInstructionsActivity_ViewBinding implements Unbinder {
  private SimulateInstructionsActivity target;

  private View exitView;

  private View mineKnowView;

  @UiThread
  public SimulateInstructionsActivity_ViewBinding(SimulateInstructionsActivity target) {
    // Searches the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateInstructionsActivity_ViewBinding(final SimulateInstructionsActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws, naming the field, if the id is absent or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_instruction, "field 'mRecyclerView'", RecyclerView.class);
    // The exit view only needs a listener, so findRequiredView is used without a cast.
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClickInstruction'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstruction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_know, "method 'onClickInstruction'");
    mineKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstruction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateInstructionsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the list is cleared on the activity, since the buttons were never assigned to activity
    // fields.
    target.mRecyclerView = null;

    exitView.setOnClickListener(null);
    exitView = null;
    mineKnowView.setOnClickListener(null);
    mineKnowView = null;
  }
}
