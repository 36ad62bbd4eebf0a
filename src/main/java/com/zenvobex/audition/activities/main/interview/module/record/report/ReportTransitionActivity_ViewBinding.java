/*
 * Wires the two tappable views of ReportTransitionActivity, continue and back, to
 * onTransitionClick through debouncing listeners, without storing either view in the activity. The
 * one-argument constructor searches the window's decor view. unbind detaches both listeners and
 * may be called only once; a second call throws.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class ReportTransitionActivity_ViewBinding implements Unbinder {
    private ReportTransitionActivity target;

    /**
     * Held only so unbind can clear their click listeners.
     */
    private View viewTransitionBack;
    private View viewContinueSeeReport;

    @UiThread
    public ReportTransitionActivity_ViewBinding(ReportTransitionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportTransitionActivity_ViewBinding(final ReportTransitionActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_continue_see_report, "method 'onTransitionClick'");
        viewContinueSeeReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTransitionClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_report_transition_back, "method 'onTransitionClick'");
        viewTransitionBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTransitionClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is set to null right after this check, so a repeated unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;


        viewContinueSeeReport.setOnClickListener(null);
        viewContinueSeeReport = null;
        viewTransitionBack.setOnClickListener(null);
        viewTransitionBack = null;
    }
}
