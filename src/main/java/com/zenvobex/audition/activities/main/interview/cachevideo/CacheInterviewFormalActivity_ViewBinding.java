/*
 * Butter Knife binding for CacheInterviewFormalActivity. The constructor finds the description
 * text, progress bar, company text and job text in the given root, which is the decor view by
 * default. It writes them into the activity's fields and fails if any view is missing or of the
 * wrong type. unbind nulls those fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.zenvobex.audition.activities.main.interview.cachevideo;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class CacheInterviewFormalActivity_ViewBinding implements Unbinder {
  private CacheInterviewFormalActivity target;

  @UiThread
  public CacheInterviewFormalActivity_ViewBinding(CacheInterviewFormalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CacheInterviewFormalActivity_ViewBinding(CacheInterviewFormalActivity target,
      View source) {
    this.target = target;

    target.mTxtInterviewDesc = Utils.findRequiredViewAsType(source, R.id.tv_interview_desc, "field 'mTxtInterviewDesc'", AppCompatTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_interview_formal, "field 'mProgressBar'", ProgressBar.class);
    target.mTxtCacheVideoCompany = Utils.findRequiredViewAsType(source, R.id.tv_cache_company, "field 'mTxtCacheVideoCompany'", AppCompatTextView.class);
    target.mTxtCacheVideoJob = Utils.findRequiredViewAsType(source, R.id.tv_cache_jobs, "field 'mTxtCacheVideoJob'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local first, so its view fields can still be nulled after
    // this.target is cleared.
    CacheInterviewFormalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtInterviewDesc = null;
    target.mProgressBar = null;
    target.mTxtCacheVideoCompany = null;
    target.mTxtCacheVideoJob = null;
  }
}
