/*
 * Sizes the RecyclerView from its items' measured sizes instead of the parent's constraints.
 * onMeasure asks measureChild for each position. measureChild writes the item's size plus margins
 * into the shared measuredDimension array and returns the view to the recycler. onMeasure then
 * adds one entry per span group along the orientation. A dimension whose spec mode is EXACTLY
 * replaces the computed value.
 */
package com.zenvobex.audition.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 根据子view的测量尺寸计算自身大小的GridLayoutManager
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch [width, height] reused for every item. When measureChild skips a position, the
     * previous item's values are still here.
     */
    private int[] measuredDimension = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Only the first item of each spanCount group adds to the stacked dimension, so all items in a
     * group are treated as the same size. Example: spanCount 3 with 7 items counts items 0, 3 and
     * 6, giving three rows. The other dimension comes from item 0.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        
        for (int i = 0; i < count; i++) {
            // Both specs use UNSPECIFIED mode, so each item's size comes from its layout params
            // and content, not from the available space.
            measureChild(recycler, state, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),View
                    .MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimension);
    
            //判断排列方向
            if (getOrientation() == RecyclerView.HORIZONTAL) {//水平排列
                if (i % spanCount == 0) {//每列的第一项
                    width += measuredDimension[0];
                }
                if (i == 0) {
                    height = measuredDimension[1];
                }
                
            } else {
                //垂直排列
                if (i % spanCount == 0) {//每行的第一项
                    height += measuredDimension[1];
                }
                if (i == 0) {
                    width = measuredDimension[0];
                }
                
            }
            
        }
        // Only EXACTLY overrides the computed size; under AT_MOST the summed size is used even if
        // it is larger than the spec size.
        if (widthMode == View.MeasureSpec.EXACTLY) width = widthSize;
        if (heightMode == View.MeasureSpec.EXACTLY) height = heightSize;
        
        // With no items, the result is 0 by 0 in any dimension whose mode is not EXACTLY.
        setMeasuredDimension(width, height);
    }
    
    /**
     * Positions at or past state.getItemCount() leave measuredDimension unchanged. Any exception
     * is printed and swallowed, which also leaves the previous values.
     */
    private void measureChild(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        
        try {
            if (position < state.getItemCount()) {
    
                View child = recycler.getViewForPosition(position);
    
                if (child != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
    
                    // getChildMeasureSpec takes this manager's padding off the parent spec before
                    // resolving the child's width or height param.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom(), p.height);
                    child.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Returns the measured view to the recycler so a later layout pass can reuse
                    // it.
                    recycler.recycleView(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
