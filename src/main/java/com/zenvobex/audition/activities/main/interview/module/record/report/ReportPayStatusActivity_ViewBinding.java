/*
 * Finds the three status views of ReportPayStatusActivity, stores them in its fields, and routes
 * clicks on the action text and the home icon to onPayStatusListener through debouncing listeners.
 * unbind reverses every step and may run only once.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class ReportPayStatusActivity_ViewBinding implements Unbinder {
    private ReportPayStatusActivity target;

    private View payButtonView;
    private View homeButtonView;

    @UiThread
    public ReportPayStatusActivity_ViewBinding(ReportPayStatusActivity target) {
        // Binds against the window's decor view when no root view is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportPayStatusActivity_ViewBinding(final ReportPayStatusActivity target, View source) {
        this.target = target;

        View view;
        target.mIvPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_pay_status, "field 'mIvPayStatus'", AppCompatImageView.class);
        target.mTxtPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTxtPayStatus'", AppCompatTextView.class);
        // tv_multi_pay_status is both a field and a click target, so one lookup serves both; the
        // description string names both uses for the error thrown if the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_multi_pay_status, "field 'mTxtMultiPayStatus' and method 'onPayStatusListener'");
        // castView throws if the found view is not an AppCompatTextView, naming the field in the
        // message.
        target.mTxtMultiPayStatus = Utils.castView(view, R.id.tv_multi_pay_status, "field 'mTxtMultiPayStatus'", AppCompatTextView.class);
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayStatusListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_interview_back_home, "method 'onPayStatusListener'");
        homeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayStatusListener(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the activity's fields be cleared after this.target is already null;
        // a second call throws.
        ReportPayStatusActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIvPayStatus = null;
        target.mTxtPayStatus = null;
        target.mTxtMultiPayStatus = null;
        // Removing the listeners keeps the detached views from calling back into the finished
        // activity.
        payButtonView.setOnClickListener(null);
        payButtonView = null;
        homeButtonView.setOnClickListener(null);
        homeButtonView = null;
    }
}
