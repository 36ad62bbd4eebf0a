/*
 * Binds interview rows: company, job title, feedback text, and a state label coloured by its text.
 * Rows whose item has isOfficer 1 also show the answer-questions area. Clicks on that area's text
 * view go to an optional OnTextViewClickListener with the row position and tenant id.
 */
package com.zenvobex.audition.ui.adapter;

import app.ui.util.DisplayUtils;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.InterviewListModel;

import java.util.List;

public class InterviewListAdapter extends CommonAdapter<InterviewListModel.DataBean> {

    /**
     * May stay null; it is read when a click happens, so setting it after binding still takes
     * effect.
     */
    private OnTextViewClickListener listener;

    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        this.listener = listener;
    }

    public InterviewListAdapter(Context context, int layoutId, List<InterviewListModel.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, InterviewListModel.DataBean dataBean,
                     int position) {
        if (dataBean != null) {
            holder.setText(R.id.tv_audition_company_name,
                    dataBean.getCompanyName());

            AppCompatTextView videoStatusTextView = holder.getView(R.id.tv_audition_video_status);

            FrameLayout answerQuestionBg = holder.getView(R.id.fl_answer_question_bg);
            FrameLayout noAnswerQuestionBg = holder.getView(R.id.fl_no_answer_question_bg);
            RelativeLayout answerQuestionContainer = holder.getView(R.id.rl_answer_question);
            AppCompatTextView answerQuestionTextView = holder.getView(R.id.tv_answer_questions);


            // Sets the default row layout: the no-answer background shown and the answer area
            // hidden. This runs on every bind, so a recycled row doesn't keep another item's
            // answer area.
            ViewUtils.setVisible(noAnswerQuestionBg);
            ViewUtils.setGone(answerQuestionContainer, answerQuestionBg);

            // "已过期" is coloured color_red, "面试已提交" color_select, and any other state
            // color_interview_status. Because equals is called on the literal, a null state name
            // falls to the last case.
            if ("已过期".equals(dataBean.getStateName())) {
                videoStatusTextView.setTextColor(DisplayUtils.getColorValue(mContext, R.color.color_red));
            } else if ("面试已提交".equals(dataBean.getStateName())) {
                videoStatusTextView.setTextColor(DisplayUtils.getColorValue(mContext, R.color.color_select));
            } else {
                videoStatusTextView.setTextColor(DisplayUtils.getColorValue(mContext, R.color.color_interview_status));
            }
            videoStatusTextView.setText(dataBean.getStateName());


            holder.setText(R.id.tv_audition_position, dataBean
                    .getJobTitle());
            holder.setText(R.id.tv_feedback_time, dataBean.getDescription());

            if (dataBean.getIsOfficer() == 1) {
                ViewUtils.setVisible(answerQuestionContainer, answerQuestionBg);
                ViewUtils.setGone(noAnswerQuestionBg);

                // The position and tenant id are captured at bind time for this click.
                answerQuestionTextView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onClick(view, position, dataBean.getTenantId());
                    }
                });
            }
        }
    }

    /**
     * TextView点击监听
     */
    public interface OnTextViewClickListener {
        /**
         * Receives the clicked text view, the bound position and the item's tenant id.
         */
        void onClick(View v, int position, int tenantId);
    }
}
