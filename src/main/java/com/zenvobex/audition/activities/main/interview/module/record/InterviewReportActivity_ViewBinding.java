/*
 * Binds the views of InterviewReportActivity. The constructor finds the web view and progress bar
 * by id and routes debounced clicks on the header back view to onClickProtocol, passing the
 * clicked view. unbind nulls both fields, detaches that listener and throws if it is called a
 * second time.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.zenvobex.audition.ui.LollipopFixedWebView;

public class InterviewReportActivity_ViewBinding implements Unbinder {
    private InterviewReportActivity target;
    private View view2131230987;

    @UiThread
    public InterviewReportActivity_ViewBinding(InterviewReportActivity target) {
        // Resolves views from the window's decor view, which must already hold the activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InterviewReportActivity_ViewBinding(final InterviewReportActivity target, View source) {
        this.target = target;

        View view;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", LollipopFixedWebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The same back-view id the record list binds to onClickBack is bound here to
        // onClickProtocol, which receives the view.
        view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "method 'onClickProtocol'");
        view2131230987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickProtocol(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewReportActivity target = this.target;
        // The target is cleared on the first call, so a repeat unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.progressBar = null;

        // Removing the listener drops the callback's reference to the activity.
        view2131230987.setOnClickListener(null);
        view2131230987 = null;
    }
}
