package com.zenvobex.audition.activities.main.interview.module.aivideo;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.boredream.videoview.PlayVideoView;
import com.zenvobex.audition.R;

/**
 * Binds the views of AIVideoModuleActivity's layout into its fields and wires two click
 * handlers. One instance serves one activity and can be unbound only once.
 */
public class AIVideoModuleActivity_ViewBinding implements Unbinder {
  private AIVideoModuleActivity target;

  /**
   * Views that have click listeners are kept here so unbind() can take the listeners off again.
   */
  private View viewReplyEnds;

  private View viewSmallSurface;

  /**
   * Binds against the window's decor view, so the layout must already be set on the activity.
   */
  @UiThread
  public AIVideoModuleActivity_ViewBinding(AIVideoModuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIVideoModuleActivity_ViewBinding(final AIVideoModuleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a renamed or removed view
    // fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_reply_ends, "field 'mTvStartStop' and method 'onStopRecordListener'");
    target.mTvStartStop = Utils.castView(view, R.id.tv_reply_ends, "field 'mTvStartStop'", AppCompatTextView.class);
    viewReplyEnds = view;
    // The debouncing listener drops rapid repeat taps, so onStopRecordListener is not run twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopRecordListener();
      }
    });
    target.mIvSmallMikeImage = Utils.findRequiredViewAsType(source, R.id.iv_small_trumpet, "field 'mIvSmallMikeImage'", AppCompatImageView.class);
    target.mIvBigMikeImage = Utils.findRequiredViewAsType(source, R.id.iv_big_trumpet, "field 'mIvBigMikeImage'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_surface_view, "field 'mRightTopLayout' and method 'surFaceClickListener'");
    target.mRightTopLayout = Utils.castView(view, R.id.rl_small_surface_view, "field 'mRightTopLayout'", RelativeLayout.class);
    viewSmallSurface = view;
    // This handler receives the tapped view, unlike the stop handler, which takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surFaceClickListener(p0);
      }
    });
    target.mCenterLayout = Utils.findRequiredViewAsType(source, R.id.rl_big_relative_view, "field 'mCenterLayout'", RelativeLayout.class);
    target.mRlBottomShowView = Utils.findRequiredViewAsType(source, R.id.rl_bottom_show_problem, "field 'mRlBottomShowView'", RelativeLayout.class);
    target.mTvRecordStartTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_start_time, "field 'mTvRecordStartTime'", AppCompatTextView.class);
    target.mTvRecordTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_total_time, "field 'mTvRecordTotalTime'", AppCompatTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_schedule, "field 'mProgressBar'", ProgressBar.class);
    target.mTxtProblemNumber = Utils.findRequiredViewAsType(source, R.id.tv_problem_number, "field 'mTxtProblemNumber'", AppCompatTextView.class);
    target.mTxtProblemTitle = Utils.findRequiredViewAsType(source, R.id.tv_problem_title, "field 'mTxtProblemTitle'", AppCompatTextView.class);
    target.mTxtSpecificIssues = Utils.findRequiredViewAsType(source, R.id.tv_specific_issues, "field 'mTxtSpecificIssues'", AppCompatTextView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'frameContainer'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view_interview, "field 'mVideoView'", PlayVideoView.class);
    target.mIvEnterpriseImage = Utils.findRequiredViewAsType(source, R.id.iv_enterprise_image, "field 'mIvEnterpriseImage'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AIVideoModuleActivity target = this.target;
    // A second unbind() throws, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the guard above also catches a second call.
    this.target = null;

    target.mTvStartStop = null;
    target.mIvSmallMikeImage = null;
    target.mIvBigMikeImage = null;
    target.mRightTopLayout = null;
    target.mCenterLayout = null;
    target.mRlBottomShowView = null;
    target.mTvRecordStartTime = null;
    target.mTvRecordTotalTime = null;
    target.mProgressBar = null;
    target.mTxtProblemNumber = null;
    target.mTxtProblemTitle = null;
    target.mTxtSpecificIssues = null;
    target.frameContainer = null;
    target.mVideoView = null;
    target.mIvEnterpriseImage = null;

    // Removing the listeners stops a late tap from reaching an activity whose fields are now null.
    viewReplyEnds.setOnClickListener(null);
    viewReplyEnds = null;
    viewSmallSurface.setOnClickListener(null);
    viewSmallSurface = null;
  }
}
