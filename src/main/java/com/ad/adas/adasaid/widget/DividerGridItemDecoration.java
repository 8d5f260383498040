/*
 * Gives every item a right and bottom offset, so the RecyclerView's background shows through
 * between cells.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a one-pixel line between the cells of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;

    public DividerGridItemDecoration(Context context) {
        // Screen density truncated to an int and kept at least 1: 0.75 gives 1, 2.625 gives 2.
        width = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom are offset, so the first column and row get no left or top line.
        outRect.set(0, 0, width, width);
    }
}
