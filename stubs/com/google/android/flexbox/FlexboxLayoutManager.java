// Stand-in for com.google.android.flexbox.FlexboxLayoutManager of the flexbox-layout library (the
// served release is AndroidX-only and cannot lay out a support RecyclerView). A support-v7
// RecyclerView.LayoutManager that places all items in rows, left to right, wrapping to a new row
// when the width is used up; it does not recycle off-screen items.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    /**
     * The direction is stored but onLayoutChildren never reads it, so this stub always places
     * items in rows left to right. The library, by contrast, lays items out in columns or reversed
     * order for the other directions.
     */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = widthWithMargins(child);
            int height = heightWithMargins(child);
            if (flexWrap == FlexWrap.WRAP && !row.isEmpty() && rowWidth + width > available) {
                layoutRow(row, rowWidth, available, top);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, height);
        }
        layoutRow(row, rowWidth, available, top);
        contentHeight = top + rowHeight - getPaddingTop();

        // Keep the scroll position inside the new content, then shift the rows by it.
        int maxOffset = Math.max(0, contentHeight - visibleHeight());
        scrollOffset = Math.min(scrollOffset, maxOffset);
        offsetChildrenVertical(-scrollOffset);
    }

    /**
     * Places one row at the given top. With SPACE_AROUND each item gets an equal share of the spare
     * width, half on each side of it; otherwise the items are packed at the start.
     */
    private void layoutRow(List<View> row, int rowWidth, int available, int top) {
        if (row.isEmpty()) {
            return;
        }
        float gap = 0f;
        // Only SPACE_AROUND spreads a row here; this stub packs items at the start for every other
        // justify value. The library, by contrast, also centres items, aligns them to the end, and
        // spaces them between or evenly.
        if (justifyContent == JustifyContent.SPACE_AROUND) {
            gap = Math.max(0, available - rowWidth) / (float) row.size();
        }
        float left = getPaddingLeft() + gap / 2f;
        for (View child : row) {
            int width = widthWithMargins(child);
            int start = Math.round(left);
            layoutDecoratedWithMargins(child, start, top, start + width, top + heightWithMargins(child));
            left += width + gap;
        }
    }

    private int widthWithMargins(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - visibleHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int scrolled = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }
}
