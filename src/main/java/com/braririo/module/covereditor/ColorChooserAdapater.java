/*
 * Supplies a RecyclerView with a palette of swatches, where each entry is an opaque color int or
 * one of two marker values, -22 for custom color and -11 for blur. The constructor builds the
 * list, adds the blur marker only when showBlur is set, then reverses the list. This puts blur
 * first, the palette in reverse and custom color last. onBindViewHolder picks an image or
 * background for each entry and sends the raw int to the BackgroundColorChooser on click, so the
 * listener has to tell the markers apart from real colors.
 */
package com.braririo.module.covereditor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlatia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ColorChooserAdapater extends RecyclerView.Adapter<ColorChooserAdapater.ViewHolder> {

    private final Context context;
    private final BackgroundColorChooser backgroundColorChooser;
    /**
     * Read only in the constructor, where it decides whether the blur entry exists.
     */
    private final boolean showBlur;

    /**
     * With showBlur, position 0 is -11 and the last position is -22. Without it, position 0 is the
     * last palette color from the constructor and the last position is still -22.
     */
    private final List<Integer> colorArr;

    public ColorChooserAdapater(Context context, BackgroundColorChooser backgroundColorChooser, boolean showBlur) {
        this.context = context;
        this.backgroundColorChooser = backgroundColorChooser;
        this.showBlur = showBlur;
        // -22 marks the custom color entry, -11 the blur entry
        colorArr = new ArrayList<>(Arrays.asList(-22, Color.parseColor("#9a0303"), Color.parseColor("#730e0e"),
                Color.parseColor("#530101"), Color.parseColor("#eb4747"), Color.parseColor("#c63131"),
                Color.parseColor("#aa2e2e"), Color.parseColor("#f10b0b"), Color.parseColor("#d10c0c"),
                Color.parseColor("#aa1313"), Color.parseColor("#ff6d1e"), Color.parseColor("#e0550a"),
                Color.parseColor("#b94202"), Color.parseColor("#ff4500"), Color.parseColor("#da3b00"),
                Color.parseColor("#bf3401"), Color.parseColor("#f4a460"), Color.parseColor("#c4844e"),
                Color.parseColor("#9b6a40"), Color.parseColor("#d6c98e"), Color.parseColor("#b4a560"),
                Color.parseColor("#8c814c"), Color.parseColor("#ffbf26"), Color.parseColor("#dda600"),
                Color.parseColor("#b17901"), Color.parseColor("#e1e814"), Color.parseColor("#cad100"),
                Color.parseColor("#9a9f11"), Color.parseColor("#c3c301"), Color.parseColor("#8a8a04"),
                Color.parseColor("#707113"), Color.parseColor("#57b71d"), Color.parseColor("#3b9902"),
                Color.parseColor("#2c600c"), Color.parseColor("#7ded11"), Color.parseColor("#72c902"),
                Color.parseColor("#60a00d"), Color.parseColor("#12df94"), Color.parseColor("#04b776"),
                Color.parseColor("#049963"), Color.parseColor("#04e0dd"), Color.parseColor("#0fc3c1"),
                Color.parseColor("#03a3a1"), Color.parseColor("#24cbe4"), Color.parseColor("#00aec8"),
                Color.parseColor("#0a879a"), Color.parseColor("#3895f5"), Color.parseColor("#1083d3"),
                Color.parseColor("#0165ab"), Color.parseColor("#0000D7"), Color.parseColor("#1111b0"),
                Color.parseColor("#000083"), Color.parseColor("#385f5f"), Color.parseColor("#244a4a"),
                Color.parseColor("#162f2f"), Color.parseColor("#7c9dc4"), Color.parseColor("#527195"),
                Color.parseColor("#415a79"), Color.parseColor("#7b68ee"), Color.parseColor("#6656c3"),
                Color.parseColor("#4f4398"), Color.parseColor("#8129f9"), Color.parseColor("#630fd6"),
                Color.parseColor("#3c028c"), Color.parseColor("#b959f6"), Color.parseColor("#903dc5"),
                Color.parseColor("#6c3292"), Color.parseColor("#d833f1"), Color.parseColor("#ae06c7"),
                Color.parseColor("#9002a5"), Color.parseColor("#f135be"), Color.parseColor("#d2049a"),
                Color.parseColor("#9f0274"), Color.parseColor("#ec62a7"), Color.parseColor("#c6558e"),
                Color.parseColor("#97426d"), Color.parseColor("#e53768"), Color.parseColor("#b82f56"),
                Color.parseColor("#a51b42"), Color.parseColor("#ef7c7c"), Color.parseColor("#bd6363"),
                Color.parseColor("#924d4d"), Color.parseColor("#000000"), Color.parseColor("#606060"),
                Color.parseColor("#ef7c7c")));
        // Appended before the reverse so that it ends up at position 0 rather than at the end.
        if (showBlur) {
            colorArr.add(-11);
        }
        // Reversing moves the custom marker, written first, to the final position. For a list of N
        // entries, position N-1 holds -22.
        Collections.reverse(colorArr);
    }

    public final Context getContext() {
        return context;
    }

    public final BackgroundColorChooser getBackgroundColorChooser() {
        return backgroundColorChooser;
    }

    public final boolean getShowBlur() {
        return showBlur;
    }

    public final List<Integer> getColorArr() {
        return colorArr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.child_color_chooser, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The int literal makes Java unbox the Integer, so this compares numbers, not object
        // identity.
        if (colorArr.get(position) == -11) {
            viewHolder.ivColorPreview.setImageResource(R.drawable.blur_back);
        } else {
            if (colorArr.get(position) == -22) {
                viewHolder.ivColorPreview.setImageResource(R.drawable.custom_color);
            } else {
                // Holders are recycled, so an image left over from a blur or custom entry is
                // cleared first; otherwise it would cover the swatch color.
                viewHolder.ivColorPreview.setImageDrawable(null);
                viewHolder.ivColorPreview.setBackgroundColor(colorArr.get(position));
            }
        }

        // A new listener is set on every bind and captures that bind's position, so a click
        // reports the value stored at that index.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getBackgroundColorChooser().onItemSelected(colorArr.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the marker entries, so it is one more than the number of real colors,
        // or two more with blur.
        return colorArr.size();
    }

    /**
     * Receives either a real color int or one of the marker values -11 or -22.
     */
    public interface BackgroundColorChooser {
        void onItemSelected(int color);
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivColorPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            ivColorPreview = itemView.findViewById(R.id.ivColorPreview);
        }
    }
}
