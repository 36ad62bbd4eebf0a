/*
 * Binds the views of InterviewRecordListActivity. The constructor finds the refresh layout, list,
 * title and parent view by id and routes debounced clicks on the header back view to onClickBack.
 * unbind nulls those fields, detaches the click listener and throws if called twice.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class InterviewRecordListActivity_ViewBinding implements Unbinder {
    private InterviewRecordListActivity target;
    private View view2131230987;

    @UiThread
    public InterviewRecordListActivity_ViewBinding(InterviewRecordListActivity target) {
        // Uses the window's decor view as the root, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InterviewRecordListActivity_ViewBinding(final InterviewRecordListActivity target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
        // The parent view is bound as a plain View, so the layout may use any view type for it.
        target.mParentView = Utils.findRequiredView(source, R.id.parent_view_record, "field 'mParentView'");
        view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "method 'onClickBack'");
        view2131230987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewRecordListActivity target = this.target;
        // Clearing target first makes any later unbind call fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mTxtTitle = null;
        target.mParentView = null;

        // Detaching the listener drops the click callback's reference to the activity.
        view2131230987.setOnClickListener(null);
        view2131230987 = null;
    }
}
