/*
 * Lists products in a RecyclerView, one row per CoupleTshirtPojo.Datum, taking the image, price,
 * MRP and description from each item's first variant. A row with no variant still binds, showing a
 * placeholder icon and dashes instead. Which action icons appear depends on the shared
 * CommonMethods.productCategoryID, which is read on every bind. Tapping a row serializes its Datum
 * with Gson and opens CoupleTshirtDetailActivity with that JSON.
 */
package com.braririo.module.productlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.braririo.module.coupleTshirt.CoupleTshirtDetailActivity;
import com.renlatia.R;

import java.util.List;

public final class CoupleTshirtListingAdapter extends RecyclerView.Adapter<CoupleTshirtListingAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held as given; binding and getItemCount read it directly, so every bound position must be in
     * range of this list.
     */
    private final List<CoupleTshirtPojo.Datum> dataList;

    public CoupleTshirtListingAdapter(List<CoupleTshirtPojo.Datum> dataList, Context context) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Returns the same list instance the adapter binds from, so changes made through it show up in
     * later binds.
     */
    public final List<CoupleTshirtPojo.Datum> getProductCategoryPojo() {
        return this.dataList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the item_view_product layout, which NonCategoriasListingAdapter also inflates, so
        // both depend on the same view IDs.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Category IDs are compared as strings. For 23 and 24 only the show-more icon is hidden,
        // and textBuyNow keeps whatever visibility it already has; for any other ID the icon is
        // shown and textBuyNow is hidden.
        if(CommonMethods.productCategoryID.equals("24") || CommonMethods.productCategoryID.equals("23")){
            viewHolder.ivShowMore.setVisibility(View.GONE);
        }
        else{
            viewHolder.ivShowMore.setVisibility(View.VISIBLE);
            viewHolder.textBuyNow.setVisibility(View.GONE);
        }
        // An empty variant list clears the row's earlier image and load and shows the placeholder
        // icon, so get(0) is only reached when a variant exists.
        if((this.dataList.get(position)).getVariant().size()>0) {
            // Example: a first-variant image of shirt.jpg is fetched from
            // <domain>uploads/Products/shirt.jpg.
            Glide.with(this.context).load(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + (this.dataList.get(position)).getVariant().get(0).getImage()).listener(new RequestListener<Drawable>() {

                // Returning false lets Glide go on with its default failure handling. The
                // placeholder is set as the background, so it sits behind whatever the image view
                // draws.
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.imgProductImage.setBackground(context.getDrawable(R.drawable.heppy_old_icon));
                    return false;
                }

                public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The spinner is hidden on success as well as on failure, so it does not stay
                    // up once a load ends.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.imgProductImage);
        }else {
            // Clearing cancels any request still running for this recycled view, so a late result
            // for an earlier row cannot land on this one.
            Glide.with(this.context).clear(viewHolder.imgProductImage);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.imgProductImage.setBackground(context.getDrawable(R.drawable.heppy_old_icon));
        }
        viewHolder.textName.setText(this.dataList.get(position).getProName());
        // Size is not shown in this list, so the view is hidden on every bind.
        viewHolder.textSize.setVisibility(View.GONE);
        if((this.dataList.get(position)).getVariant().size()>0) {
            // Example: a sell price of 499 and an MRP of 699 show "Price : 499" and "Mrp : 699".
            // Only variant 0 is read, even when more exist.
            viewHolder.textproPrice.setText("Price : " + (this.dataList.get(position)).getVariant().get(0).getSellPrice());
            viewHolder.textproMrp.setText("Mrp : " + (this.dataList.get(position)).getVariant().get(0).getMrpPrice());
            String s = "Description : " + (this.dataList.get(position)).getVariant().get(0).getDescription();
            viewHolder.textDescaription.setText(s);
        }else {
            // Dashes replace all three texts so a recycled row does not keep the previous item's
            // values.
            viewHolder.textproPrice.setText("Price : - ");
            viewHolder.textproMrp.setText("Mrp : -");
            viewHolder.textDescaription.setText("Description : -");
        }
        // Strike through the MRP
        viewHolder.textproMrp.setPaintFlags(viewHolder.textproMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The click reads the list at the bound position at tap time, so it serializes whatever
        // item is there then.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String datumJson = (new Gson()).toJson(CoupleTshirtListingAdapter.this.dataList.get(position));
                Intent intent = new Intent(CoupleTshirtListingAdapter.this.context, CoupleTshirtDetailActivity.class);
                // The key accessoriesPojo carries the full Datum as JSON, and this intent passes
                // no other extra.
                intent.putExtra("accessoriesPojo", datumJson);
                CoupleTshirtListingAdapter.this.context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        // No header cell here, so positions map one to one onto dataList.
        return this.dataList.size();
    }


    /**
     * Holds the nine views of item_view_product, found once for each inflated row.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivShowMore;
        ImageView imgProductImage;
        TextView textName;
        TextView textBuyNow;
        TextView textSize;
        TextView textproPrice;
        TextView textproMrp;
        TextView textDescaription;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivShowMore = itemView.findViewById(R.id.ivShowMore);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            textName = itemView.findViewById(R.id.textName);
            textBuyNow = itemView.findViewById(R.id.textBuyNow);
            textSize = itemView.findViewById(R.id.textSize);
            textproPrice = itemView.findViewById(R.id.textproPrice);
            textproMrp = itemView.findViewById(R.id.textproMrp);
            textDescaription = itemView.findViewById(R.id.textDescaription);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
