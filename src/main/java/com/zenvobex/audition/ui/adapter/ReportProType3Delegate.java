package com.zenvobex.audition.ui.adapter;

import c.i.a.a.c.a_2;
import c.i.a.a.c.c_2;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.ReportProItemModel;

/**
 * Handles items whose getType() is 3 with item_report_pro3; binding writes nothing, so the row
 * shows the layout as defined.
 */
public class ReportProType3Delegate implements a_2<ReportProItemModel> {

    @Override
    public int a() {
        return R.layout.item_report_pro3;
    }

    @Override
    public boolean a(ReportProItemModel abilityItemType, int position) {
        return abilityItemType.getType()==3;
    }

    @Override
    public void a(c_2 holder, ReportProItemModel reportProItemModel, int position) {

    }


}
