/*
 * Binds each industry entry to one text label in a list, showing the entry's name and styling it
 * by the entry's click flag. A set flag uses the color_white text color and the selected
 * background. A cleared flag uses the default text color and the normal background.
 */
package com.zenvobex.audition.activities.main.interview.simulate.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.simulate.IndustryListDto;

import app.ui.util.DisplayUtils;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class IndustryAdapter extends CommonAdapter<IndustryListDto.DataBean> {
    public IndustryAdapter(Context context, int layoutId, List<IndustryListDto.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, IndustryListDto.DataBean dataBean, int position) {
        if (dataBean != null){
            AppCompatTextView textView = holder.getView(R.id.tv_item_business_text);
            // Both branches set the text color and the background, so a recycled row never keeps
            // the style of the entry it showed before.
            if (dataBean.isClick()){
                textView.setTextColor(DisplayUtils.getColorValue(mContext,R.color.color_white));
                textView.setBackgroundResource(R.drawable.item_repair_bg_selected);
            }else {
                textView.setTextColor(DisplayUtils.getColorValue(mContext,R.color.app_text_default_333));
                textView.setBackgroundResource(R.drawable.item_repair_bg_normal);
            }
            textView.setText(dataBean.getIndustryName());
        }
    }
}
