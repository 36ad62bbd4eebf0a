/*
 * Connects the audition layout to `AuditionDelegate`: it assigns the five view fields and sends
 * clicks from five views to `onClickPrivacy` through debouncing listeners. The constructor does
 * all the binding, and `unbind` reverses it once.
 */
package com.zenvobex.audition.activities.main.interview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class AuditionDelegate_ViewBinding implements Unbinder {
  /**
   * Nulled by `unbind`; a second `unbind` finds it null and throws.
   */
  private AuditionDelegate target;

  /**
   * The clicked views are kept here only so that `unbind` can remove their listeners.
   */
  private View continueView;

  private View agreeProtocolView;

  private View messageView;

  private View privacyAgreementView;

  private View privacyView;

  @UiThread
  public AuditionDelegate_ViewBinding(final AuditionDelegate target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description string is used in that error message.
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'mTvContinue' and method 'onClickPrivacy'");
    target.mTvContinue = Utils.castView(view, R.id.tv_continue, "field 'mTvContinue'", AppCompatTextView.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audition_agree_protocol, "field 'mIvAgreeProtocol' and method 'onClickPrivacy'");
    target.mIvAgreeProtocol = Utils.castView(view, R.id.iv_audition_agree_protocol, "field 'mIvAgreeProtocol'", AppCompatImageView.class);
    agreeProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audition_message, "field 'mIvMessage' and method 'onClickPrivacy'");
    target.mIvMessage = Utils.castView(view, R.id.iv_audition_message, "field 'mIvMessage'", AppCompatImageView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(p0);
      }
    });
    // The input and copy views get fields but no click listener; the copy view's long-press
    // handler is set in `initView`.
    target.mInputInvitationCode = Utils.findRequiredViewAsType(source, R.id.et_audition_input_invitation_code, "field 'mInputInvitationCode'", AppCompatEditText.class);
    target.mTxtCopyWeChat = Utils.findRequiredViewAsType(source, R.id.tv_copy_wechat, "field 'mTxtCopyWeChat'", AppCompatTextView.class);
    // The two privacy links are bound for clicks only and have no field in the target.
    view = Utils.findRequiredView(source, R.id.tv_audition_privacy_agreement, "method 'onClickPrivacy'");
    privacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_audition_privacy, "method 'onClickPrivacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditionDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContinue = null;
    target.mIvAgreeProtocol = null;
    target.mIvMessage = null;
    target.mInputInvitationCode = null;
    target.mTxtCopyWeChat = null;

    // Removing each listener drops the listener's reference to the target fragment.
    continueView.setOnClickListener(null);
    continueView = null;
    agreeProtocolView.setOnClickListener(null);
    agreeProtocolView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    privacyAgreementView.setOnClickListener(null);
    privacyAgreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
