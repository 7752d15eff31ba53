// Stand-in for UltraViewPager (com.tmall.ultraviewpager.UltraViewPager): a FrameLayout hosting a ViewPager with narrow pages, item margins, looping and auto-scroll.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UltraViewPager extends FrameLayout {
    /** With looping on, the pager gets this many rounds of the real pages and starts in the middle. */
    private static final int LOOP_ROUNDS = 200;

    private final ViewPager viewPager;
    private LoopAdapter loopAdapter;
    private float pageRatio = 1f;
    private boolean infiniteLoop;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int autoScrollInterval;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = loopAdapter == null ? 0 : loopAdapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Each page takes this share of the pager's width, so the neighbours show at the edges. */
    public void setMultiScreen(float ratio) {
        pageRatio = ratio;
        if (loopAdapter != null) {
            loopAdapter.notifyDataSetChanged();
        }
    }

    /** Space kept around every page. */
    public void setItemMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopAdapter(adapter);
        viewPager.setAdapter(loopAdapter);
    }

    public void setInfiniteLoop(boolean loop) {
        infiniteLoop = loop;
        if (loopAdapter != null) {
            loopAdapter.notifyDataSetChanged();
        }
    }

    /** Moves to the next page every intervalMillis. */
    public void setAutoScroll(int intervalMillis) {
        autoScrollInterval = intervalMillis;
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, intervalMillis);
    }

    /** Shows real page item; with looping, the copy in the middle rounds. */
    public void setCurrentItem(int item) {
        int realCount = loopAdapter == null ? 0 : loopAdapter.inner.getCount();
        viewPager.setCurrentItem(loopAdapter != null && loopAdapter.looping() ? realCount * (LOOP_ROUNDS / 2) + item : item, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) {
            removeCallbacks(autoScroll);
            postDelayed(autoScroll, autoScrollInterval);
        }
    }

    /** Repeats the real pages while looping, narrows them and adds the item margins. */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter inner;

        LoopAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean looping() {
            return infiniteLoop && inner.getCount() > 1;
        }

        /** The real page for a pager position (pages being dropped after the list emptied keep theirs). */
        private int real(int position) {
            int count = inner.getCount();
            return count == 0 ? position : position % count;
        }

        @Override
        public int getCount() {
            return looping() ? inner.getCount() * LOOP_ROUNDS : inner.getCount();
        }

        @Override
        public float getPageWidth(int position) {
            return pageRatio;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = inner.instantiateItem(container, real(position));
            if (page instanceof View) {
                ((View) page).setPadding(marginLeft, marginTop, marginRight, marginBottom);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return inner.getItemPosition(object);
        }
    }
}
