// Stand-in for asksira LoopingViewPager's adapter (com.asksira.loopingviewpager): when infinite, the
// pages are [last, 0 .. n-1, first] so LoopingViewPager can jump from a copy to the real page.
package com.asksira.loopingviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    private final List<T> mItems;
    private final boolean mInfinite;

    public LoopingPagerAdapter(List<T> itemList, boolean isInfinite) {
        mItems = itemList;
        mInfinite = isInfinite;
    }

    public abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    public abstract void bindView(View convertView, int listPosition, int viewType);

    boolean isInfinite() {
        return mInfinite && mItems.size() > 1;
    }

    int getListCount() {
        return mItems.size();
    }

    private int getListPosition(int position) {
        return isInfinite() ? (position - 1 + mItems.size()) % mItems.size() : position;
    }

    @Override
    public int getCount() {
        return isInfinite() ? mItems.size() + 2 : mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        // The view type is always 0 in this stub, whereas the library's adapter asks
        // getItemViewType for each list position so that one pager can mix layouts.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
