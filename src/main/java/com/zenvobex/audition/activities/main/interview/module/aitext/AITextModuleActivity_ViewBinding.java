/*
 * Connects AITextModuleActivity's view fields to their views by id, sends clicks on the submit
 * view to interViewClick, and clears all of them on unbind. Each lookup is required, so a missing
 * view or a wrong type fails at binding time.
 */
package com.zenvobex.audition.activities.main.interview.module.aitext;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

import small.sleep.latte.ui.PLEditText;

public class AITextModuleActivity_ViewBinding implements Unbinder {
  private AITextModuleActivity target;

  private View mSubmitView;

  /**
   * Binds against the activity's decor view, so the lookups cover the whole window.
   */
  @UiThread
  public AITextModuleActivity_ViewBinding(AITextModuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AITextModuleActivity_ViewBinding(final AITextModuleActivity target, View source) {
    this.target = target;

    target.mCompatImageBack = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
    target.mTxtLimitNumber = Utils.findRequiredViewAsType(source, R.id.tv_limit_number, "field 'mTxtLimitNumber'", AppCompatTextView.class);
    target.mEtInputAnswer = Utils.findRequiredViewAsType(source, R.id.et_input_answer, "field 'mEtInputAnswer'", PLEditText.class);
    target.mTxtAnswerTime = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'mTxtAnswerTime'", AppCompatTextView.class);
    View view;
    // The submit view is looked up once, cast to the field type and kept in mSubmitView, so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_answer_over, "field 'mTxtAnswerOver' and method 'interViewClick'");
    target.mTxtAnswerOver = Utils.castView(view, R.id.tv_answer_over, "field 'mTxtAnswerOver'", AppCompatTextView.class);
    mSubmitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls interViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.interViewClick();
      }
    });
    target.mTxtInterviewContent = Utils.findRequiredViewAsType(source, R.id.tv_interview_content, "field 'mTxtInterviewContent'", AppCompatTextView.class);
  }

  /**
   * Clears every bound field and the click listener; a second call throws IllegalStateException
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AITextModuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompatImageBack = null;
    target.mTxtTitle = null;
    target.mTxtLimitNumber = null;
    target.mEtInputAnswer = null;
    target.mTxtAnswerTime = null;
    target.mTxtAnswerOver = null;
    target.mTxtInterviewContent = null;

    mSubmitView.setOnClickListener(null);
    mSubmitView = null;
  }
}
