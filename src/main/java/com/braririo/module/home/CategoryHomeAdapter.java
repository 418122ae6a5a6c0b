/*
 * Shows home categories as cards that load a banner image and, when tapped, route the user to a
 * listing screen. Each row builds its banner URL from the MyApplication domain, the fixed segment
 * "PreviewMockup/" and the item's banner name, then loads it with Glide while a progress bar
 * spins. A tap first clears the static hand-off fields on CommonMethods and then fills some of
 * them from the tapped item's type, so values from an earlier tap do not carry over. Depending on
 * the type it opens CompanyListingActivity, opens ProductListActivity, shows a toast, or does
 * nothing.
 */
package com.braririo.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.braririo.module.companylist.CompanyListingActivity;
import com.braririo.module.productlist.ProductListActivity;
import com.renlatia.R;

import java.util.List;

public final class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.ViewHolder> {
    /**
     * The list is kept by reference. Bind positions index into it, and getItemCount reports its
     * size.
     */
    private final List<HomeCategoryPojo.Data> itemss;
    private final Context context;

    public CategoryHomeAdapter(Context context, List<HomeCategoryPojo.Data> itemss) {
        this.itemss = itemss;
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }


    /**
     * Caches the banner image and the spinner from the item_home_category layout so binding does
     * not look them up again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cardCategoryImage;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            this.cardCategoryImage = view.findViewById(R.id.cardCategoryImage);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public CategoryHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_home_category, parent, false);
        return new CategoryHomeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHomeAdapter.ViewHolder viewHolder, final int position) {
        Log.e("category_image => ", MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + this.itemss.get(position).getCatBanner());
        // Example: a banner name of "a.png" loads domain + "PreviewMockup/a.png". Both listener
        // callbacks return false, so Glide still goes on to update the target as it normally
        // would.
        Glide.with(this.context).load(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + this.itemss.get(position).getCatBanner()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The spinner is hidden on failure as well as on success, so a broken image never
                // leaves it spinning.
                viewHolder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                viewHolder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(viewHolder.cardCategoryImage);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                // All five hand-off fields are blanked before any branch runs. A type that matches
                // no branch leaves them empty.
                CommonMethods.mobileCoverType = "";
                CommonMethods.mobileCoverFolder = "";
                CommonMethods.mobileCoverPrice = "";
                CommonMethods.productCategoryID = "";
                CommonMethods.isSHIRT = "";

                // productType is set on every tap, even when no branch below matches and no screen
                // opens.
                CommonMethods.productType = itemss.get(position).getCatType();

                Log.d("coupile_tshirt_id", itemss.get(position).getCatID());
                Log.d("getCatType", itemss.get(position).getCatType());

                // Both type checks ignore case. The extra type "Glass" or "Printed" sets the cover
                // type, the folder name with a trailing slash, and the base price, then opens the
                // company list. Any other extra type only shows a toast.
                if (itemss.get(position).getCatType().equalsIgnoreCase("Mobile Cover")) {
                    if (itemss.get(position).getCatExtraType().equalsIgnoreCase("Glass")) {
                        CommonMethods.mobileCoverType = "Glass";
                        CommonMethods.mobileCoverFolder = "Glass/";
                        CommonMethods.mobileCoverPrice = itemss.get(position).getBasePrice();

                        context.startActivity(new Intent(context, CompanyListingActivity.class));
                    } else if (itemss.get(position).getCatExtraType().equalsIgnoreCase("Printed")) {
                        CommonMethods.mobileCoverType = "Printed";
                        CommonMethods.mobileCoverFolder = "Printed/";
                        CommonMethods.mobileCoverPrice = itemss.get(position).getBasePrice();

                        context.startActivity(new Intent(context, CompanyListingActivity.class));

                    } else {
                        Toast.makeText(context, "Mobile Cover not find.", Toast.LENGTH_SHORT).show();
                    }

                } else if (itemss.get(position).getCatType().equalsIgnoreCase("Portrait") || itemss.get(position).getCatType().equalsIgnoreCase("Landscape")) {
                    CommonMethods.isSHIRT = itemss.get(position).getCatName();
                    CommonMethods.productCategoryID = itemss.get(position).getCatID();

                    context.startActivity(new Intent(context, ProductListActivity.class));

                } else if (itemss.get(position).getCatType().equalsIgnoreCase("Couple Tshirt")) {

                    CommonMethods.isSHIRT = itemss.get(position).getCatName();
                    CommonMethods.productCategoryID = itemss.get(position).getCatID();

                    context.startActivity(new Intent(context, ProductListActivity.class));

                } else if (itemss.get(position).getCatType().equalsIgnoreCase("Non Customized")) {

                    CommonMethods.isSHIRT = itemss.get(position).getCatName();
                    CommonMethods.productCategoryID = itemss.get(position).getCatID();

                    context.startActivity(new Intent(context, ProductListActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter shows exactly as many cards as the list holds at the moment this is called.
        return this.itemss.size();
    }

}
