/*
 * Binds instruction rows with a title and a description. Only the row titled "[特别提醒]" gets part of
 * its description drawn in red through Html.fromHtml.
 */
package com.zenvobex.audition.ui.adapter;

import android.content.Context;
import android.text.Html;

import androidx.appcompat.widget.AppCompatTextView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.InstructionListModel;

import java.util.List;

public class InstructionListAdapter extends CommonAdapter<InstructionListModel.DataBean> {

    public InstructionListAdapter(Context context, int layoutId, List<InstructionListModel.DataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, InstructionListModel.DataBean dataBean, int position) {
        if (dataBean != null) {
            holder.setText(R.id.tv_instruction_title, dataBean.getTitle());

            AppCompatTextView contentTextView = holder.getView(R.id.tv_instruction_content);
            // getTitle() is read outside the try, so a null title is not caught here.
            if (dataBean.getTitle().equals("[特别提醒]")) {
                String beforeMarker;
                String markedText;
                String html;
                try {
                    // Splits at the first "，面试中断". For example, "A，面试中断B" becomes "A，<font
                    // color=#ff0000>面试中断B</font>", with the comma kept outside the red span.
                    // Without the marker, indexOf gives -1, substring throws, and the catch shows
                    // the plain description.
                    beforeMarker = dataBean.getDescription().substring(0, dataBean.getDescription().indexOf("，面试中断"));//截取面试中断之前的字符串
                    StringBuilder fromMarker = new StringBuilder(dataBean.getDescription().substring(dataBean.getDescription().indexOf("，面试中断")));
                    markedText = fromMarker.substring(1);
                    StringBuilder htmlBuilder = new StringBuilder(beforeMarker);
                    htmlBuilder.append("，<font color=#ff0000>").append(markedText).append("</font>");
                    html = htmlBuilder.toString();
                    contentTextView.setText(Html.fromHtml(html));
                } catch (Exception e) {
                    contentTextView.setText(dataBean.getDescription());
                }

            } else {
                contentTextView.setText(dataBean.getDescription());
            }
        }
    }
}
