/*
 * Each time a horizontal list settles, records where it stopped into a shared ScrollBean:
 * scrollPosition, and a pixel scrollOffset computed from the scroll offset and a cached item
 * width.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornevel.parentxstudy.parentlibs.request.model.ScrollBean;

public class TeacherOnScrollListener extends RecyclerView.OnScrollListener {

    private int itemWidth;
    private int itemRightMargin;

    private LinearLayoutManager layoutManager;

    private ScrollBean scrollBean;

    public TeacherOnScrollListener(ScrollBean scrollBean, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.scrollBean = scrollBean;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                int offset = recyclerView.computeHorizontalScrollOffset();
                // scrollPosition is one past the first visible item; when none is visible,
                // NO_POSITION (-1) keeps the previous value.
                scrollBean.scrollPosition = layoutManager.findFirstVisibleItemPosition() < 0 ? scrollBean.scrollPosition : layoutManager.findFirstVisibleItemPosition() + 1;
                // Width and right margin are measured once, from the view at scrollPosition; if
                // that view is not laid out, measuring is retried at the next idle.
                if (itemWidth <= 0) {
                    View firstChild = layoutManager.findViewByPosition(scrollBean.scrollPosition);
                    if (firstChild != null) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                        itemWidth = firstChild.getWidth();
                        itemRightMargin = lp.rightMargin;
                    }
                }
                //############### 判断滚动位置 ########################
                if (offset > 0 && itemWidth > 0) {
                    // Example: width 300, right margin 20, offset 750, first visible item 2:
                    // scrollPosition 3, temp 150, scrollOffset 150 + 3 * 20 = 210. At offset 0 the
                    // old scrollOffset stays.
                    int temp = offset % itemWidth;
                    scrollBean.scrollOffset = itemWidth - temp + scrollBean.scrollPosition * itemRightMargin;
                }
                break;
        }
    }
}
