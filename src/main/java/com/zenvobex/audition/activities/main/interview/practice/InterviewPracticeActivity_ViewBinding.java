/*
 * Connects InterviewPracticeActivity's layout to its fields. Twenty views are found by required
 * lookups that throw on a missing id or a wrong type. Four of them (the small frame, the start
 * button, the OK text and the skip text) also get debounced listeners calling
 * surFaceClickListener, onStopVideoListener, onClickOk and onClickSkip. The binding keeps the
 * target and those four views; unbind() nulls the activity's fields first, then removes the
 * listeners, and works only once.
 */
package com.zenvobex.audition.activities.main.interview.practice;

import android.view.SurfaceView;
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
 * Binds the views of InterviewPracticeActivity's layout into its fields and wires four click
 * handlers. One instance serves one activity and can be unbound only once.
 */
public class InterviewPracticeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null after unbind(), which is how a repeated unbind() is detected.
   */
  private InterviewPracticeActivity target;

  /**
   * Views that have click listeners are kept here so unbind() can take the listeners off again.
   */
  private View viewSmallFrame;

  /**
   * viewStart, viewOk and viewSkipAudition are held like viewSmallFrame and stay non-null from
   * construction until unbind().
   */
  private View viewStart;

  private View viewOk;

  private View viewSkipAudition;

  /**
   * Binds against the window's decor view, so the layout must already be set on the activity.
   */
  @UiThread
  public InterviewPracticeActivity_ViewBinding(InterviewPracticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterviewPracticeActivity_ViewBinding(final InterviewPracticeActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mFrameContainerParent = Utils.findRequiredViewAsType(source, R.id.frame_container_parent, "field 'mFrameContainerParent'", RelativeLayout.class);
    // One findRequiredView result serves both as the field, through castView's type check, and as
    // the listener target.
    view = Utils.findRequiredView(source, R.id.rl_small_frame_view, "field 'mRlSmallFrameView' and method 'surFaceClickListener'");
    target.mRlSmallFrameView = Utils.castView(view, R.id.rl_small_frame_view, "field 'mRlSmallFrameView'", RelativeLayout.class);
    viewSmallFrame = view;
    // This handler receives the tapped view; the other three take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surFaceClickListener(p0);
      }
    });
    // The big frame is bound as a field only and, unlike the small frame, gets no click handler.
    target.mRlBigFrameView = Utils.findRequiredViewAsType(source, R.id.rl_big_frame_view, "field 'mRlBigFrameView'", RelativeLayout.class);
    target.mTvRecordStartTime = Utils.findRequiredViewAsType(source, R.id.tv_record_start_time, "field 'mTvRecordStartTime'", AppCompatTextView.class);
    target.mTvRecordTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_record_total_time, "field 'mTvRecordTotalTime'", AppCompatTextView.class);
    // Every tap on btn_start, bound as mTvStartStop, goes to onStopVideoListener without
    // arguments.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mTvStartStop' and method 'onStopVideoListener'");
    target.mTvStartStop = Utils.castView(view, R.id.btn_start, "field 'mTvStartStop'", AppCompatTextView.class);
    viewStart = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start and stop the
    // answer at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopVideoListener();
      }
    });
    // The progress bar and the mike images are display-only bindings with no listeners.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mIvSmallMikeImage = Utils.findRequiredViewAsType(source, R.id.iv_small_mike_image, "field 'mIvSmallMikeImage'", AppCompatImageView.class);
    target.mIvBigMikeImage = Utils.findRequiredViewAsType(source, R.id.iv_big_mike_image, "field 'mIvBigMikeImage'", AppCompatImageView.class);
    target.mRlShowProblem = Utils.findRequiredViewAsType(source, R.id.rl_show_problem, "field 'mRlShowProblem'", RelativeLayout.class);
    target.mRlNeedingAttention = Utils.findRequiredViewAsType(source, R.id.rl_needing_attention, "field 'mRlNeedingAttention'", RelativeLayout.class);
    // The OK handler ignores which view was tapped; onClickOk takes no parameters.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTxtOk' and method 'onClickOk'");
    target.mTxtOk = Utils.castView(view, R.id.tv_ok, "field 'mTxtOk'", AppCompatTextView.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
    // iv_big_darenwu_image is bound to the field mIvXuXianImage; the id and the field name differ,
    // so search by id when changing the layout.
    target.mIvXuXianImage = Utils.findRequiredViewAsType(source, R.id.iv_big_darenwu_image, "field 'mIvXuXianImage'", AppCompatImageView.class);
    target.mTxtWelcome = Utils.findRequiredViewAsType(source, R.id.auto_text_view, "field 'mTxtWelcome'", AppCompatTextView.class);
    // The practice video player, a PlayVideoView, is bound like the other views.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view_practice, "field 'mVideoView'", PlayVideoView.class);
    target.mTxtProblemNumber = Utils.findRequiredViewAsType(source, R.id.tv_practice_problem_number, "field 'mTxtProblemNumber'", AppCompatTextView.class);
    target.mTxtProblemTitle = Utils.findRequiredViewAsType(source, R.id.tv_practice_problem_title, "field 'mTxtProblemTitle'", AppCompatTextView.class);
    target.mTxtSpecificIssues = Utils.findRequiredViewAsType(source, R.id.tv_practice_specific_issues, "field 'mTxtSpecificIssues'", AppCompatTextView.class);
    // The skip text is the last clickable view; onClickSkip also takes no arguments.
    view = Utils.findRequiredView(source, R.id.tv_skip_audition, "field 'mTxtSkip' and method 'onClickSkip'");
    target.mTxtSkip = Utils.castView(view, R.id.tv_skip_audition, "field 'mTxtSkip'", AppCompatTextView.class);
    viewSkipAudition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared before the activity's fields are nulled through it.
    InterviewPracticeActivity target = this.target;
    // A second unbind() throws, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty fields set in the constructor are nulled, including the four clickable ones, so
    // the activity holds no view references afterwards.
    target.mSurfaceView = null;
    target.mFrameContainerParent = null;
    target.mRlSmallFrameView = null;
    target.mRlBigFrameView = null;
    target.mTvRecordStartTime = null;
    target.mTvRecordTotalTime = null;
    target.mTvStartStop = null;
    target.mProgressBar = null;
    target.mIvSmallMikeImage = null;
    target.mIvBigMikeImage = null;
    target.mRlShowProblem = null;
    target.mRlNeedingAttention = null;
    target.mTxtOk = null;
    target.mIvXuXianImage = null;
    target.mTxtWelcome = null;
    target.mVideoView = null;
    target.mTxtProblemNumber = null;
    target.mTxtProblemTitle = null;
    target.mTxtSpecificIssues = null;
    target.mTxtSkip = null;

    // Removing the listeners stops a late tap from reaching an activity whose fields are now null.
    viewSmallFrame.setOnClickListener(null);
    viewSmallFrame = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewSkipAudition.setOnClickListener(null);
    viewSkipAudition = null;
  }
}
