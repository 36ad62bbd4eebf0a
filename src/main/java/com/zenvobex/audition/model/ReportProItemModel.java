/*
 * Holds one int type that is set only through the constructor; the no-argument form leaves it 0.
 */
package com.zenvobex.audition.model;

/**
 * 报告介绍列表项
 * type is 1, 2 or 3 and picks the row layout.
 */
public class ReportProItemModel {

    private int type;

    public ReportProItemModel() {
    }

    public ReportProItemModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
