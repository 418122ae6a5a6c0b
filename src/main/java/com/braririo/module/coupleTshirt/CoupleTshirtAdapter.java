/*
 * Fills grid cells with each marketplace item's image, name, rating and two prices, and reports
 * taps by index to whatever listener has been set. The activity sets that listener only after
 * attaching the adapter, so taps before then do nothing.
 */
package com.braririo.module.coupleTshirt;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braririo.MyApplication;
import com.renlatia.R;

import java.util.List;

public final class CoupleTshirtAdapter extends RecyclerView.Adapter<CoupleTshirtAdapter.ViewHolder> {
    private final Context context;
    private final List<AccessoriesPojo> items;

    /**
     * Null until setClickListener or setOnAccessoriesClick is called; both write this same field,
     * and the last call wins.
     */
    private OnAccessoriesClick onAccessoriesClick;

    public interface OnAccessoriesClick {
        void onClick(int position);
    }

    public CoupleTshirtAdapter(Context context, List<AccessoriesPojo> items) {
        this.context = context;
        this.items = items;
    }

    public final Context getContext() {
        return context;
    }

    public final List<AccessoriesPojo> getItems() {
        return items;
    }

    public final OnAccessoriesClick getOnAccessoriesClick() {
        return onAccessoriesClick;
    }

    public final void setOnAccessoriesClick(OnAccessoriesClick onAccessoriesClick) {
        this.onAccessoriesClick = onAccessoriesClick;
    }

    final public void setClickListener(OnAccessoriesClick clickListener) {
        this.onAccessoriesClick = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_mobile_accessories_child_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The URL is the app domain, then "Marketplace/images/", then the listing image name, so
        // "x.jpg" ends in "Marketplace/images/x.jpg". The placeholder shows while the image loads.
        Glide.with(context).
                load(MyApplication.getDomain() + "Marketplace/images/" + items.get(position).getListingImage())
                .placeholder(R.drawable.ic_image_thumb)
                .into(holder.ivthumb);
        holder.tvTitle.setText(items.get(position).getName());
        // Going by the data rather than the view ids, tvOriginalPrice shows offerprice, and
        // tvOfferPrice shows price with a strike-through.
        holder.tvOriginalPrice.setText("₹" + items.get(position).getOfferprice());
        holder.tvRating.setText(items.get(position).getRating());
        // OR-ing keeps the view's other paint flags and changes nothing when a recycled holder
        // already has the strike-through set.
        holder.tvOfferPrice.setPaintFlags(holder.tvOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvOfferPrice.setText("₹" + items.get(position).getPrice());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // the tap; the bind-time position is what it gets.
                if (onAccessoriesClick != null) {
                    onAccessoriesClick.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivthumb;
        TextView tvTitle, tvOriginalPrice, tvRating, tvOfferPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivthumb = itemView.findViewById(R.id.ivThumb);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvOriginalPrice = itemView.findViewById(R.id.tvOriginalPrice);
            tvRating = itemView.findViewById(R.id.tvRating);
            tvOfferPrice = itemView.findViewById(R.id.tvOfferPrice);
        }
    }

}
