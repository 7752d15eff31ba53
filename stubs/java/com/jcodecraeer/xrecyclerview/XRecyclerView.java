// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView showing a refresh row, header views, the adapter's items and a load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER_BASE = -100;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final View refreshView;
    private View footView;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The refresh and load-more rows are plain text labels, unlike XRecyclerView, whose
        // refresh header shows an arrow and a progress animation.
        refreshView = label(context, "正在刷新…");
        footView = label(context, "正在加载…");
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** Gives a row its natural height, or none while it has nothing to show. */
    private static void show(View row, boolean shown) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        row.setLayoutParams(params);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        rowsChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        rowsChanged();
    }

    /**
     * The footer is hidden for either value here, unlike XRecyclerView, which keeps the footer
     * visible with its no-more text while noMore is true.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        show(footView, false);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        rowsChanged();
    }

    public void setFootView(View view) {
        footView = view;
        rowsChanged();
    }

    private void rowsChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refresh row and asks the listener for fresh data. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            show(refreshView, true);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        show(refreshView, false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        show(footView, false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** A drag down that ends at the top of the list refreshes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A refresh starts only when a drag of more than 60dp is released at the top of the list,
        // and no header row follows the finger, unlike XRecyclerView, whose refresh header grows
        // with the pull.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
                && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density && !canScrollVertically(-1)) {
            refresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** When the list stops at its end, the footer shows and the listener loads the next page. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !noMore
                && !loadingMore && !refreshing && !canScrollVertically(1)) {
            loadingMore = true;
            show(footView, true);
            loadingListener.onLoadMore();
        }
    }

    /** Rows: [refresh row] + header views + the adapter's items + [footer]. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Any change in the wrapped adapter rebinds the whole list, headers included.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int top() {
            return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return top() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < top()) {
                return pullRefreshEnabled && position == 0 ? TYPE_REFRESH
                        : TYPE_HEADER_BASE - (position - (pullRefreshEnabled ? 1 : 0));
            }
            if (position >= top() + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - top());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row;
            if (viewType == TYPE_REFRESH) {
                row = refreshView;
            } else if (viewType == TYPE_FOOTER) {
                row = footView;
            } else if (viewType <= TYPE_HEADER_BASE) {
                row = headerViews.get(TYPE_HEADER_BASE - viewType);
                if (row.getLayoutParams() == null) {
                    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(row) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_REFRESH) {
                show(refreshView, refreshing);
            } else if (type == TYPE_FOOTER) {
                show(footView, loadingMore);
            } else if (type > TYPE_HEADER_BASE) {
                inner.onBindViewHolder(holder, position - top());
            }
        }
    }
}
