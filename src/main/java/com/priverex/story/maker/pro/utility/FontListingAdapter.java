/*
 * Shows a RecyclerView list of font file names, drawing each row's text in the font it names, and
 * tracks one selected row. A tap stores the row's position in selectedItem, passes the position to
 * the OnFrameClicked listener if one is set, and then rebinds every row so that the new selection
 * turns black and the rest light gray. selectedItem starts at -1, which matches no position, so no
 * row is highlighted until the first tap or a setSelectedItem call.
 */
package com.priverex.story.maker.pro.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.MyApplication;
import com.renlatia.R;

import java.util.ArrayList;

public final class FontListingAdapter extends RecyclerView.Adapter<FontListingAdapter.SingleItemRowHolder> {
    private final Context context;
    private final ArrayList<String> items;
    /**
     * Both setOnFrameClicked and setOnClick replace this single listener. Null is allowed, and
     * then taps only change the selection.
     */
    private OnFrameClicked onFrameClicked;
    private int selectedItem = -1;

    public FontListingAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }

    public final OnFrameClicked getOnFrameClicked() {
        return this.onFrameClicked;
    }

    public final void setOnFrameClicked(OnFrameClicked onFrameClicked) {
        this.onFrameClicked = onFrameClicked;
    }

    public final int getSelectedItem() {
        return this.selectedItem;
    }

    public final void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public final void setOnClick(OnFrameClicked onFrameClicked) {
        this.onFrameClicked = onFrameClicked;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SingleItemRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_view_row_items, null));
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder singleItemRowHolder, int position) {
        TextView textView = singleItemRowHolder.textView;
        // The font path is the app font directory, then '/', then the item name. For example,
        // "/x/fonts" and "a.ttf" give "/x/fonts/a.ttf". The typeface is loaded from file again on
        // every bind.
        textView.setTypeface(Typeface.createFromFile(MyApplication.getFontPath(this.context) + '/' + this.items.get(position)));
        singleItemRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before the listener runs, so the listener's
                // getSelectedItem call already returns the tapped position.
                FontListingAdapter.this.setSelectedItem(position);
                OnFrameClicked listener = FontListingAdapter.this.getOnFrameClicked();
                if (listener != null) {
                    listener.onClick(position);
                }
                // A full refresh rebinds both the old and the new selected rows, so the old row
                // goes back to light gray.
                FontListingAdapter.this.notifyDataSetChanged();
            }
        });
        // Both branches must set a color because recycled holders keep the last one.
        if (this.selectedItem == position) {
            singleItemRowHolder.textView.setTextColor(Color.BLACK);
        } else {
            singleItemRowHolder.textView.setTextColor(Color.LTGRAY);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static interface OnFrameClicked {
        void onClick(int position);
    }

    /**
     * Keeps the row's TextView, found by id tv, so each bind can use it without searching the view
     * tree again.
     */
    public final class SingleItemRowHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SingleItemRowHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tv);
        }
    }
}
