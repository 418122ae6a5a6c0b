// Stand-in for asksira LoopingViewPager (com.asksira.loopingviewpager): a ViewPager that wraps from
// the last page to the first (and back) with a LoopingPagerAdapter, and pages on by itself every
// few seconds between resumeAutoScroll() and pauseAutoScroll().
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    private static final long AUTO_SCROLL_INTERVAL = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                jumpFromCopy();
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isInfinite()) {
            setCurrentItem(1, false);
        }
    }

    /** On the copy of the last (or first) page, shows the real one in its place. */
    private void jumpFromCopy() {
        if (!(getAdapter() instanceof LoopingPagerAdapter)) {
            return;
        }
        LoopingPagerAdapter<?> adapter = (LoopingPagerAdapter<?>) getAdapter();
        if (!adapter.isInfinite()) {
            return;
        }
        if (getCurrentItem() == 0) {
            setCurrentItem(adapter.getListCount(), false);
        } else if (getCurrentItem() == adapter.getListCount() + 1) {
            setCurrentItem(1, false);
        }
    }

    public void resumeAutoScroll() {
        mHandler.removeCallbacks(mAutoScroll);
        mHandler.postDelayed(mAutoScroll, AUTO_SCROLL_INTERVAL);
    }

    public void pauseAutoScroll() {
        mHandler.removeCallbacks(mAutoScroll);
    }
}
