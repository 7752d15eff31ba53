/*
 * Item decoration that gives every RecyclerView item the same left and bottom gap, in pixels, from
 * one constructor value.
 */
package com.lornevel.library.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceLeft;
    private int spaceBottom;

    public SpaceItemDecoration(int space) {
        this.spaceLeft = space;
        this.spaceBottom = space;
    }

    /**
     * Only the left and bottom offsets are written, the same for each item, so the first column
     * also gets a left gap.
     */
    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = spaceLeft;
        outRect.bottom = spaceBottom;
    }
}
