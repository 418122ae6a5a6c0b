package com.braririo.module.cart.popup;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.renlatia.R;

import org.jetbrains.annotations.NotNull;

/**
 * Looping pager adapter for the pop-up banners. The Integer items passed in are never read. Only
 * listPosition picks a branch in bindView.
 */
public final class PopInfiniteAdapter extends LoopingPagerAdapter<java.lang.Integer> {
    
    android.content.Context context;
    
    public PopInfiniteAdapter(@NotNull
    android.content.Context context, @NotNull
    java.util.List<java.lang.Integer> bannerList, boolean isInfinite) {
        // isInfinite goes to the library and controls whether paging wraps from the last page back
        // to the first.
        super(bannerList, isInfinite);
        this.context = context;
    }
    
    @NotNull
    @Override
    public android.view.View inflateView(int viewType, @NotNull
    ViewGroup container, int listPosition) {
        // attachToRoot is false because the pager adds the returned view to the container itself.
        return LayoutInflater.from(this.context).inflate(R.layout.item_pop_pager, container, false);
    }
    
    @Override
    public void bindView(@NotNull
    android.view.View convertView, int listPosition, int viewType) {
        android.widget.ImageView imageView = (android.widget.ImageView)convertView.findViewById(R.id.ivBanner);
        // Every branch loads the same launcher drawable, so all pages look alike. Any position
        // above 3 takes the final else branch. To give a page its own image, change the branch for
        // its listPosition.
        if (listPosition == 0) {
            com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
        } else {
            if (listPosition == 1) {
                com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
            } else {
                if (listPosition == 2) {
                    com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
                } else {
                    if (listPosition == 3) {
                        com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
                    } else {
                        com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
                    }
                }
            }
        }
    }
}
