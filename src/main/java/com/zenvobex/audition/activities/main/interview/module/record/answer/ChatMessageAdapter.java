/*
 * Displays the chat rows by registering two item delegates, one for sent and one for received
 * messages, over a list of AnswerMessageDto.
 */
package com.zenvobex.audition.activities.main.interview.module.record.answer;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.zenvobex.audition.model.message.AnswerMessageDto;

import java.util.List;

/**
 * @name 聊天消息的适配器
 * @class name：com.zenvobex.audition.activities.main.interview.module.record.answer
 */
public class ChatMessageAdapter extends MultiItemTypeAdapter<AnswerMessageDto> {
    public ChatMessageAdapter(Context context, List<AnswerMessageDto> datas,
                              SendItemDelegate sendDelegate,
                              ReceiveItemDelegate receiveDelegate) {
        // The list passed in is the activity's own messages list, so appends made there appear
        // after notifyDataSetChanged().
        super(context, datas);
        // 发送消息
        addItemViewDelegate(sendDelegate);
        // 接收消息
        addItemViewDelegate(receiveDelegate);
    }
}
