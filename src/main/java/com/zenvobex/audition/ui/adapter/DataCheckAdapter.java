/*
 * Binds each data-check row: the module icon and name, then a state icon and error text chosen by
 * the item's isMissing code.
 */
package com.zenvobex.audition.ui.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.util.GlideUtils;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.DataCheckDto;

import java.util.List;

public class DataCheckAdapter extends CommonAdapter<DataCheckDto> {

    public DataCheckAdapter(Context context, int layoutId, List<DataCheckDto> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, DataCheckDto dataCheckDto, int position) {
        if (dataCheckDto!=null){
            AppCompatImageView stateImg = holder.getView(R.id.iv_module_state);
            holder.setImageResource(R.id.iv_module_res,dataCheckDto.getResId());
            holder.setText(R.id.tv_module_name,dataCheckDto.getModuleName());
            // The error text and state icon are reset first, because recycled rows keep whatever
            // the previous item set.
            holder.setText(R.id.tv_status_error,"");
            ViewUtils.setGone(stateImg);
            // 0 shows the shangchuanchenggong icon and 2 the loading image; any other value, such
            // as 1, shows shangchuanshibai together with the upload-failed text.
            if (dataCheckDto.getIsMissing()==0){
                ViewUtils.setVisible(stateImg);
                GlideUtils.loadResourceImage(mContext,stateImg, R.mipmap.shangchuanchenggong);
            }else if (dataCheckDto.getIsMissing()==2){
                ViewUtils.setVisible(stateImg);
                GlideUtils.loadResourceImage(mContext,stateImg, R.drawable.img_loading);
            }else {
                ViewUtils.setVisible(stateImg);
                GlideUtils.loadResourceImage(mContext,stateImg, R.mipmap.shangchuanshibai);
                holder.setText(R.id.tv_status_error,"数据上传失败");
            }
        }
    }
}
