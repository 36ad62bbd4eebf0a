/*
 * Butter Knife binding for InterviewPrepareActivity. The constructor finds the video-demo and
 * simulate-interview views in the given root, which is the window's decor view by default. It
 * gives each view a debouncing click listener that passes the clicked view to
 * onInterviewPrepareListener, so that one handler can tell the two apart by the view. unbind
 * detaches both listeners and drops the references, and a second call throws
 * IllegalStateException.
 */
package com.zenvobex.audition.activities.main.interview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class InterviewPrepareActivity_ViewBinding implements Unbinder {
  private InterviewPrepareActivity target;

  private View viewVideoDemo;

  private View viewSimulateInterview;

  @UiThread
  public InterviewPrepareActivity_ViewBinding(InterviewPrepareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterviewPrepareActivity_ViewBinding(final InterviewPrepareActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted string only names
    // the bound method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_video_demo, "method 'onInterviewPrepareListener'");
    viewVideoDemo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterviewPrepareListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_simulate_interview, "method 'onInterviewPrepareListener'");
    viewSimulateInterview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterviewPrepareListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewVideoDemo.setOnClickListener(null);
    viewVideoDemo = null;
    viewSimulateInterview.setOnClickListener(null);
    viewSimulateInterview = null;
  }
}
