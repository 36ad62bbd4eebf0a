/*
 * Connects the activity's annotated fields and click handler to the inflated views. The
 * constructor looks up the submit button and the RecyclerView by id and routes the button's clicks
 * through a debouncing listener to onIntentionListener. unbind reverses this by clearing the
 * fields and the listener, and it may run only once.
 */
package com.zenvobex.audition.activities.main.interview.module.aiintention;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class AIIntentionModuleActivity_ViewBinding implements Unbinder {
  private AIIntentionModuleActivity target;

  private View submitIntentionDataView;

  @UiThread
  public AIIntentionModuleActivity_ViewBinding(AIIntentionModuleActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIIntentionModuleActivity_ViewBinding(final AIIntentionModuleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_submit_intention_data, "field 'mTxtSubmitIntentionData' and method 'onIntentionListener'");
    target.mTxtSubmitIntentionData = Utils.castView(view, R.id.tv_submit_intention_data, "field 'mTxtSubmitIntentionData'", AppCompatTextView.class);
    submitIntentionDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntentionListener(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_intention, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AIIntentionModuleActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtSubmitIntentionData = null;
    target.mRecyclerView = null;

    submitIntentionDataView.setOnClickListener(null);
    submitIntentionDataView = null;
  }
}
