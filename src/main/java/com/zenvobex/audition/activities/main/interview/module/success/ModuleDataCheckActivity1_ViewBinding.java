/*
 * Connects the screen's fields to views from its layout and routes clicks on the back text view to
 * onBackHomeClick through a debouncing listener; unbind undoes both. The one-argument constructor
 * binds against the window's decor view, so the layout must already be set. Each lookup throws if
 * its view id is missing.
 */
package com.zenvobex.audition.activities.main.interview.module.success;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class ModuleDataCheckActivity1_ViewBinding implements Unbinder {
    private ModuleDataCheckActivity1 target;

    private View backButtonView;

    @UiThread
    public ModuleDataCheckActivity1_ViewBinding(ModuleDataCheckActivity1 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModuleDataCheckActivity1_ViewBinding(ModuleDataCheckActivity1 target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_module, "field 'mRecyclerView'", RecyclerView.class);
        target.mTxtUploadError = Utils.findRequiredViewAsType(source, R.id.tv_upload_error, "field 'mTxtUploadError'", AppCompatTextView.class);
        // One lookup serves both the field and the click handler; the view is kept so unbind can
        // detach the listener.
        View view = Utils.findRequiredView(source, R.id.tv_module_back, "field 'mTxtModuleBack' and method 'onBackHomeClick'");
        target.mTxtModuleBack = Utils.castView(view, R.id.tv_module_back, "field 'mTxtModuleBack'", AppCompatTextView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackHomeClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModuleDataCheckActivity1 target = this.target;
        // A second unbind throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTxtUploadError = null;
        target.mTxtModuleBack = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
