/*
 * Binds SimulateAIGameActivity's six @BindView fields to their views by id, looking them up under
 * the window's decor view unless another root view is given. Each lookup is required, so a missing
 * id or a view of another type fails at binding time rather than later. unbind clears the fields
 * and the target so the activity's views are no longer held.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.aigame;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.zenvobex.audition.ui.LollipopFixedWebView;

public class SimulateAIGameActivity_ViewBinding implements Unbinder {
  private SimulateAIGameActivity targetActivity;

  @UiThread
  public SimulateAIGameActivity_ViewBinding(SimulateAIGameActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout is
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateAIGameActivity_ViewBinding(SimulateAIGameActivity target, View source) {
    this.targetActivity = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view_game, "field 'mWebView'", LollipopFixedWebView.class);
    target.mRlGameParent = Utils.findRequiredViewAsType(source, R.id.rl_game_parent, "field 'mRlGameParent'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'mProgressBar'", ProgressBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading_image_view, "field 'mImageView'", AppCompatImageView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.game_ll_loading, "field 'mLlLoading'", LinearLayoutCompat.class);
    target.mTxtGameProgress = Utils.findRequiredViewAsType(source, R.id.tv_game_progress, "field 'mTxtGameProgress'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateAIGameActivity target = this.targetActivity;
    // A null target means unbind has already run, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.targetActivity = null;

    target.mWebView = null;
    target.mRlGameParent = null;
    target.mProgressBar = null;
    target.mImageView = null;
    target.mLlLoading = null;
    target.mTxtGameProgress = null;
  }
}
