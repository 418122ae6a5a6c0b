/*
 * Shows a grid of cover previews. The first cell is a tile for using your own photo, and each
 * later cell stacks a fixed background drawable, the phone overlay from strOverlay and one
 * wallpaper URL from itemss. Cells are offset by one: adapter position p shows itemss[p - 1], and
 * getItemCount adds one for the leading tile. Tapping any cell writes an edit mode to
 * MyPreference, plus the chosen URL for wallpaper cells, and then starts CoverEditorActivity, so
 * those preferences are in place before the editor opens.
 */
package com.braririo.module.preparedmobilelist

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.braririo.common.GlobalConstant
import com.braririo.common.MyPreference
import com.braririo.module.covereditor.CoverEditorActivity
import com.renlatia.R

class BackgroundAdapter(
        val strOverlay: String,
        val itemss: List<String>,
        val context: Context
) : RecyclerView.Adapter<BackgroundAdapter.ViewHolder>() {

    /**
     * Holds both layouts of child_background; onBindViewHolder picks which one is visible, since
     * one holder can be recycled between the own-photo tile and wallpaper cells.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val frameReadyMadePhoto = view.findViewById<FrameLayout>(R.id.frameReadyMadePhoto)
        val frameYourPhoto = view.findViewById<CardView>(R.id.frameYourPhoto)

        val ivPhoneFrame: ImageView
        val ivBackPng: ImageView
        val ivWallpaper: ImageView

        init {
            ivBackPng = view.findViewById(R.id.ivBackPng)
            ivPhoneFrame = view.findViewById(R.id.ivPhoneFrame)
            ivWallpaper = view.findViewById(R.id.ivWallpaper)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.child_background, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

       Log.d("SIZEEEEE", Gson().toJson(itemss))

        /*
        position == 0 Your Image Section
        position > 0 Wallpaper Section
        */
        if (position == 0) {
            holder.frameYourPhoto.visibility = View.VISIBLE
            holder.frameReadyMadePhoto.visibility = View.GONE
        } else {
            holder.frameYourPhoto.visibility = View.GONE
            holder.frameReadyMadePhoto.visibility = View.VISIBLE
            Glide.with(context)
                    .load(R.drawable.png)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivBackPng)

            Glide.with(context)
                    .load(strOverlay)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivPhoneFrame)

            // Position 3 loads itemss[2]; position 0 never reaches this branch, so index -1 is
            // never read here.
            Glide.with(context)
                    .load(itemss[position - 1])
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivWallpaper)
        }

        // The listener captures the position given at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same as position >= 1. Position 0 selects normal mode and writes no URL, so a
                // URL stored by an earlier wallpaper tap is left in place.
                if (position - 1 > -1) {
                    MyPreference.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.EDIT_MODE_WALLPAPER)
                    MyPreference.writeSharedPreferences("KEY_WALLPAPER_URL", itemss[position - 1])
                    Log.e("WALLPAPER_URL -> ", itemss[position - 1])
                } else {
                    MyPreference.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.EDIT_MODE_NORMAL)
                    Log.d("GlobalConstant_Companio", GlobalConstant.EDIT_MODE_NORMAL.toString())
                }
                (context as AppCompatActivity).startActivity(Intent(context, CoverEditorActivity::class.java))
            }
        })
    }


    /**
     * One extra cell for the own-photo tile, so three wallpapers give four cells.
     */
    override fun getItemCount(): Int {
        return itemss.size + 1
    }
}
