package com.braririo.module.cart.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.module.cart.CartPojo;
import com.renlatia.R;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter for the order summary list. Each row shows one CartPojo with its line total, a model
 * label with quantity, and a cover image picked by the item kind string.
 */
public final class SummaryItemsAdapter extends RecyclerView.Adapter<SummaryItemsAdapter.ViewHolder> {
    
    private final java.util.List<CartPojo> itemss;
    private final Context context;
    
    public SummaryItemsAdapter(@NotNull java.util.List<CartPojo> itemss, @NotNull Context context) {
        super();
        this.itemss = itemss;
        this.context = context;
    }
    
    @NotNull
    public final Context getContext() {
        return this.context;
    }
    
    @NotNull
    public final java.util.List<CartPojo> getItemss() {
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
        // The click listener below reads the item again by the same bound position instead of
        // reusing this local.
        final CartPojo pojo = this.itemss.get(position);
        // The line total is unit amount times quantity. For example, amount "250" and quantity 3
        // shows "₹ 750". The amount must be a whole-number string, or parseInt throws
        // NumberFormatException.
        viewHolder.tvPrice.setText("\u20B9 " + Integer.parseInt(pojo.getAmount()) * pojo.getQuantity());
        // Item kinds are matched by exact, case-sensitive string. Any kind not listed falls to the
        // last branch, which uses previewImage as a full URL.
        if (pojo.getItem().equals("PopSocketSingle")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("PopSocket")) {
            viewHolder.tvModelName.setText("PopSocket Combo of 3\n(x" + pojo.getQuantity() + " pcs)");
            com.bumptech.glide.Glide.with(this.context).load(com.renlatia.R.drawable.ic_launcher_round).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("TS_REDY")) {
            // TS_REDY rows keep their image URL inside the tsData JSON, so it is parsed into a
            // TshirtPojo on every bind.
            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo>() {}.getType();
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo p = new com.google.gson.Gson().fromJson(pojo.getTsData(), type);
            com.bumptech.glide.Glide.with(this.context).load(p.getUrl()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("TS_CUST")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            // For TS_CUST and MP, previewImage is only a file name and is joined onto a server
            // path. The two kinds use different base domains.
            com.bumptech.glide.Glide.with(this.context).load(com.braririo.MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + pojo.getPreviewImage()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else if (pojo.getItem().equals("MP")) {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            com.bumptech.glide.Glide.with(this.context).load(com.braririo.MyApplication.getDomain() + "Marketplace/images/" + pojo.getPreviewImage()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        } else {
            viewHolder.tvModelName.setText(pojo.getModel() + "\n(x" + pojo.getQuantity() + " pcs)");
            com.bumptech.glide.Glide.with(this.context).load(pojo.getPreviewImage()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.ivCover);
        }
        
        // A tap opens a full-screen viewer for the same image. This URL choice repeats the bind
        // branches, so a new item kind must be added in both places.
        viewHolder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(@NotNull
            View it) {
                CartPojo pojo = SummaryItemsAdapter.this.getItemss().get(position);
                // PopSocket kinds show a local drawable, so a tap does nothing for them.
                if (pojo.getItem().equals("PopSocketSingle")) return;
                if (pojo.getItem().equals("PopSocket")) return;
                java.lang.String imageURL;
                if (pojo.getItem().equals("TS_REDY")) {
                    java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo>() {}.getType();
                    com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo p = new com.google.gson.Gson().fromJson(pojo.getTsData(), type);
                    imageURL = p.getUrl();
                } else if (pojo.getItem().equals("MP")) {
                    imageURL = com.braririo.MyApplication.getDomain() + "Marketplace/images/" + pojo.getPreviewImage();
                } else if (pojo.getItem().equals("TS_CUST")) {
                    imageURL = com.braririo.MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + pojo.getPreviewImage();
                } else {
                    imageURL = pojo.getPreviewImage();
                }
                // The viewer gets a one-element array holding just this row's URL. Its opening
                // transition starts from imgItem, not ivCover.
                new com.stfalcon.imageviewer.StfalconImageViewer.Builder<java.lang.String>(SummaryItemsAdapter.this.context, new String[]{imageURL}, new com.stfalcon.imageviewer.loader.ImageLoader<java.lang.String>() {
                    @Override
                    public final void loadImage(android.widget.ImageView imageView, java.lang.String imageURL) {
                        com.bumptech.glide.Glide.with(SummaryItemsAdapter.this.context).load(imageURL).into(imageView);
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
     * Views are looked up once per holder and reused when the row is recycled.
     */
    public static final class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        android.widget.TextView tvPrice;
        android.widget.ImageView imgItem;
        android.widget.TextView tvModelName;
        android.widget.ImageView ivCover;
        
        public ViewHolder(@NotNull
        View view) {
            super(view);
            this.tvPrice = (android.widget.TextView) view.findViewById(R.id.tvPrice);
            this.tvModelName = (android.widget.TextView) view.findViewById(R.id.tvModelName);
            this.ivCover = (android.widget.ImageView) view.findViewById(R.id.ivCover);
            this.imgItem = (android.widget.ImageView) view.findViewById(R.id.imgItem);
        }
    }
}
