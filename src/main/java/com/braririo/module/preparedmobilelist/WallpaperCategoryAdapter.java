/*
 * Drives a category picker list whose first cell is a "your photo" tile and whose other cells each
 * show one wallpaperCategoryPreview as a remote JPEG with its category name. Taps on category
 * cells are not handled here: they pass the category ID as an int to the OnWallpaperCategoryClick
 * that the caller supplied. Only the photo tile acts on its own, storing the normal edit mode in
 * MyPreference and opening CoverEditorActivity. The nested Companion only serves as a namespace
 * for the preview item type.
 */
package com.braririo.module.preparedmobilelist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braririo.MyApplication;
import com.braririo.common.GlobalConstant;
import com.braririo.common.MyPreference;
import com.braririo.module.covereditor.CoverEditorActivity;
import com.renlatia.R;

import java.util.ArrayList;

public final class WallpaperCategoryAdapter extends RecyclerView.Adapter<WallpaperCategoryAdapter.ViewHolder> {
    /**
     * Single holder instance whose only job is to scope wallpaperCategoryPreview; its private
     * constructor stops outside code from making others.
     */
    public static final Companion Companion = new Companion();
    private final ArrayList<Companion.wallpaperCategoryPreview> itemss;
    private final Context context;
    /**
     * Must not be null, because category taps call it directly.
     */
    private final PreparedMobileListActivity.OnWallpaperCategoryClick onWallpaperCategoryClick;

    public WallpaperCategoryAdapter(ArrayList<Companion.wallpaperCategoryPreview> itemss, Context context, PreparedMobileListActivity.OnWallpaperCategoryClick onWallpaperCategoryClick) {

        this.itemss = itemss;
        this.context = context;
        this.onWallpaperCategoryClick = onWallpaperCategoryClick;
    }


    public final ArrayList<Companion.wallpaperCategoryPreview> getItemss() {
        return itemss;
    }

    public final Context getContext() {
        return context;
    }

    public final PreparedMobileListActivity.OnWallpaperCategoryClick getOnWallpaperCategoryClick() {
        return onWallpaperCategoryClick;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the stored context rather than from the parent's, so the inflated views
        // take the theme of the context passed in.
        View view = LayoutInflater.from(this.context).inflate(R.layout.child_wallpaper_category, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The first item is the "your photo" entry; the rest map to itemss shifted by one.
        if (position == 0) {
            // Both frames are set on each bind because a recycled holder may still show the other
            // state.
            holder.frameYourPhoto.setVisibility(View.VISIBLE);
            holder.frameReadyMadePhoto.setVisibility(View.GONE);
        } else {
            holder.frameYourPhoto.setVisibility(View.GONE);
            holder.frameReadyMadePhoto.setVisibility(View.VISIBLE);
            RequestManager manager = Glide.with(this.context);
            // Example: a FileName of sea gives <domain>wallpaper/sea.jpeg. The extension is always
            // added here, so FileName holds the bare name.
            manager.load(MyApplication.getDomainCommonHappyGift() + "wallpaper/" + this.itemss.get(position - 1).getFileName() + ".jpeg").transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivWallpaper);
            // String.valueOf turns a null category name into the text "null" instead of passing
            // null to setText.
            holder.tvCatName.setText(String.valueOf(this.itemss.get(position - 1).getCategoryName()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same as position >= 1, which means a category cell.
                if (position - 1 > -1) {
                    // CategoryID must be a decimal integer string; for anything else
                    // Integer.parseInt throws NumberFormatException.
                    WallpaperCategoryAdapter.this.getOnWallpaperCategoryClick().onClick(Integer.parseInt(WallpaperCategoryAdapter.this.getItemss().get(position - 1).getCategoryID()));
                } else {
                    Log.d("editor_logg", GlobalConstant.Companion.getEDIT_MODE_NORMAL());
                    MyPreference.Companion.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.Companion.getEDIT_MODE_NORMAL());
                    // The cast requires the adapter to be built with an AppCompatActivity as its
                    // context.
                    if (WallpaperCategoryAdapter.this.context != null) {
                        ((AppCompatActivity) WallpaperCategoryAdapter.this.context).startActivity(new Intent(WallpaperCategoryAdapter.this.context, CoverEditorActivity.class));
                    }
                }
            }
        });
    }

    public int getItemCount() {
        // Adds one for the photo tile, so N categories give N+1 cells and position p reads
        // itemss.get(p - 1).
        return this.itemss.size()+1;
    }

    public static final class Companion {
        private Companion() { }
        /**
         * Plain holder for one category preview. Each field starts as an empty string, so a getter
         * returns null only after its setter was given null.
         */
        public static final class wallpaperCategoryPreview {
            private String CategoryID = "";
            private String CategoryName = "";
            private String FileName = "";

            public final String getCategoryName() {
                return this.CategoryName;
            }

            public final void setCategoryName(String categoryName) {
                this.CategoryName = categoryName;
            }

            public final String getFileName() {
                return this.FileName;
            }

            public final void setFileName(String fileName) {
                this.FileName = fileName;
            }

            public final String getCategoryID() {
                return this.CategoryID;
            }

            public final void setCategoryID(String categoryID) {
                this.CategoryID = categoryID;
            }
        }
    }
    /**
     * Caches the four views of a cell; ivWallpaper and tvCatName are only written for category
     * cells.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        CardView frameYourPhoto;
        FrameLayout frameReadyMadePhoto;
        ImageView ivWallpaper;
        TextView tvCatName;

        public ViewHolder(View view) {
            super(view);
            frameYourPhoto = view.findViewById(R.id.frameYourPhoto);
            frameReadyMadePhoto = view.findViewById(R.id.frameReadyMadePhoto);
            ivWallpaper = view.findViewById(R.id.ivWallpaper);
            tvCatName = view.findViewById(R.id.tvCatName);
        }
    }

}
