/*
 * Gives every item the same fixed offsets on all four sides, which RecyclerView adds around each
 * item's view.
 */
package com.zenvobex.audition.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**
     * The argument order is top, left, right, bottom, which differs from Rect's left, top, right,
     * bottom.
     */
    public PaddingItemDecoration(int paddingTop, int paddingLeft, int paddingRight, int paddingBottom) {
        this.paddingTop = paddingTop;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = paddingTop;
        outRect.left = paddingLeft;
        outRect.right = paddingRight;
        outRect.bottom = paddingBottom;
    }
}
