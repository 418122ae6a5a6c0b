/*
 * Binds the same item_view_product rows as the couple T-shirt list, again one per
 * CoupleTshirtPojo.Datum, but reads size, price, MRP and description from the Datum's own pro*
 * fields instead of from its variants. Only the image comes from the first variant, so each item
 * must have at least one variant. The shared CommonMethods.productCategoryID again decides which
 * action icons show, and a tap opens CoupleTshirtDetailActivity with the Datum as Gson JSON under
 * accessoriesPojo.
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

public final class NonCategoriasListingAdapter extends RecyclerView.Adapter<NonCategoriasListingAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference; the positions passed to onBindViewHolder index it directly.
     */
    private final List<CoupleTshirtPojo.Datum> dataList;

    public NonCategoriasListingAdapter(List<CoupleTshirtPojo.Datum> dataList, Context context) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Returns the live list used for binding.
     */
    public final List<CoupleTshirtPojo.Datum> getProductCategoryPojo() {
        return this.dataList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // String comparison of the shared category ID. IDs 23 and 24 hide only the show-more icon;
        // any other ID shows it and hides textBuyNow.
        if (CommonMethods.productCategoryID.equals("24") || CommonMethods.productCategoryID.equals("23")) {
            viewHolder.ivShowMore.setVisibility(View.GONE);
        }
        else{
            viewHolder.ivShowMore.setVisibility(View.VISIBLE);
            viewHolder.textBuyNow.setVisibility(View.GONE);
        }

        // Example: a first-variant image of mug.png loads <domain>uploads/Products/mug.png. get(0)
        // throws IndexOutOfBoundsException when the variant list is empty.
        Glide.with(this.context).load(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + (this.dataList.get(position)).getVariant().get(0).getImage()).listener(new RequestListener<Drawable>() {
            // Returning false keeps Glide's default failure handling. Unlike the couple list, no
            // placeholder background is set here; only the spinner is hidden.
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
                viewHolder.progressBar.setVisibility(View.GONE);
                return false;
            }

            // Hides the spinner once the image arrives; returning false lets Glide put the image
            // on the view.
            public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                viewHolder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(viewHolder.imgProductImage);
        viewHolder.textName.setText(this.dataList.get(position).getProName());
        // Example: size M, price 299 and MRP 399 show "Size : M", "Price : 299" and "Mrp : 399".
        viewHolder.textSize.setText("Size : " + this.dataList.get(position).getProSize());
        viewHolder.textproPrice.setText("Price : " + this.dataList.get(position).getProPrice());
        // Strike through the MRP
        viewHolder.textproMrp.setPaintFlags(viewHolder.textproMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.textproMrp.setText("Mrp : " + this.dataList.get(position).getProMrp());
        viewHolder.textDescaription.setText("Description : " + this.dataList.get(position).getProDescription());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the item at the bound position at tap time and serializes that Datum with
                // a new Gson instance.
                String datumJson = (new Gson()).toJson(NonCategoriasListingAdapter.this.dataList.get(position));
                Intent intent = new Intent(NonCategoriasListingAdapter.this.context, CoupleTshirtDetailActivity.class);
                intent.putExtra("accessoriesPojo", datumJson);
                NonCategoriasListingAdapter.this.context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        // One row per item with no header, so each position equals its list index.
        return this.dataList.size();
    }


    /**
     * Same view set as the couple list's holder; this adapter only changes the visibility of
     * ivShowMore and textBuyNow.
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
