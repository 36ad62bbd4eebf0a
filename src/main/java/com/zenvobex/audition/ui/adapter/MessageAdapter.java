/*
 * Binds message rows: the send time formatted by StringHelper.appendMyMessage, the message text, a
 * spacer above the first row only, and an unread marker.
 */
package com.zenvobex.audition.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.util.StringHelper;
import com.zenvobex.audition.model.MessageModel;

import java.util.List;

public class MessageAdapter  extends CommonAdapter<MessageModel.DataBean> {

    public MessageAdapter(Context context, int layoutId, List<MessageModel.DataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, MessageModel.DataBean dataBean, int position) {
        if (dataBean != null) {
            holder.setText(R.id.tv_one_message_time, StringHelper.appendMyMessage(dataBean.getSendTime()));//格式化 时间
            holder.setText(R.id.tv_one_message_details, dataBean.getMsgContent());


            //我的消息  最上面 默认一个距离顶部边框
            View topSpacer = holder.getView(R.id.view_one_default);

            // Only position 0 shows the top spacer; other rows hide it, so recycled rows don't
            // keep it.
            if (position == 0) {
                topSpacer.setVisibility(View.VISIBLE);
            } else {
                topSpacer.setVisibility(View.GONE);
            }

            AppCompatImageView newMessageImageView = holder.getView(R.id.iv_one_message_xin);
            // The marker is hidden first. isRead 0 shows it, and any other value keeps it
            // INVISIBLE, which holds its space so the row layout doesn't shift.
            newMessageImageView.setVisibility(View.INVISIBLE);

            //已读未读消息处理
            if (dataBean.getIsRead() == 0) {//显示未读消息
                newMessageImageView.setVisibility(View.VISIBLE);//是否有未读消息
            } else {
                newMessageImageView.setVisibility(View.INVISIBLE);//不显示未读消息
            }
        }
    }
}
