/*
 * Feeds a looping view pager with banner pages. The list of integers and the isInfinite flag go to
 * the library superclass, which handles wrapping from the last page back to the first. Each page
 * inflates one layout and shows an image in it. The integer values themselves are never read here;
 * only listPosition is used.
 */
package com.braririo.module.cart.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renlatia.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class PopInfiniteAdapter extends LoopingPagerAdapter<Integer> {
    
    /**
     * Used both to inflate pages and to start Glide loads, so it must stay valid while the pager
     * shows pages.
     */
    Context context;
    
    public PopInfiniteAdapter(@NotNull
    Context context, @NotNull
    List<Integer> bannerList, boolean isInfinite) {
        super(bannerList, isInfinite);
        this.context = context;
    }
    
    @NotNull
    @Override
    public View inflateView(int viewType, @NotNull
    ViewGroup container, int listPosition) {
        return LayoutInflater.from(this.context).inflate(R.layout.item_pop_pager, container, false);
    }
    
    @Override
    public void bindView(@NotNull
    View convertView, int listPosition, int viewType) {
        ImageView imageView = convertView.findViewById(R.id.ivBanner);
        // Every branch, including the fallback for positions above 3, loads the same bundled
        // drawable with a cross-fade, so all pages look alike. To give a page its own image,
        // change the resource in the branch for that position.
        if (listPosition == 0) {
            Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } else {
            if (listPosition == 1) {
                Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            } else {
                if (listPosition == 2) {
                    Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                } else {
                    if (listPosition == 3) {
                        Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                    } else {
                        Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                    }
                }
            }
        }
    }
}
