/*
 * Shows a list of FilterPojo entries as checkboxes in a RecyclerView and writes each tick straight
 * back into the matching entry's selected flag. The list is held by reference, so the selections
 * end up in the same objects the caller handed in, and getItemCount follows that list's current
 * size.
 */
package com.braririo.module.tshirt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renlatia.R;

import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held, not copied: ticking a box mutates these FilterPojo objects, and getItems returns this
     * same list.
     */
    private final List<FilterPojo> items;


    public FilterAdapter(Context context, List<FilterPojo> items) {
        this.context = context;
        this.items = items;
    }

    private OnFilterClick onFilterClick;


    public final Context getContext() {
        return this.context;
    }


    public final List<FilterPojo> getItems() {
        return this.items;
    }


    public final OnFilterClick getOnFilterClick() {
        return this.onFilterClick;
    }

    public final void setOnFilterClick(OnFilterClick onFilterClick) {
        this.onFilterClick = onFilterClick;
    }

    /**
     * Same effect as setOnFilterClick; it replaces any listener set before.
     */
    public final void setClickListener(OnFilterClick onFilterClick) {

        this.setOnFilterClick(onFilterClick);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_filter_child_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d("filtertext", items.get(position).getFilter());
        holder.cbFilter.setText(items.get(position).getFilter());
        // Detach the recycled holder's old listener so setChecked doesn't update the previous item
        holder.cbFilter.setOnCheckedChangeListener(null);
        holder.cbFilter.setChecked(items.get(position).isSelected());
        // The new listener is attached only after setChecked, so restoring the stored state does
        // not write back into the item; later taps set the flag of the item at this bound
        // position.
        holder.cbFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(position).setSelected(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the checkbox once per inflated row, so every later bind reuses it.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cbFilter;

        public ViewHolder(View itemView) {
            super(itemView);
            cbFilter = itemView.findViewById(R.id.cbFilter);
        }

    }

    public interface OnFilterClick {
        void onClick(int pos);
    }
}
