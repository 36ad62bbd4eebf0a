/*
 * Binds each intention question bean to a row showing its text and a yes/no pair of icons, and
 * forwards taps on either option to a listener. The rows keep no state of their own: the icon
 * choice comes from the bean's select value. The listener, the activity, changes that value and
 * refreshes the list, which calls convert again for every row.
 */
package com.zenvobex.audition.activities.main.interview.module.aiintention;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 意向题型的条目适配器
 */
public class AiChoiceAdapter extends CommonAdapter<ModuleOrderDto.AiChoiceBean> {


    /**
     * Set after construction. Until then, taps are ignored by the null checks in convert.
     */
    private OnIntentionClickListener listener;

    void setOnIntentionClickListener(OnIntentionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 传递自定义的一些参数
     *
     * @param context   上下文
     * @param layoutId  布局id
     * @param datas     数据
     */
    AiChoiceAdapter(Context context, int layoutId, List<ModuleOrderDto.AiChoiceBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ModuleOrderDto.AiChoiceBean bean, int position) {
        // A null bean leaves the recycled row exactly as it was last drawn.
        if (bean == null) return;

        // 控件 - 是/否
        LinearLayoutCompat mLinearLayoutYes = holder.getView(R.id.ll_intention_question_yes);
        LinearLayoutCompat mLinearLayoutNo = holder.getView(R.id.ll_intention_question_no);
        AppCompatImageView mIvIntentionYes = holder.getView(R.id.iv_intention_question_yes);
        AppCompatImageView mIvIntentionNo = holder.getView(R.id.iv_intention_question_no);
        // 题目
        holder.setText(R.id.tv_intention_question_title, bean.getChoiceQuestionText());


        // 选择状态内容
        if (bean.getSelect() == -1) {
            mIvIntentionYes.setImageResource(R.mipmap.yixiang_weixuanzhong);
            mIvIntentionNo.setImageResource(R.mipmap.yixiang_weixuanzhong);
        } else if (bean.getSelect() == 1) {
            mIvIntentionYes.setImageResource(R.mipmap.yixiang_xuanzhong);
            mIvIntentionNo.setImageResource(R.mipmap.yixiang_weixuanzhong);
        } else if (bean.getSelect() == 0) {
            mIvIntentionNo.setImageResource(R.mipmap.yixiang_xuanzhong);
            mIvIntentionYes.setImageResource(R.mipmap.yixiang_weixuanzhong);
        }


        // LinearLayout监听
        if (mLinearLayoutYes != null) {
            // A new listener is attached on each bind so the captured position matches the bean
            // now shown. The select value passed is the one read at tap time, before the activity
            // changes it.
            mLinearLayoutYes.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onYesClicked(v, position, bean.getSelect());
                }
            });
        }
        if (mLinearLayoutNo != null) {
            mLinearLayoutNo.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNoClicked(v, position, bean.getSelect());
                }
            });
        }
    }

    //是/否选项的点击回调
    public interface OnIntentionClickListener {
        /**
         * position is the one captured in convert, and select is the bean's value before this tap
         * is applied.
         */
        void onYesClicked(View v, int position, int select);

        void onNoClicked(View v, int position, int select);
    }
}
