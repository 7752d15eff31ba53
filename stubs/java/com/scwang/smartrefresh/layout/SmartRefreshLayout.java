// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content view, shows a header/footer and calls the refresh and load-more listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Header and footer are only made visible or gone, with no drag animation and no movement of the
 * content, unlike SmartRefreshLayout, which moves its header, footer and content with the finger
 * and animates them back. A drag past four touch slops starts a refresh or load-more here, and
 * autoRefresh calls the listener on the next loop pass with no pull-down animation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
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
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        show(footer == null ? null : footer.getView(), true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        show(newHeader.getView(), refreshing);
    }

    @Override
    public void setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        show(newFooter.getView(), loadingMore);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
    }

    /** Ends the refresh; the header goes after its finish duration. */
    public void finishRefresh(boolean success) {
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

    public void finishLoadMore(boolean success) {
        loadingMore = false;
        show(footer == null ? null : footer.getView(), false);
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * SmartRefreshLayout also tells the footer about the no-more-data state so it can show it;
     * this stub only hides the footer and sets the flag.
     */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
    }

    /** Shows the header at once and calls the refresh listener on the next loop pass. */
    @Override
    public void autoRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        show(header == null ? null : header.getView(), true);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }
}
