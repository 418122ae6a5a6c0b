/*
 * Shows the cart summary as a list of rows, each giving an item's line total, its model name with
 * the quantity, and a cover image. Tapping a row opens a full-screen viewer of that image.
 * onBindViewHolder picks the image source from the item code: a bundled icon for the first two
 * codes, a URL parsed from the item's JSON data, a server path built from a domain plus the
 * preview image name, or the preview image used as a whole URL. The click handler repeats that
 * same choice of source, except that the first two codes do nothing on tap, so both chains must be
 * changed together.
 */
package com.braririo.module.cart.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.MyApplication;
import com.braririo.module.cart.CartPojo;
import com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlatia.R;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.List;

public final class SummaryItemsAdapter extends RecyclerView.Adapter<SummaryItemsAdapter.ViewHolder> {
    
    /**
     * The backing list is kept by reference and is not copied or changed here. getItemCount and
     * every bind read it directly, so a caller that changes it must notify the adapter itself.
     */
    private final List<CartPojo> itemss;
    private final Context context;
    
    public SummaryItemsAdapter(@NotNull List<CartPojo> itemss, @NotNull Context context) {
        super();
        this.itemss = itemss;
        this.context = context;
    }
    
    @NotNull
    public final Context getContext() {
        return this.context;
    }
    
    @NotNull
    public final List<CartPojo> getItemss() {
        return this.itemss;
    }
    
    @NotNull
    @Override
    public SummaryItemsAdapter.ViewHolder onCreateViewHolder(@NotNull
    ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.fragment_summary_child_items, parent, false);
        return new SummaryItemsAdapter.ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NotNull
    SummaryItemsAdapter.ViewHolder viewHolder, int position) {
        final CartPojo pojo = this.itemss.get(position);
        // Multiplication binds tighter than string concatenation, so amount "250" with quantity 3
        // gives the prefix followed by 750, not 2503. An amount that is not a plain integer string
        // makes parseInt throw NumberFormatException.
        viewHolder.tvPrice.setText("\u20B9 " + Integer.parseInt(pojo.getAmount()) * pojo.getQuantity());
        // getItem() must be non-null, because every branch here and in the click handler calls
        // equals on it.
        if (pojo.getItem().equals("PopSocketSingle")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("PopSocket")) {
            viewHolder.tvModelName.setText("PopSocket Combo of 3\n(x" + pojo.getQuantity() + " pcs)");
            Glide.with(this.context).load(R.drawable.ic_launcher_round).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("TS_REDY")) {
            // The TypeToken gives Gson the Type it needs to fill a TshirtPojo from the JSON in
            // getTsData(). Only the parsed url is used.
            Type type = new TypeToken<TshirtPojo>() {}.getType();
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            TshirtPojo p = new Gson().fromJson(pojo.getTsData(), type);
            Glide.with(this.context).load(p.getUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("TS_CUST")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            // The URL is built as the common domain, then a fixed preview folder, then the stored
            // preview image name.
            Glide.with(this.context).load(MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + pojo.getPreviewImage()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("MP")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            Glide.with(this.context).load(MyApplication.getDomain() + "Marketplace/images/" + pojo.getPreviewImage()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else {
            // Any other code takes getPreviewImage() as a complete URL and loads it unchanged.
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            Glide.with(this.context).load(pojo.getPreviewImage()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        }
        
        // The listener captures the bound position and reads the list again at click time. It
        // rebuilds the URL instead of reusing the one loaded above.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(@NotNull
            View it) {
                CartPojo pojo = SummaryItemsAdapter.this.getItemss().get(position);
                // The first two codes show only a bundled icon, so tapping them opens no viewer.
                if (pojo.getItem().equals("PopSocketSingle")) return;
                if (pojo.getItem().equals("PopSocket")) return;
                String imageURL;
                if (pojo.getItem().equals("TS_REDY")) {
                    Type type = new TypeToken<TshirtPojo>() {}.getType();
                    TshirtPojo p = new Gson().fromJson(pojo.getTsData(), type);
                    imageURL = p.getUrl();
                } else if (pojo.getItem().equals("MP")) {
                    imageURL = MyApplication.getDomain() + "Marketplace/images/" + pojo.getPreviewImage();
                } else if (pojo.getItem().equals("TS_CUST")) {
                    imageURL = MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + pojo.getPreviewImage();
                } else {
                    imageURL = pojo.getPreviewImage();
                }
                // The viewer gets a one-element array, so it shows exactly one image, which its
                // loader fetches with Glide. The opening animation starts from imgItem, not from
                // ivCover, which is the view holding the cover.
                new StfalconImageViewer.Builder<String>(SummaryItemsAdapter.this.context, new String[]{imageURL}, new ImageLoader<String>() {
                    @Override
                    public final void loadImage(ImageView imageView, String imageURL) {
                        Glide.with(SummaryItemsAdapter.this.context).load(imageURL).into(imageView);
                    }
                }).withTransitionFrom(viewHolder.imgItem).show();
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return itemss.size();
    }
    
    /**
     * Holds the four views of a row so that binding does not look them up again. A lookup stays
     * null if the inflated layout lacks that id.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrice;
        ImageView imgItem;
        TextView tvModelName;
        ImageView ivCover;
        
        public ViewHolder(@NotNull
        View view) {
            super(view);
            this.tvPrice = view.findViewById(R.id.tvPrice);
            this.tvModelName = view.findViewById(R.id.tvModelName);
            this.ivCover = view.findViewById(R.id.ivCover);
            this.imgItem = view.findViewById(R.id.imgItem);
        }
    }
}
