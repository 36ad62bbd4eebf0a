/*
 * Lays out RecyclerView items left to right, starting a new row when the next item would pass the
 * available width, and scrolls the whole content vertically. onLayoutChildren measures each
 * visible item, stores its rectangle in frames by adapter position and groups items into Row
 * objects. finishRow centres shorter items within their row's height before storing the row.
 * layoutRows then adds and places every stored view, shifted up by scrollOffset.
 * scrollVerticallyBy clamps the scroll to the content height and calls layoutRows again. Each
 * layout pass rebuilds rows, frames and contentHeight; scrollOffset is kept unless the adapter is
 * empty.
 */
package com.zenvobex.audition.ui.recycler;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = FlowLayoutManager.class.getSimpleName();

    /**
     * Pixels the content is scrolled down from its top. scrollVerticallyBy keeps it between 0 and
     * contentHeight minus the visible height.
     */
    private int scrollOffset = 0;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int availableWidth;
    /**
     * 布局宽度
     */
    protected int layoutWidth;
    /**
     * 布局高度
     */
    protected int layoutHeight;

    /**
     * Sum of the tallest item of each finished row, raised to at least the visible height so the
     * scroll range is never negative.
     */
    protected int contentHeight = 0;
    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getContentHeight() {
        return contentHeight;
    }


    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Row being filled. finishRow appends it to rows and replaces it with a new empty Row.
     */
    private Row currentRow = new Row();
    private List<Row> rows = new ArrayList<>();

    /**
     * Item rectangles in unscrolled content coordinates, keyed by adapter position. finishRow
     * looks them up again through getPosition.
     */
    private SparseArray<Rect> frames = new SparseArray<>();

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        contentHeight = 0;
        int currentLineWidth = 0;
        int currentLineTop = getPaddingTop();
        int childUseHeight = 0;
        int maxHeightItem = 0;
        currentRow = new Row();   // 当前行
        rows.clear();
        frames.clear(); // 重新布局时, 子view的位置会变化. 直接对其赋值

        removeAllViews();
        //如果没有item，直接返回
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);//将当前附加的view全部scrap掉
            scrollOffset = 0;
            return;
        }

        // A pre-layout pass with no attached children returns without building any rows.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        detachAndScrapAttachedViews(recycler);

        //初始化宽高
        if (getChildCount() == 0) {
            // removeAllViews above leaves no children, so these sizes and paddings are refreshed
            // on every pass that gets this far.
            layoutWidth = getWidth();
            layoutHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            availableWidth = layoutWidth - paddingLeft - paddingRight;
        }

        int position;
        // 遍历每个子view，将一个个子view安排进行里，以Row为单位装进rows中. 以便准备因滚动而设置位置.
        for (position = 0; position < getItemCount(); position++) {
            View childView = recycler.getViewForPosition(position);
            // GONE items get no frame and join no row. If the last item is GONE, it still closes
            // the open row and adds that row's height.
            if (View.GONE == childView.getVisibility()) {
                // A hidden last child still closes the last row.
                if (position == getItemCount() - 1) {
                    finishRow();
                    contentHeight += maxHeightItem;
                }
                continue;
            }
            measureChildWithMargins(childView, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(childView);
            childUseHeight = getDecoratedMeasuredHeight(childView);
            // Example: availableWidth 300 and widths 120, 120, 100. The first two fit (120, then
            // 240 <= 300). 340 does not fit, so the third item starts a new row at paddingLeft,
            // one previous row height lower.
            if (currentLineWidth + childWidth <= availableWidth) {   // 本行可以容纳
                //不需要换行，那么只需要将坐标技术原点定好，原点为：paddingLeft + currentLineWidth, currentLineTop。
                int left = paddingLeft + currentLineWidth;
                int top = currentLineTop;
                Rect frame = frames.get(position);
                if (frame == null) {
                    frame = new Rect();
                }
                frame.set(left, top, left + childWidth, top + childUseHeight);

                currentLineWidth += childWidth;
                maxHeightItem = Math.max(maxHeightItem, childUseHeight);

                frames.put(position, frame);

                currentRow.addItem(new ViewItem(childUseHeight, childView, frame));
                // The row's height tracks the tallest item added so far, so later items can only
                // make it taller.
                currentRow.setLineTop(currentLineTop);
                currentRow.setHeight(maxHeightItem);
            } else {
                // The previous row is closed before currentLineTop moves, so finishRow centres its
                // items against that row's own top and height.
                finishRow();
                currentLineTop += maxHeightItem;
                contentHeight += maxHeightItem;//叠加行高至总高
                //新起一行,设置坐标原点
                int left = paddingLeft;
                int top = currentLineTop;
                Rect frame = frames.get(position);
                if (frame == null) {
                    frame = new Rect();
                }
                frame.set(left, top, left + childWidth, top + childUseHeight);
                currentLineWidth = childWidth;
                maxHeightItem = childUseHeight;

                frames.put(position, frame);

                currentRow.addItem(new ViewItem(childUseHeight, childView, frame));
                currentRow.setLineTop(currentLineTop);
                currentRow.setHeight(maxHeightItem);
            }
            // The last item closes its row, so the final row's height is also counted in
            // contentHeight.
            if (position == getItemCount() - 1) {
                finishRow();
                contentHeight += maxHeightItem;//叠加行高至总高
            }
        }

        // Example: rows of 80 and 60 in a 500 px tall view with no vertical padding give 500,
        // which leaves no room to scroll.
        contentHeight = Math.max(contentHeight, getAvailableHeight());
        layoutRows(recycler, state);
    }


    /**
     * 当完成一行的时候，做一些收尾操作。这里，将行内的view的y坐标做一次处理，使其在垂直方向居中显示。
     */
    private void finishRow() {
        float centerYAdd = 0;
        List<ViewItem> lineViews = currentRow.views;
        for (int j = 0; j < lineViews.size(); j++) {
            ViewItem viewItem = lineViews.get(j);
            View view = viewItem.view;

            // Maps the view back to its adapter position to find its stored frame.
            int index = getPosition(view); // 找到 view 的position
            float top = frames.get(index).top;
            // An item moves only if it sits above its centred top. Example: row height 80 and item
            // height 40 at lineTop 100 give an offset of 20, so the new top is 120. The int cast
            // truncates half pixels: a row of 81 gives an offset of 20.5 and a top of 120.
            if (top < currentRow.lineTop + (currentRow.height - lineViews.get(j).useHeight) / 2f) {
                Rect frame = frames.get(index);
                if (frame == null) {
                    frame = new Rect();
                }
                centerYAdd = (currentRow.height - lineViews.get(j).useHeight) / 2f;
                frame.set(frames.get(index).left, (int) (currentRow.lineTop + centerYAdd), frames.get(index).right, (int) (currentRow.lineTop + centerYAdd + getDecoratedMeasuredHeight(view)));
                //更新保存的位置信息
                frames.put(index, frame);
                //创建和更新保存到缓存的ViewItem
                viewItem.setFrame(frame);
                // The ViewItem also gets the new frame, because layoutRows reads positions from
                // the rows, not from frames.
                lineViews.set(j, viewItem);
            }
        }
        currentRow.views = lineViews;
        rows.add(currentRow);
        // A new empty Row is ready for the next items.
        currentRow = new Row();
    }

    /**
     * Measures, adds and lays out every view held in rows, at its frame minus scrollOffset.
     * Pre-layout passes and an empty adapter return without laying out anything.
     */
    private void layoutRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout() || getItemCount() == 0) {
            return;
        }
        Rect displayFrame = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() + scrollOffset);

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            float lineTop = row.lineTop;
            float lineBottom = lineTop + row.height;
            List<ViewItem> views = row.views;
            for (int j = 0; j < views.size(); j++) {
                View scrap = views.get(j).view;
                measureChildWithMargins(scrap, 0, 0);
                addView(scrap);
                Rect frame = views.get(j).frame;
                // Subtracting scrollOffset turns content coordinates into on-screen coordinates.
                layoutDecoratedWithMargins(scrap, frame.left,
                        frame.top - scrollOffset, frame.right, frame.bottom - scrollOffset);
            }
        }
    }

    @Override
    public boolean canScrollVertically() {    //允许竖向滚动
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 本次的滚动距离
        int travel = dy;
        // 滚动到头后,无法再滚动
        if (scrollOffset + dy < 0) {
            // Example: scrollOffset 30 and dy -50 would go past the top, so travel becomes -30 and
            // the offset lands on 0.
            travel = -scrollOffset;     // scrollOffset=0时,travel=0;scrollOffset<0时,travel>0
        } else if (scrollOffset + dy > contentHeight - getAvailableHeight()) {
            // Example: contentHeight 1200, visible height 800, scrollOffset 350 and dy 100 would
            // pass the limit of 400, so travel becomes 50.
            travel = (contentHeight - getAvailableHeight()) - scrollOffset;
        }

        scrollOffset = scrollOffset + travel;   // 此时的scrollOffset为相对于顶(底)的位移

        // Moves the attached views by the clamped distance. layoutRows then lays them out again
        // from their frames at the new offset.
        offsetChildrenVertical(-travel);// 给后边的view按y方向进行位移

        layoutRows(recycler, state);      // 设置每个子view的位置

        // RecyclerView treats the returned value as the distance actually scrolled, so it is 0 at
        // either end.
        return travel;
    }

    /**
     * One wrapped line: its top in content coordinates, the height of its tallest item, and its
     * items in order.
     */
    public class Row {
        float lineTop;
        float height;
        List<ViewItem> views = new ArrayList<>();

        public void setLineTop(float lineTop) {
            this.lineTop = lineTop;
        }

        public void setHeight(float maxHeight) {
            height = maxHeight;
        }

        public void addItem(ViewItem item) {
            views.add(item);
        }
    }

    /**
     * Pairs an item view with its frame and its decorated measured height. finishRow uses that
     * height for vertical centring.
     */
    public class ViewItem {
        Rect frame;
        View view;
        int useHeight;// 子view的实际高度

        public void setFrame(Rect frame) {
            this.frame = frame;
        }

        public ViewItem(int useHeight, View view, Rect frame) {
            this.useHeight = useHeight;
            this.view = view;
            this.frame = frame;
        }
    }
}
