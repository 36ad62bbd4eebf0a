package com.zenvobex.audition.ui.adapter;

import c.i.a.a.c.a_2;
import c.i.a.a.c.c_2;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.ReportProItemModel;

/**
 * Handles items whose getType() is 1 with item_report_pro1; binding writes nothing, so the row
 * shows the layout as defined.
 */
public class ReportProType1Delegate implements a_2<ReportProItemModel> {

    @Override
    public int a() {
        return R.layout.item_report_pro1;
    }

    @Override
    public boolean a(ReportProItemModel abilityItemType, int position) {
        return abilityItemType.getType()==1;
    }

    @Override
    public void a(c_2 holder, ReportProItemModel reportProItemModel, int position) {

    }


}
