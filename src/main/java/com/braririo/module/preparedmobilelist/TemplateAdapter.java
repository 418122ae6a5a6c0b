/*
 * Feeds a RecyclerView grid of template cards whose first cell is a fixed "your photo" tile and
 * whose other cells each show one ThemeMainPojo. Each template card stacks three Glide loads: a
 * bundled drawable, the strOverlay image, and a mockup fetched from the domain that
 * MyApplication.getDomainCommonHappyGift() returns. Tapping any cell stores an edit mode in
 * MyPreference, plus the tapped template as JSON for template cells, and then opens
 * CoverEditorActivity. The list is held by reference, so a caller that changes it must notify the
 * adapter itself.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.braririo.MyApplication;
import com.braririo.common.GlobalConstant;
import com.braririo.common.MyPreference;
import com.braririo.module.covereditor.CoverEditorActivity;
import com.priverex.json.pojo.getjson.ThemeMainPojo;
import com.renlatia.R;

import java.util.List;

public final class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    /**
     * Image source given to Glide for the phone frame of every template card; all cards use the
     * same value.
     */
    private final String strOverlay;
    private final List<ThemeMainPojo> itemss;
    private final Context context;

    /**
     * The list is stored as given, not copied, so getItemCount and the click handler see later
     * changes to it.
     */
    public TemplateAdapter(String strOverlay, List<ThemeMainPojo> itemss, Context context) {
        this.strOverlay = strOverlay;
        this.itemss = itemss;
        this.context = context;
    }

    public final String getStrOverlay() {
        return strOverlay;
    }

    public final List<ThemeMainPojo> getItemss() {
        return itemss;
    }

    public final Context getContext() {
        return context;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell, the photo tile included, uses one layout; onBindViewHolder switches between
        // its two frames instead of using view types.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.child_background, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first item is the "your photo" entry; the rest map to itemss shifted by one.
        if (position == 0) {
            // Both frames are set on every bind because holders are recycled, and a holder last
            // used for a template must have its template frame hidden again.
            holder.frameYourPhoto.setVisibility(View.VISIBLE);
            holder.frameReadyMadePhoto.setVisibility(View.GONE);
        } else {
            holder.frameYourPhoto.setVisibility(View.GONE);
            holder.frameReadyMadePhoto.setVisibility(View.VISIBLE);
            Glide.with(this.getContext()).load(R.drawable.png).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivBackPng);
            Glide.with(this.getContext())
                    .load(strOverlay)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivPhoneFrame);
            RequestManager manager = Glide.with(this.getContext());
            // Example: a first main image named card.png gives <domain>Themes/mockup/card.png.
            // Only entry 0 of getMainImages() is read, so each template needs at least one main
            // image.
            Log.d("TEMPLATENAME",MyApplication.getDomainCommonHappyGift() + "Themes/mockup/" + this.itemss.get(position - 1).getMainImages().get(0).getName());
            manager.load(MyApplication.getDomainCommonHappyGift() + "Themes/mockup/" + this.itemss.get(position - 1).getMainImages().get(0).getName()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivWallpaper);
        }

        // The listener captures the position of this bind; every rebind installs a new listener in
        // its place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // position - 1 > -1 is the same test as position >= 1, which means a template
                // cell.
                if (position - 1 > -1) {
                    MyPreference.Companion.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.Companion.getEDIT_MODE_TEMPLATE());
                    // The whole template object is turned into a Gson string so it fits in a
                    // single preference value; it is written before the activity is started.
                    MyPreference.Companion.writeSharedPreferences("KEY_SELECTED_TEMPLATE", (new Gson()).toJson(TemplateAdapter.this.getItemss().get(position - 1)));
                } else {
                    MyPreference.Companion.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.Companion.getEDIT_MODE_NORMAL());
                }

                // The context is cast to AppCompatActivity, so the adapter must be built with such
                // an activity; any other non-null context throws ClassCastException here.
                if (TemplateAdapter.this.getContext() != null) {
                    ((AppCompatActivity) TemplateAdapter.this.getContext()).startActivity(new Intent(TemplateAdapter.this.getContext(), CoverEditorActivity.class));
                }

            }
        });
    }

    /**
     * One more than the list size for the leading photo tile. For example, three templates give
     * four cells, and positions 1 to 3 map to indices 0 to 2.
     */
    public int getItemCount() {
        return this.itemss.size() + 1;
    }

    /**
     * Finds the five views once for each inflated cell, so binding does not repeat findViewById.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        CardView frameYourPhoto;
        FrameLayout frameReadyMadePhoto;
        ImageView ivBackPng;
        ImageView ivPhoneFrame;
        ImageView ivWallpaper;

        public ViewHolder(View view) {
            super(view);
            frameYourPhoto = view.findViewById(R.id.frameYourPhoto);
            frameReadyMadePhoto = view.findViewById(R.id.frameReadyMadePhoto);
            ivBackPng = view.findViewById(R.id.ivBackPng);
            ivPhoneFrame = view.findViewById(R.id.ivPhoneFrame);
            ivWallpaper = view.findViewById(R.id.ivWallpaper);
        }
    }
}
