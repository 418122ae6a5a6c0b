/*
 * Shows one sticker section as a grid of images that Glide loads from a URL. The URL is the common
 * domain, "Stickers/", the section name and a 1-based index followed by ".png". The number of
 * cells comes only from stickerCount, so the server must hold files 1.png up to that count. A
 * click sends the same URL to the static listener on StickerMainAdapter, read at click time, so a
 * listener registered after binding still receives clicks.
 */
package com.braririo.module.covereditor.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braririo.MyApplication;
import com.renlatia.R;

public final class StickerChildAdapter extends RecyclerView.Adapter<StickerChildAdapter.SingleItemRowHolder> {

    private final Context mContext;

    /**
     * Used to build every image URL of this section, both for loading and for the click callback.
     */
    public String stickerName;
    /**
     * Number of grid cells, mapped to files 1.png through stickerCount.png.
     */
    private final int stickerCount;
    private final int sectionPosition;

    private final StickerMainAdapter.OnClickNested onClickNested;

    public StickerChildAdapter(Context context, String stickerName, int stickerCount,
                               int sectionPosition, StickerMainAdapter.OnClickNested onClickNested) {
        this.mContext = context;
        this.stickerName = stickerName;
        this.stickerCount = stickerCount;
        this.sectionPosition = sectionPosition;
        this.onClickNested = onClickNested;
    }

    @Override
    public StickerChildAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        return new StickerChildAdapter.SingleItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerChildAdapter.SingleItemRowHolder holder, final int position) {
        // A separate black spinner is made for each bind and shown as the placeholder until the
        // image arrives.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // Position is zero-based and file names start at 1. For stickerName Cats at position 0,
        // the URL ends with Stickers/Cats/1.png. DiskCacheStrategy.ALL keeps both the downloaded
        // and the resized data on disk.
        Glide.with(mContext).load(MyApplication.getDomainCommonHappyGift() + "Stickers/" + stickerName + "/" + (position + 1) + ".png")
                .placeholder(circularProgressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivPreview);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The static field may still be null if no listener has been set yet, so the click
                // is dropped in that case.
                StickerMainAdapter.OnClickNested listener = StickerMainAdapter.onClickNested;
                if (listener != null) {
                    listener.onClick(MyApplication.getDomainCommonHappyGift() + "Stickers/" + stickerName + "/" + (position + 1) + ".png");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerCount;
    }

    public final class SingleItemRowHolder extends RecyclerView.ViewHolder {

        ImageView ivPreview;

        public SingleItemRowHolder(View view) {
            super(view);
            ivPreview = view.findViewById(R.id.ivPreview);
        }
    }
}
