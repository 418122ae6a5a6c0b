/*
 * Lists model names. Each row shows the name, a divider on every other row, and a mockup image
 * fetched from a URL built from the name. Taps go to an optional MyOnClick callback set through
 * setMyOnClick; if none is set, a tap does nothing. replaceAllItems swaps the whole list and
 * redraws every row. The ViewHolder keeps no view references, so each bind looks its views up
 * again.
 */
package com.braririo.module.companymodellisting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.renlatia.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ModelListingAdapter extends RecyclerView.Adapter<ModelListingAdapter.ViewHolder> {
    
    private final Context context;
    
    /**
     * Not final, because replaceAllItems swaps it. Click handlers read whichever list is current
     * at the moment of the tap.
     */
    @NotNull
    private List<String> finalArr;
    
    /**
     * Null until setMyOnClick is called. The listener checks the field at click time, so a
     * callback set after rows are bound still receives taps.
     */
    private MyOnClick myOnClick;
    
    public ModelListingAdapter(@NotNull
    List<String> finalArr, @NotNull
    Context context) {
        super();
        this.finalArr = finalArr;
        this.context = context;
    }
    
    @NotNull
    public final List<String> getFinalArr() {
        return this.finalArr;
    }
    
    @NotNull
    public final Context getContext() {
        return this.context;
    }
    
    @Nullable
    public final MyOnClick getMyOnClick() {
        return this.myOnClick;
    }
    
    public final void setMyOnClick(@Nullable
    MyOnClick myOnClick) {
        this.myOnClick = myOnClick;
    }
    
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull
    ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_model_child, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NotNull
    ViewHolder holder, int position) {
        final String model = this.finalArr.get(position);
        // If the layout lacks txtName, the text stays unset but the rest of the row is still
        // bound.
        TextView txtName = holder.itemView.findViewById(R.id.txtName);
        if (txtName != null) {
            txtName.setText(model);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (myOnClick != null) {
                    myOnClick.onClick(finalArr.get(position));
                }
            }
        });
        // The line is shown on even positions and hidden on odd ones, so rows 0, 2, 4 have it. Both
        // branches set visibility because a recycled row keeps its previous state.
        if (position % 2 == 0) {
            holder.itemView.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        }
        // Logs the same URL that Glide loads next. For model "A1" the URL ends in PreviewMockup/,
        // then the folder from CommonMethods.mobileCoverFolder, then A1.png.
        Log.d("Previous Images Model", MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + CommonMethods.mobileCoverFolder + model + ".png");
        // The image view is cast from a fresh lookup, so R.id.ivModel must be an ImageView in the
        // row layout.
        Glide.with(this.context).load(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + CommonMethods.mobileCoverFolder + model + ".png").transition(DrawableTransitionOptions.withCrossFade()).into((ImageView)holder.itemView.findViewById(R.id.ivModel));
    }
    
    @Override
    public int getItemCount() {
        return finalArr.size();
    }
    
    public final void replaceAllItems(@NotNull
    List<String> models) {
        this.finalArr = models;
        // notifyDataSetChanged rebinds every row because no per-item difference is worked out. The
        // new list is kept by reference, not copied.
        notifyDataSetChanged();
    }
    
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        
        public ViewHolder(@NotNull
        View view) {
            super(view);
        }
    }
    
    /**
     * Receives the model string of the tapped row, read from the list current at tap time.
     */
    public interface MyOnClick {
        
        void onClick(@NotNull
        String model);
    }
}
