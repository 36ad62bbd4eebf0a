/*
 * Wires the feedback screen's views into FeedBackActivity's fields and routes clicks from six
 * views into its onFeedBackClickListener, then undoes all of it in unbind. The two-argument
 * constructor does the work: it looks each view up by id under source, casts it where the field
 * has a narrower type, and keeps a private reference to each clickable view so unbind can detach
 * its listener later. Binding needs the activity's content to be in place, since every lookup is
 * required. unbind may run only once, and after it the activity's view fields are null.
 */
package com.zenvobex.audition.activities.main.mine.user;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used there as the marker that bindings are still live, so a second
   * unbind finds it null and throws.
   */
  private FeedBackActivity target;

  /**
   * Each of these six fields holds a clicked view only so unbind can remove its listener, because
   * the anonymous listener captures target and would keep the activity reachable from the view.
   */
  private View appExceptionView;

  private View appProductView;

  private View appSecurityView;

  private View appOtherView;

  private View submitFeedBackView;

  private View headView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the window's decor view as the search root, so a view anywhere in the activity's window
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field text given here, when no
    // view with this id exists under source, so a layout missing any of these ids fails at bind
    // time instead of leaving a null field.
    target.mParentView = Utils.findRequiredView(source, R.id.view_feedback_parent, "field 'mParentView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'mRecyclerView'", RecyclerView.class);
    // The view is looked up once and reused for both the field and the listener; castView throws
    // if the found view is not an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.iv_app_exception, "field 'mIvAppException' and method 'onFeedBackClickListener'");
    target.mIvAppException = Utils.castView(view, R.id.iv_app_exception, "field 'mIvAppException'", AppCompatImageView.class);
    appExceptionView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so rapid taps
    // on these views yield one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same handler, so the clicked view p0 is what tells the calls
        // apart.
        target.onFeedBackClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_app_product, "field 'mIvAppProduct' and method 'onFeedBackClickListener'");
    target.mIvAppProduct = Utils.castView(view, R.id.iv_app_product, "field 'mIvAppProduct'", AppCompatImageView.class);
    appProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_app_security, "field 'mIvAppSecurity' and method 'onFeedBackClickListener'");
    target.mIvAppSecurity = Utils.castView(view, R.id.iv_app_security, "field 'mIvAppSecurity'", AppCompatImageView.class);
    appSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_app_other, "field 'mIvAppOther' and method 'onFeedBackClickListener'");
    target.mIvAppOther = Utils.castView(view, R.id.iv_app_other, "field 'mIvAppOther'", AppCompatImageView.class);
    appOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClickListener(p0);
      }
    });
    target.mEtInputFeedBack = Utils.findRequiredViewAsType(source, R.id.et_input_feedback, "field 'mEtInputFeedBack'", AppCompatEditText.class);
    target.mTxtLimitNumber = Utils.findRequiredViewAsType(source, R.id.tv_limit_number_after, "field 'mTxtLimitNumber'", AppCompatTextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.feedback_sv, "field 'mScrollView'", ScrollView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_feedback_line, "field 'viewLine'");
    target.llFeedBackParent = Utils.findRequiredViewAsType(source, R.id.ll_feedback_parent, "field 'llFeedBackParent'", LinearLayoutCompat.class);
    target.mTxtSelectSize = Utils.findRequiredViewAsType(source, R.id.tv_select_image_size, "field 'mTxtSelectSize'", AppCompatTextView.class);
    target.mEtInputInterviewCode = Utils.findRequiredViewAsType(source, R.id.et_input_interview_code, "field 'mEtInputInterviewCode'", AppCompatEditText.class);
    target.mTxtInterviewCodeError = Utils.findRequiredViewAsType(source, R.id.tv_interview_code_error, "field 'mTxtInterviewCodeError'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_feedback_layout_sub, "field 'mTxtSubmitFeedBack' and method 'onFeedBackClickListener'");
    target.mTxtSubmitFeedBack = Utils.castView(view, R.id.iv_feedback_layout_sub, "field 'mTxtSubmitFeedBack'", AppCompatTextView.class);
    submitFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClickListener(p0);
      }
    });
    // This view gets a listener but no activity field, so headView is its only reference.
    view = Utils.findRequiredView(source, R.id.iv_feedback_layout_head, "method 'onFeedBackClickListener'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Guards against a second unbind; target is read into a local first because the field is
    // nulled before the activity's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentView = null;
    target.mRecyclerView = null;
    target.mIvAppException = null;
    target.mIvAppProduct = null;
    target.mIvAppSecurity = null;
    target.mIvAppOther = null;
    target.mEtInputFeedBack = null;
    target.mTxtLimitNumber = null;
    target.mScrollView = null;
    target.viewLine = null;
    target.llFeedBackParent = null;
    target.mTxtSelectSize = null;
    target.mEtInputInterviewCode = null;
    target.mTxtInterviewCodeError = null;
    target.mTxtSubmitFeedBack = null;

    // Listeners are removed before the references are dropped, otherwise each view would keep its
    // listener and, through it, the activity.
    appExceptionView.setOnClickListener(null);
    appExceptionView = null;
    appProductView.setOnClickListener(null);
    appProductView = null;
    appSecurityView.setOnClickListener(null);
    appSecurityView = null;
    appOtherView.setOnClickListener(null);
    appOtherView = null;
    submitFeedBackView.setOnClickListener(null);
    submitFeedBackView = null;
    headView.setOnClickListener(null);
    headView = null;
  }
}
