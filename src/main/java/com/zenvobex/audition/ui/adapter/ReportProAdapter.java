/*
 * A multi-type report list: each item is drawn by whichever of the three registered delegates
 * claims its type, 1, 2 or 3.
 */
package com.zenvobex.audition.ui.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.zenvobex.audition.model.ReportProItemModel;

import java.util.List;

public class ReportProAdapter extends MultiItemTypeAdapter<ReportProItemModel> {
    public ReportProAdapter(Context context, List<ReportProItemModel> datas,ReportProType1Delegate type1Delegate,
                            ReportProType2Delegate type2Delegate,
                            ReportProType3Delegate type3Delegate) {
        super(context, datas);
        // All three delegates are needed, each handling one value of getType().
        addItemViewDelegate(type1Delegate);
        addItemViewDelegate(type2Delegate);
        addItemViewDelegate(type3Delegate);
    }
}
