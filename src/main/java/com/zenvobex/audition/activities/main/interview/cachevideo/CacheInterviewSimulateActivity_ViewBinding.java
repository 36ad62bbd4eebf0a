/*
 * Binds the three views of CacheInterviewSimulateActivity to its fields by id and clears them
 * again on unbind; binding fails at once if a view is missing or has the wrong type.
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

public class CacheInterviewSimulateActivity_ViewBinding implements Unbinder {
    private CacheInterviewSimulateActivity target;

    @UiThread
    public CacheInterviewSimulateActivity_ViewBinding(CacheInterviewSimulateActivity target) {
        // Without a source view the activity's window decor view is searched, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CacheInterviewSimulateActivity_ViewBinding(CacheInterviewSimulateActivity target, View source) {
        this.target = target;

        target.mTxtInterviewBusiness = Utils.findRequiredViewAsType(source, R.id.tv_interview_business, "field 'mTxtInterviewBusiness'", AppCompatTextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_interview_simulate, "field 'mProgressBar'", ProgressBar.class);
        target.mTxtSimulateText = Utils.findRequiredViewAsType(source, R.id.tv_simulate_text, "field 'mTxtSimulateText'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CacheInterviewSimulateActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because the first cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields stops the activity from keeping references to its views.
        target.mTxtInterviewBusiness = null;
        target.mProgressBar = null;
        target.mTxtSimulateText = null;
    }
}
