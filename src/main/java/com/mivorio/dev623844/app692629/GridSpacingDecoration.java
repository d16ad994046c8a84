/*
 * Turns a dp spacing into pixels once, at construction, and then puts half of it on all four sides
 * of every grid cell.
 */
package com.mivorio.dev623844.app692629;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the grid's cells: half the spacing on each side, so neighbours stand that far apart. */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(final Context context, final float dp) {
        // Example: 4 dp at density 1.0 gives round(4 * 1.0 / 2) = 2 px per side, so two
        // neighbouring cells stand 2 + 2 = 4 px apart.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
