package com.zenvobex.audition.activities.main.interview.module.record.answer;

import android.content.Context;

import c.c.a.d_2;
import c.i.a.a.c.a_2;
import c.i.a.a.c.c_2;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.message.AnswerMessageDto;
import com.zenvobex.audition.util.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds a chat row for an outgoing message (send type 1): message text and avatar only.
 */
public class SendItemDelegate implements a_2<AnswerMessageDto> {
    private Context context;

    public SendItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int a() {
        return R.layout.item_chat_send;
    }

    @Override
    public boolean a(AnswerMessageDto item, int position) {
        // Only send type 1 is taken here. Type 0 goes to ReceiveItemDelegate.
        return item.getSendType() == 1;
    }

    @Override
    public void a(c_2 holder, AnswerMessageDto answerMessageDto, int position) {
        // A null item leaves the row's views as they were.
        if (answerMessageDto != null) {
            holder.a(R.id.tv_send_message, answerMessageDto.getMsg());
            CircleImageView sendUserHeadView = holder.a(R.id.send_user_head_view);

            // The same mipmap is passed as both arguments. It differs from the image used for
            // received rows.
            d_2.f(context)
                    .a(answerMessageDto.getHeadUrl())
                    .a( GlideUtils.buildRequestOptions(R.mipmap.yonghumoren, R.mipmap.yonghumoren)).a(sendUserHeadView);
        }


    }
}
