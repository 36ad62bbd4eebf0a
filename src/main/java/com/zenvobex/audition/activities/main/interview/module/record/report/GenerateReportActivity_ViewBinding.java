/*
 * Connects the back button of GenerateReportActivity to its onReportStatusListener method through
 * a debouncing listener and undoes that link on unbind.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class GenerateReportActivity_ViewBinding implements Unbinder {
    private GenerateReportActivity target;

    private View backButtonView;

    @UiThread
    public GenerateReportActivity_ViewBinding(GenerateReportActivity target) {
        // Without an explicit root view, the whole window's decor view is searched for the bound
        // id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GenerateReportActivity_ViewBinding(final GenerateReportActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the layout has no view with this id, so a missing back
        // button fails at bind time rather than on click.
        view = Utils.findRequiredView(source, R.id.iv_generate_back, "method 'onReportStatusListener'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportStatusListener(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws, since target is cleared on the first.
        if (this.target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
