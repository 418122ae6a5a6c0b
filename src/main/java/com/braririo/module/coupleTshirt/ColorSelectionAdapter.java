/*
 * Shows one coloured swatch per product variant and marks the variant whose index was passed in as
 * selected. Tapping a swatch pushes that variant's data straight into static views of
 * CoupleTshirtDetailActivity. It moves the pager to the same index and rewrites the price, offer
 * price, description and SKU texts. Those static fields must already point at live views of an
 * open detail screen before any swatch is tapped.
 */
package com.braririo.module.coupleTshirt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.module.productlist.CoupleTshirtPojo;
import com.renlatia.R;

import java.util.List;

public final class ColorSelectionAdapter extends RecyclerView.Adapter<ColorSelectionAdapter.ViewHolder> {
    private final Context context;
    private final List<CoupleTshirtPojo.Variant> items;
    /**
     * Index of the variant drawn with the indicator; set at construction and compared with each
     * bound position.
     */
    int selected;

    private OnAccessoriesClick onAccessoriesClick;

    public interface OnAccessoriesClick {
        void onClick(int position);
    }

    public ColorSelectionAdapter(Context context, List<CoupleTshirtPojo.Variant> items, int selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public final Context getContext() {
        return context;
    }

    public final List<CoupleTshirtPojo.Variant> getItems() {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous position left.
        if (selected == position) {
            holder.relativeIndecator.setVisibility(View.VISIBLE);
        } else {
            holder.relativeIndecator.setVisibility(View.GONE);
        }
        // Null or empty codes are skipped. Otherwise a '#' is prefixed, so "FF0000" becomes
        // "#FF0000". Color.parseColor then needs 6 or 8 hex digits and throws
        // IllegalArgumentException for anything else.
        if (items.get(position).getCode() != null && !items.get(position).getCode().equals("")) {
            holder.relativeColorSection.setBackgroundColor(Color.parseColor("#" + items.get(position).getCode()));
        }
        holder.relativeColorSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("selectedItemPosition ", String.valueOf(position));
                // position is the index captured at bind time, so the pager pages and this variant
                // list must share one order for the swatch and page to match.
                CoupleTshirtDetailActivity.viewPager.setCurrentItem(position);
                CoupleTshirtDetailActivity.selectedItemPosition = position;

                CoupleTshirtDetailActivity.tvPrice.setText("₹" + items.get(position).getMrpPrice());
                CoupleTshirtDetailActivity.tvOfferPrice.setText("₹" + items.get(position).getSellPrice());

                // FROM_HTML_MODE_COMPACT needs API 24 or later; the description is rendered as
                // HTML rather than shown with its raw tags.
                CoupleTshirtDetailActivity.tvDes.setText(Html.fromHtml(items.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));

                CoupleTshirtDetailActivity.tvProSKU.setText("SKU : " + items.get(position).getSku());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeIndecator, relativeColorSection;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeIndecator = itemView.findViewById(R.id.relativeIndecator);
            relativeColorSection = itemView.findViewById(R.id.relativeColorSection);
        }
    }
}
