package com.tutk.kalay;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyLayoutManager extends GridLayoutManager {

    /**
     * Children keep their own measured size instead of filling a grid cell.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 分离View，等待重新布局时重新添加
        detachAndScrapAttachedViews(recycler);
        // 父容器总宽度,包括内边距
        int totalWidth = getWidth();
        int x = 0, y = 0;
        int lineMaxHeight = 0;

        // 遍历所有子View
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            // 对排列的子View进行测量
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            x += width;
            // 未超出范围; a row's first child stays on it even when it is wider than the container
            if (x <= totalWidth || x == width) {
                layoutDecorated(view, x - width, y, x, y + height);
                lineMaxHeight = Math.max(lineMaxHeight, height);
            } else {  // 超出范围，换到新的一行
                x = width;
                // The row advances by the tallest child of the previous row. A zero max, when that
                // row's children have no height, falls back to this child's height.
                y = y + (lineMaxHeight == 0 ? height : lineMaxHeight);
                layoutDecorated(view, 0, y, width, y + height);
                lineMaxHeight = height;
            }
        }
    }

    protected MyLayoutManager() {
        super(null, null, 0, 0);
    }
}
