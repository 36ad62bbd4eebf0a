/*
 * Draws a solid bar below list items and reserves dividerHeight pixels of bottom offset for every
 * item. Each bar runs from the child's left edge plus its padding and getLeftMargin to its right
 * edge minus marginRight. Subclasses can override getLeftMargin and drawDivider. The shorter
 * constructors default to color #eaeaea, height 1 and startPosition 1.
 */
package com.zenvobex.audition.ui.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerColor;
    private int dividerHeight;
    private int marginLeft;
    private int marginRight;
    /**
     * When false, the last attached child (by child index) gets no bar, though its bottom offset
     * is still reserved.
     */
    private boolean drawLastLine = false;

    //从该位置的子view开始绘制分割线
    private int startPosition = 1;

    public LinearDividerDecoration(int dividerColor, int dividerHeight, int marginLeft, int marginRight, int startPosition) {
        this.dividerColor = dividerColor;
        this.dividerHeight = dividerHeight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dividerColor);
        this.startPosition = startPosition;
    }

    public LinearDividerDecoration() {
        this(Color.parseColor("#eaeaea"), 1, 0, 0);
    }

    public LinearDividerDecoration(int marginLeft) {
        this(Color.parseColor("#eaeaea"), 1, marginLeft, 0);
    }

    public LinearDividerDecoration(int marginLeft, int marginRight) {
        this(Color.parseColor("#eaeaea"), 1, marginLeft, marginRight);
    }

    public LinearDividerDecoration(int dividerColor, int dividerHeight, int marginLeft, int marginRight) {
        this(dividerColor, dividerHeight, marginLeft, marginRight, 1);
    }

    public void setDrawLastLine(boolean drawLastLine) {
        this.drawLastLine = drawLastLine;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right, left, top, bottom;
        int childSize = parent.getChildCount();

        // Dropping the last child index means the bar under whichever item is attached last is
        // left out.
        if (!drawLastLine) {
            childSize -= 1;
        }
        // Items before startPosition (by adapter position) get no bar: with startPosition 1, the
        // first item, wherever it is scrolled.
        for (int i = 0; i < childSize; i++) {
            View childView = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(childView) < startPosition) {
                continue;
            }
            left = childView.getPaddingLeft() + childView.getLeft() + getLeftMargin(childView);
            right = childView.getRight() - marginRight;
            // The bar starts at the child's bottom edge, filling the offset that getItemOffsets
            // reserves.
            top = childView.getBottom();
            bottom = top + dividerHeight;
            drawDivider(c, left, top, right, bottom, childView);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is reserved for every item, including those before startPosition that draw no
        // bar.
        outRect.set(0, 0, 0, dividerHeight);
    }

    protected int getLeftMargin(View childView) {
        return marginLeft;
    }

    protected void drawDivider(Canvas c, int left, int top, int right, int bottom, View childView) {
        c.drawRect(left, top, right, bottom, paint);
    }
}
