/*
 * Connects AnswerQuestionActivity's fields and click handler to the views in its layout, in Butter
 * Knife's binding pattern. The constructor looks up each view by id and casts it, failing with a
 * descriptive error if a required view is absent. Taps on the back icon and on the send text are
 * routed to onClickAnswerQuestions(). unbind() reverses all of this and may be called only once.
 */
package com.zenvobex.audition.activities.main.interview.module.record.answer;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

/**
 * @name 答疑问答
 * @class name：com.zenvobex.audition.activities.main.interview.module.record.answer
 */
public class AnswerQuestionActivity_ViewBinding implements Unbinder {
    private AnswerQuestionActivity target;

    private View backView;
    private View sendView;

    @UiThread
    public AnswerQuestionActivity_ViewBinding(AnswerQuestionActivity target) {
        // The one-argument form binds against the activity's window decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerQuestionActivity_ViewBinding(AnswerQuestionActivity target, View source) {
        this.target = target;

        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mContentLayout'", LinearLayoutCompat.class);
        // The description string names the field and the method, and it appears in the exception
        // thrown when the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.iv_user_layout_head, "field 'mCompatImageBack' and method 'onClickAnswerQuestions'");
        target.mCompatImageBack = Utils.castView(view, R.id.iv_user_layout_head, "field 'mCompatImageBack'", AppCompatImageView.class);
        // Clickable views are kept in fields so unbind() can remove their listeners later.
        backView = view;
        // DebouncingOnClickListener drops clicks that follow too quickly, in addition to the
        // activity's own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAnswerQuestions(clickedView);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.iv_user_layout_title, "field 'mTxtTitle'", AppCompatTextView.class);
        target.mEtChatEditText = Utils.findRequiredViewAsType(source, R.id.chat_editText, "field 'mEtChatEditText'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.send_message, "field 'mTxtSendMessage' and method 'onClickAnswerQuestions'");
        target.mTxtSendMessage = Utils.castView(view, R.id.send_message, "field 'mTxtSendMessage'", AppCompatTextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAnswerQuestions(clickedView);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AnswerQuestionActivity target = this.target;
        // A second unbind() finds target null and throws instead of silently repeating.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentLayout = null;
        target.mCompatImageBack = null;
        target.mTxtTitle = null;
        target.mEtChatEditText = null;
        target.mTxtSendMessage = null;
        target.mRecyclerView = null;
        target.mBottomLayout = null;

        // Listeners are cleared so the views stop referencing this binding and, through it, the
        // activity.
        backView.setOnClickListener(null);
        backView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
