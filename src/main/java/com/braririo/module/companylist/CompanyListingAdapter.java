/*
 * Lists names as tappable rows. A tap stores the chosen name in shared preferences under a fixed
 * key, then opens ModelListingActivity. The name travels only through that preference, because the
 * Intent carries no extras, so the write must stay before the activity starts.
 */
package com.braririo.module.companylist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.common.MyPreference;
import com.braririo.module.companymodellisting.ModelListingActivity;
import com.renlatia.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class CompanyListingAdapter extends RecyclerView.Adapter<CompanyListingAdapter.ViewHolder> {
    
    private final Context context;
    
    @NotNull
    private final List<String> finalArr;
    
    public CompanyListingAdapter(@NotNull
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
    
    @NotNull
    @Override
    public CompanyListingAdapter.ViewHolder onCreateViewHolder(@NotNull
    ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_category, parent, false);
        return new CompanyListingAdapter.ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NotNull
    CompanyListingAdapter.ViewHolder holder, int position) {
        // This guards against a layout that lacks txtName. In that case the row is left without
        // text but still gets its click listener.
        if (holder.txtName != null) {
            holder.txtName.setText(this.finalArr.get(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Reads finalArr at click time using the position captured at bind. Whatever reads
                // this key must use exactly the same string, spelling included.
                MyPreference.Companion.writeSharedPreferences("KEY_SELECTED_COMAPNY_NAME", finalArr.get(position));
                // context must be able to start an activity. The Intent names only the target
                // class and sets no flags.
                context.startActivity(new Intent(context, ModelListingActivity.class));
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return finalArr.size();
    }
    
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        
        public ViewHolder(@NotNull
        View view) {
            super(view);
            this.txtName = view.findViewById(R.id.txtName);
        }
    }
}
