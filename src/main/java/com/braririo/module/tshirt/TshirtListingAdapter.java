/*
 * Binds a list of TshirtPojo items into rows that show a background image, a mock-up image and one
 * shared price. Tapping a row opens a size dialog through CommonMethods with the adapter's size
 * list. Once a size is chosen, the adapter stores it on that item and passes the item to the
 * TsReadyMadeAddToCart callback supplied at construction. The adapter itself never adds to or
 * removes from the list.
 */
package com.braririo.module.tshirt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braririo.common.CommonMethods;
import com.renlatia.R;

import java.util.List;

public final class TshirtListingAdapter extends RecyclerView.Adapter<TshirtListingAdapter.ViewHolder> {
    private final Context context;
    private final List<TshirtListActivity.Companion.TshirtPojo> itemss;
    /**
     * One price string for every row; it is not read from the item.
     */
    private final String price;
    /**
     * Receives each item after its size has been set; the adapter keeps no cart state of its own.
     */
    private final TshirtListActivity.Companion.TsReadyMadeAddToCart tshirtAdded;
    /**
     * Handed to the dialog unchanged on every tap, so all items offer the same sizes.
     */
    private final List<String> sizes;

    public TshirtListingAdapter(List<TshirtListActivity.Companion.TshirtPojo> itemss, Context context, String price, TshirtListActivity.Companion.TsReadyMadeAddToCart tshirtAdded, List<String> sizes) {
        this.itemss = itemss;
        this.context = context;
        this.price = price;
        this.tshirtAdded = tshirtAdded;
        this.sizes = sizes;
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<TshirtListActivity.Companion.TshirtPojo> getItemss() {
        return this.itemss;
    }

    public final String getPrice() {
        return this.price;
    }

    public final TshirtListActivity.Companion.TsReadyMadeAddToCart getTshirtAdded() {
        return this.tshirtAdded;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.ts_list_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the click listener below; rebinding the row replaces that listener, so a tap
        // always acts on the item last bound to this row.
        TshirtListActivity.Companion.TshirtPojo tshirtPojo = this.itemss.get(position);
        // Glide cancels any earlier request on the same view, so a recycled row stops loading the
        // previous item's image once this load starts.
        Glide.with(context).load(tshirtPojo.getUrl()).into(holder.ivBackground);
        // The mock-up value boxes to Integer, which selects Glide's resource-id overload, so it
        // loads as a drawable resource.
        Glide.with(context).load(tshirtPojo.getMockUp()).into(holder.ivMockup);
        // Prefixes the rupee sign and a space, so a price of "499" shows as "₹ 499".
        holder.tvPrice.setText("\u20b9 " + price);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.Companion.showCoupleTsSizeDialog(sizes, context, new TshirtListActivity.Companion.TsSizeSelection() {
                    @Override
                    public void onSizeSection(String size) {
                        // The size is written onto the shared item object before the callback
                        // runs, so the receiver sees it; choosing again for the same item
                        // overwrites the earlier size.
                        tshirtPojo.setSize(size);
                        getTshirtAdded().onTsAdded(tshirtPojo);
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemss.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {


        ImageView ivBackground, ivMockup;
        TextView tvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.ivBackground);
            ivMockup = itemView.findViewById(R.id.ivMockup);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }
}
