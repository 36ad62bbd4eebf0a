/*
 * Binds outgoing chat rows, those whose sendType is 1, into the item_chat_send layout: the
 * multi-type adapter picks this delegate through isForViewType, then convert sets the message text
 * and loads the sender avatar with Glide.
 */
package com.zenvobex.audition.activities.main.interview.module.record.answer;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.message.AnswerMessageDto;
import com.zenvobex.audition.util.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendItemDelegate implements ItemViewDelegate<AnswerMessageDto> {
    private Context context;

    public SendItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_chat_send;
    }

    @Override
    public boolean isForViewType(AnswerMessageDto item, int position) {
        // Pairs with ReceiveItemDelegate, which takes sendType 0.
        return item.getSendType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, AnswerMessageDto answerMessageDto, int position) {
        // A null item leaves the recycled holder showing its previous row.
        if (answerMessageDto != null) {
            holder.setText(R.id.tv_send_message, answerMessageDto.getMsg());
            CircleImageView sendUserHeadView = holder.getView(R.id.send_user_head_view);

            // The user default drawable fills both arguments of GlideUtils.buildRequestOptions.
            Glide.with(context)
                    .load(answerMessageDto.getHeadUrl())
                    .apply( GlideUtils.buildRequestOptions(R.mipmap.yonghumoren, R.mipmap.yonghumoren)).into(sendUserHeadView);
        }


    }
}
