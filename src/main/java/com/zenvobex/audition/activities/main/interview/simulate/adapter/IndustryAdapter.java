package com.zenvobex.audition.activities.main.interview.simulate.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.simulate.IndustryListDto;

import app.ui.util.DisplayUtils;

import c.i.a.a.a_2;
import c.i.a.a.c.c_2;

import java.util.List;

/**
 * Binds each industry item to one text view, styled by its selection flag.
 */
public class IndustryAdapter extends a_2<IndustryListDto.DataBean> {
    public IndustryAdapter(Context context, int layoutId, List<IndustryListDto.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void a(c_2 holder, IndustryListDto.DataBean dataBean, int position) {
        // Null items leave the view unbound.
        if (dataBean != null){
            AppCompatTextView mTextView = (AppCompatTextView) holder.a(R.id.tv_item_business_text);
            // Both branches set color and background, so a recycled view never keeps another
            // item's selected look.
            if (dataBean.isClick()){
                mTextView.setTextColor(DisplayUtils.getColorValue(e,R.color.color_white));
                mTextView.setBackgroundResource(R.drawable.item_repair_bg_selected);
            }else {
                mTextView.setTextColor(DisplayUtils.getColorValue(e,R.color.app_text_default_333));
                mTextView.setBackgroundResource(R.drawable.item_repair_bg_normal);
            }
            mTextView.setText(dataBean.getIndustryName());
        }
    }
}
