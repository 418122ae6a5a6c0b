/*
 * Lists sticker sections vertically, each row showing a title and a nested horizontal grid. For
 * each bound row, a new StickerChildAdapter is created from that section's name and sticker count.
 * The click listener is a static field shared by all instances. setOnClickNested and setOnClick
 * both write it, and the child adapters read it when a sticker is tapped.
 */
package com.braririo.module.covereditor.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.module.covereditor.StickerPojoMain;
import com.renlatia.R;

import java.util.List;

public final class StickerMainAdapter extends RecyclerView.Adapter<StickerMainAdapter.ItemRowHolder> {

    private final Context mContext;

    private final List<StickerPojoMain> dataList;

    /**
     * Static, so the latest assignment from any instance replaces the listener for all instances
     * and stays after an adapter is gone.
     */
    public static StickerMainAdapter.OnClickNested onClickNested;

    public StickerMainAdapter(Context context, List<StickerPojoMain> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public final StickerMainAdapter.OnClickNested getOnClickNested() {
        return onClickNested;
    }

    /**
     * Has the same effect as setOnClick, since both assign the static field.
     */
    public final void setOnClickNested(StickerMainAdapter.OnClickNested listener) {
        onClickNested = listener;
    }

    public final void setOnClick(StickerMainAdapter.OnClickNested onClickNested) {
        StickerMainAdapter.onClickNested = onClickNested;
    }

    @Override
    public StickerMainAdapter.ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
        return new StickerMainAdapter.ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerMainAdapter.ItemRowHolder holder, int position) {
        final String sectionName = dataList.get(position).getName();
        final int stickerCount = dataList.get(position).getStickers();
        // A new child adapter is built every time a row is bound, so a recycled row always shows
        // its current section's stickers.
        StickerChildAdapter itemListDataAdapter = new StickerChildAdapter(mContext, sectionName, stickerCount, position, onClickNested);
        holder.recycler_view_list.setHasFixedSize(true);
        // Two spans with horizontal orientation give two rows that scroll sideways, so 10 stickers
        // fill 5 columns.
        holder.recycler_view_list.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(itemListDataAdapter);
        holder.tvCatName.setText(dataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public final class ItemRowHolder extends RecyclerView.ViewHolder {

        RecyclerView recycler_view_list;
        TextView tvCatName;

        public ItemRowHolder(View view) {
            super(view);
            recycler_view_list = view.findViewById(R.id.recycler_view_list);
            tvCatName = view.findViewById(R.id.tvCatName);
        }
    }

    public interface OnClickNested {
        /**
         * The argument is the full sticker image URL built by StickerChildAdapter.
         */
        void onClick(String frameName);
    }
}
