/*
 * Connects UserCenterDelegate to its inflated layout. The constructor looks up the three views the
 * fragment holds and the four clickable rows, and keeps the rows so that unbind can detach them
 * later. Each row gets a debouncing listener that forwards the tapped view to onMineClick. unbind
 * clears the fragment's fields and the listeners, and a second call to unbind throws.
 */
package com.zenvobex.audition.activities.main.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterDelegate_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private UserCenterDelegate target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View viewMineSetting;
    private View viewMineMessage;
    private View viewInterviewRecord;
    private View viewFeedBack;

    @UiThread
    public UserCenterDelegate_ViewBinding(final UserCenterDelegate target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mTxtUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTxtUserName'", AppCompatTextView.class);
        target.mIvUserHead = Utils.findRequiredViewAsType(source, R.id.civ_user_head, "field 'mIvUserHead'", CircleImageView.class);
        target.mMineTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_mine_title, "field 'mMineTitleLayout'", LinearLayoutCompat.class);
        // The local view is reused for each of the four rows in turn.
        view = Utils.findRequiredView(source, R.id.sb_user_interview_record, "method 'onMineClick'");
        viewInterviewRecord = view;
        // The debouncing listener ignores a tap that closely follows another one. doClick passes
        // the tapped view on so that onMineClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMineClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_mine_message, "method 'onMineClick'");
        viewMineMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMineClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_mine_setting, "method 'onMineClick'");
        viewMineSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMineClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_feed_back, "method 'onMineClick'");
        viewFeedBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMineClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCenterDelegate target = this.target;
        // Clearing target before the fields are reset means a second unbind fails here instead of
        // working on a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtUserName = null;
        target.mIvUserHead = null;
        target.mMineTitleLayout = null;

        // Removing the listeners stops the rows from calling into the fragment after unbinding.
        viewInterviewRecord.setOnClickListener(null);
        viewInterviewRecord = null;
        viewMineMessage.setOnClickListener(null);
        viewMineMessage = null;
        viewMineSetting.setOnClickListener(null);
        viewMineSetting = null;
        viewFeedBack.setOnClickListener(null);
        viewFeedBack = null;
    }
}
