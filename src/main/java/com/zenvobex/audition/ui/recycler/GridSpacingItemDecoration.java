/*
 * Adds spacing around grid items. Each item's column is its adapter position mod spanCount, and
 * the horizontal spacing is split so every column gets the same total left plus right inset. With
 * includeEdge, the outer edges get full spacing and every item gets bottom spacing. Without it,
 * only the gaps between items do.
 */
package com.zenvobex.audition.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;

    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // Example: spanCount 3, spacing 30. Columns 0, 1 and 2 get left/right 30/10, 20/20 and
        // 10/30. Each column totals 40, and each gap between columns is 10+20 = 30.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing here; lower rows are separated by the bottom
            // spacing of the row above.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example: spanCount 3, spacing 30 gives 0/20, 10/10 and 20/0. Each column totals 20,
            // and each inner gap is 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Rows after the first get top spacing, so nothing is added above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
