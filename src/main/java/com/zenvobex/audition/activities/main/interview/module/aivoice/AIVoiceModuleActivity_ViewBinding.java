/*
 * Binds the AI voice screen's views by id into the activity's package-visible fields, and routes
 * taps on the record, retry and answered views to the activity's AIVoiceClick. The constructor
 * must run after the layout is set, and every lookup is required, so a missing id or a wrong view
 * type throws at once instead of leaving a null field. unbind() reverses both halves: it nulls the
 * fourteen fields, then detaches the three listeners, and it can run only once per instance.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

import small.sleep.latte.ui.text.AutoSplitNewsTextView;

/**
 * Binds the views of AIVoiceModuleActivity's layout into its fields. Three clickable views share
 * one handler.
 */
public class AIVoiceModuleActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, and that null is how a cleared binding is
   * recognised.
   */
  private AIVoiceModuleActivity target;

  /**
   * Clickable views are kept so unbind() can remove their listeners.
   */
  private View viewVoiceRecord;

  /**
   * viewTryAgainOnce and viewVoiceAnswered are held for the same unbinding purpose; each is
   * non-null from construction until unbind().
   */
  private View viewTryAgainOnce;

  private View viewVoiceAnswered;

  /**
   * Uses the decor view as the root, so setContentView must already have run.
   */
  @UiThread
  public AIVoiceModuleActivity_ViewBinding(AIVoiceModuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIVoiceModuleActivity_ViewBinding(final AIVoiceModuleActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtVoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_title, "field 'mTxtVoiceTitle'", AppCompatTextView.class);
    target.voiceProgress = Utils.findRequiredViewAsType(source, R.id.voice_progress_number, "field 'voiceProgress'", ProgressBar.class);
    target.mTxtVoiceContent = Utils.findRequiredViewAsType(source, R.id.tv_voice_content, "field 'mTxtVoiceContent'", AutoSplitNewsTextView.class);
    target.mRlRecordVoice = Utils.findRequiredViewAsType(source, R.id.rl_record_voice, "field 'mRlRecordVoice'", LinearLayoutCompat.class);
    target.mTxtRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mTxtRecordTime'", AppCompatTextView.class);
    // All three clickable views call AIVoiceClick with the tapped view. The handler must tell them
    // apart by view id, so these ids must stay distinct.
    view = Utils.findRequiredView(source, R.id.ll_voice_record, "field 'mLlVoiceRecord' and method 'AIVoiceClick'");
    // castView reuses the view found just above, so one lookup serves both the field and the click
    // listener.
    target.mLlVoiceRecord = Utils.castView(view, R.id.ll_voice_record, "field 'mLlVoiceRecord'", LinearLayoutCompat.class);
    viewVoiceRecord = view;
    // The debouncing listener ignores repeat taps that arrive too quickly, which guards the record
    // toggle against double starts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AIVoiceClick(p0);
      }
    });
    // These views are display-only and get no listener.
    target.mIvRecordAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_record_audio, "field 'mIvRecordAudioImg'", AppCompatImageView.class);
    target.txtRecordAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_record_audio, "field 'txtRecordAudioStatus'", AppCompatTextView.class);
    target.mTxtRecordingTime = Utils.findRequiredViewAsType(source, R.id.tv_recording_time, "field 'mTxtRecordingTime'", AppCompatTextView.class);
    target.mLlVoiceBottom = Utils.findRequiredViewAsType(source, R.id.ll_voice_bottom, "field 'mLlVoiceBottom'", LinearLayoutCompat.class);
    // The retry view is both stored in a field and routed to the same shared handler.
    view = Utils.findRequiredView(source, R.id.tv_try_again_once, "field 'mTxtAgainOnce' and method 'AIVoiceClick'");
    target.mTxtAgainOnce = Utils.castView(view, R.id.tv_try_again_once, "field 'mTxtAgainOnce'", AppCompatTextView.class);
    viewTryAgainOnce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AIVoiceClick(p0);
      }
    });
    // The answered view follows the same pattern: it is stored as a field, kept for unbinding, and
    // debounced into AIVoiceClick.
    view = Utils.findRequiredView(source, R.id.tv_ai_voice_answered, "field 'mTxtVoiceAnswered' and method 'AIVoiceClick'");
    target.mTxtVoiceAnswered = Utils.castView(view, R.id.tv_ai_voice_answered, "field 'mTxtVoiceAnswered'", AppCompatTextView.class);
    viewVoiceAnswered = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AIVoiceClick(p0);
      }
    });
    // recordVoiceTime is bound to the progress-start label and mTxtVoiceTotalTime to the
    // total-time label.
    target.recordVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_start_time, "field 'recordVoiceTime'", AppCompatTextView.class);
    target.mTxtVoiceTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_voice_total_time, "field 'mTxtVoiceTotalTime'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first while the nulling below still reaches
    // the activity.
    AIVoiceModuleActivity target = this.target;
    // Calling unbind() twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object lives on.
    target.mTxtVoiceTitle = null;
    target.voiceProgress = null;
    target.mTxtVoiceContent = null;
    target.mRlRecordVoice = null;
    target.mTxtRecordTime = null;
    target.mLlVoiceRecord = null;
    target.mIvRecordAudioImg = null;
    target.txtRecordAudioStatus = null;
    target.mTxtRecordingTime = null;
    target.mLlVoiceBottom = null;
    target.mTxtAgainOnce = null;
    target.mTxtVoiceAnswered = null;
    target.recordVoiceTime = null;
    target.mTxtVoiceTotalTime = null;

    // Listeners are cleared so a tap after unbinding cannot reach the nulled fields of the
    // activity.
    viewVoiceRecord.setOnClickListener(null);
    viewVoiceRecord = null;
    viewTryAgainOnce.setOnClickListener(null);
    viewTryAgainOnce = null;
    viewVoiceAnswered.setOnClickListener(null);
    viewVoiceAnswered = null;
  }
}
