/*
 * Shows a list of size strings as selectable chips, with at most one highlighted. The selected
 * index lives in selection, which starts at -1 for none. Tapping a chip stores its position and
 * rebinds every row so the old highlight reverts. getSelection exposes the chosen index, and
 * setSelection can preselect one.
 */
package com.braririo.module.tshirt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlatia.R;

import java.util.List;

public final class TshirtSizeAdapter extends RecyclerView.Adapter<TshirtSizeAdapter.ViewHolder>{

    private final Context context;
    private final List<String> itemss;
    /**
     * -1 matches no position, so nothing is highlighted until a tap or a setSelection call; it
     * holds an index into itemss, not the size text.
     */
    private int selection = -1;


    public TshirtSizeAdapter(List<String> itemss, Context context) {
        this.itemss = itemss;
        this.context = context;
    }


    public final Context getContext() {
        return this.context;
    }


    public final List<String> getItemss() {
        return this.itemss;




    }
    public final int getSelection() {
        return this.selection;

    }
    /**
     * No bounds check is made; a value outside 0..size-1 leaves every row unselected. It does not
     * notify, so visible rows change only on their next bind.
     */
    public final void setSelection(int selection) {

        this.selection = selection;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ts_size_selection_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Trimmed for display only; the list entries keep any surrounding spaces.
        holder.tvSize.setText(itemss.get(position).trim());

        // Both branches set the background and the text colour, because a recycled view may still
        // carry the other state.
        if(selection==position)
        {
            holder.tvSize.setBackgroundResource(R.drawable.drawable_round_ts_selected);
            holder.tvSize.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        }else{

            holder.tvSize.setBackgroundResource(R.drawable.drawable_round_ts_unselected);
            holder.tvSize.setTextColor(Color.parseColor("#202020"));
        }

        holder.tvSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // With sizes S, M, L, tapping M sets selection to 1, and notifyDataSetChanged then
              // rebinds all three rows, so M takes the selected style and any previously selected
              // chip loses it.
              setSelection(position);
              notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemss.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSize = itemView.findViewById(R.id.tvSize);
        }
    }
}
