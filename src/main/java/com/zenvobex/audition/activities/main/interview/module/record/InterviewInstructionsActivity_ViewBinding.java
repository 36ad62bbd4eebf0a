/*
 * Binds the views of InterviewInstructionsActivity. The constructor looks up the instruction
 * RecyclerView by id and gives the exit and confirm views debouncing click listeners, both routed
 * to onClickInstruction. Those two views are kept in fields so that unbind can detach their
 * listeners and clear every reference.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class InterviewInstructionsActivity_ViewBinding implements Unbinder {
    private InterviewInstructionsActivity target;
    private View view2131231342;
    private View view2131231364;

    @UiThread
    public InterviewInstructionsActivity_ViewBinding(InterviewInstructionsActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // required-view lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InterviewInstructionsActivity_ViewBinding(final InterviewInstructionsActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_instruction, "field 'mRecyclerView'", RecyclerView.class);
        // Both click views call the same handler, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClickInstruction'");
        view2131231342 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInstruction(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_know, "method 'onClickInstruction'");
        view2131231364 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInstruction(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewInstructionsActivity target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        // Listeners are removed so the views no longer reference the activity through the click
        // callbacks.
        view2131231342.setOnClickListener(null);
        view2131231342 = null;
        view2131231364.setOnClickListener(null);
        view2131231364 = null;
    }
}
