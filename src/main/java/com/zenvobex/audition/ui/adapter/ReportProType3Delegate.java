/*
 * Draws report items of type 3 with the item_report_pro3 layout, filling nothing in from the item.
 */
package com.zenvobex.audition.ui.adapter;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.ReportProItemModel;

public class ReportProType3Delegate implements ItemViewDelegate<ReportProItemModel> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_report_pro3;
    }

    @Override
    public boolean isForViewType(ReportProItemModel item, int position) {
        // Matches only items whose getType() is 3, so it never overlaps the type 1 and type 2
        // delegates.
        return item.getType()==3;
    }

    /**
     * Binds nothing, so the row shows the layout as inflated.
     */
    @Override
    public void convert(ViewHolder holder, ReportProItemModel reportProItemModel, int position) {

    }


}
