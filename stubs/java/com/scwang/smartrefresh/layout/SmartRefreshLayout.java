// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content view, shows a header/footer and calls the refresh and load-more listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.RefreshHeader;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.f.d;
import com.scwang.smartrefresh.layout.f.e;

/**
 * The footer interface a.f and the listener package f share a short name, so both are written out
 * in full below.
 */
public class SmartRefreshLayout extends FrameLayout implements i {
    private View content;
    private RefreshHeader header;
    private com.scwang.smartrefresh.layout.a.f footer;
    private d refreshListener;
    private com.scwang.smartrefresh.layout.f.b_2 loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int dragDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // A list reaching its end while scrolling down loads the next page by itself.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /** A drag down at the top refreshes; a drag up at the bottom loads more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > dragDistance && enableRefresh && !refreshing && atTop()) {
                startRefresh();
            } else if (dy < -dragDistance && !content.canScrollVertically(1)) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The content shows its start. A list whose first row is empty (XRecyclerView's hidden refresh
     * row) still reports that it can scroll up, so a list is at its top when its first child is
     * adapter position 0 with its top at the padding.
     */
    private boolean atTop() {
        if (content instanceof RecyclerView && ((RecyclerView) content).getChildCount() > 0) {
            RecyclerView list = (RecyclerView) content;
            View first = list.getChildAt(0);
            return list.getChildAdapterPosition(first) == 0 && first.getTop() >= list.getPaddingTop();
        }
        return !content.canScrollVertically(-1);
    }

    private void startRefresh() {
        refreshing = true;
        show(header == null ? null : header.getView(), true);
        if (refreshListener != null) {
            refreshListener.b(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        show(footer == null ? null : footer.getView(), true);
        if (loadMoreListener != null) {
            loadMoreListener.a(this);
        }
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** setRefreshHeader */
    public void a(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        show(newHeader.getView(), refreshing);
    }

    /** setRefreshFooter */
    public void a(com.scwang.smartrefresh.layout.a.f newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        show(newFooter.getView(), loadingMore);
    }

    /** setOnRefreshListener */
    public void a(d listener) {
        refreshListener = listener;
    }

    /** setOnLoadMoreListener */
    public void a(com.scwang.smartrefresh.layout.f.b_2 listener) {
        loadMoreListener = listener;
    }

    /** setOnRefreshLoadMoreListener */
    public void a(e listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /** setEnableLoadMore */
    public void ap(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** setEnableAutoLoadMore */
    public void aq(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** setEnableRefresh */
    public void ar(boolean enabled) {
        enableRefresh = enabled;
    }

    /** setNoMoreData */
    public void at(boolean noMore) {
        noMoreData = noMore;
    }

    /** finishRefresh(success): ends the refresh; the header goes after its finish duration. */
    public void au(boolean success) {
        refreshing = false;
        if (header != null) {
            final View view = header.getView();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(view, refreshing);
                }
            }, header.getFinishDuration());
        }
    }

    /** finishLoadMore(success) */
    public void av(boolean success) {
        loadingMore = false;
        show(footer == null ? null : footer.getView(), false);
    }

    /** finishRefresh */
    public void wK() {
        au(true);
    }

    /** finishLoadMore */
    public void wL() {
        av(true);
    }

    /** finishLoadMoreWithNoMoreData */
    public void wM() {
        av(true);
        at(true);
    }

    /** autoRefresh: shows the header at once and calls the refresh listener on the next loop pass. */
    @Override
    public void wN() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        show(header == null ? null : header.getView(), true);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.b(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void b(RefreshHeader header) {
        a(header);
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.f footer) {
        a(footer);
    }

    @Override
    public void b(d listener) {
        a(listener);
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.f.b_2 listener) {
        a(listener);
    }

    @Override
    public void b(e listener) {
        a(listener);
    }

    @Override
    public void aw(boolean enabled) {
        ap(enabled);
    }

    @Override
    public void ax(boolean enabled) {
        aq(enabled);
    }

    @Override
    public void wP() {
        wK();
    }

    @Override
    public void wO() {
        wL();
    }
}
