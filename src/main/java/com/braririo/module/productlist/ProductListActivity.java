/*
 * Shows a scrolling list of products for a category chosen elsewhere in the app. onCreate builds
 * the views, takes the title from the shared static CommonMethods.isSHIRT, and, only when the
 * network check passes, shows the loading animation and calls getAllProducts. getAllProducts picks
 * one of three ApiCall requests by the static CommonMethods.productType and observes the returned
 * LiveData for this activity's lifecycle. A non-null result hides the animation and attaches a
 * fresh adapter to the RecyclerView.
 */
package com.braririo.module.productlist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.braririo.network.ApiCall;
import com.renlatia.R;

public class ProductListActivity extends AppCompatActivity {

    private TextView tvTitle;
    private RecyclerView rvCategory;
    private LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_list);
        lottieAnimationView = findViewById(R.id.lottieLoading);
        // The animation starts hidden and is shown only when a request is about to go out.
        lottieAnimationView.setVisibility(View.GONE);
        rvCategory = findViewById(R.id.rvCategory);
        tvTitle = findViewById(R.id.tvTitle);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));
        // A null or empty value keeps the title set in the layout.
        if (CommonMethods.isSHIRT != null && !CommonMethods.isSHIRT.equals("")){
            tvTitle.setText(CommonMethods.isSHIRT);
        }

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When offline, no request is made and only a toast appears, so the list stays empty;
        // nothing retries later when the connection returns.
        if (CommonMethods.Companion.isNetworkAvailable(MyApplication.Companion.instance())) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            getAllProducts();
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            Toast.makeText(MyApplication.Companion.instance(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    // Loads the list for the selected category, retrying while the response is empty
    public final void getAllProducts() {
        // productType must be non-null here, since equalsIgnoreCase is called on it; the match
        // ignores case, so "couple tshirt" also takes this branch.
        if (CommonMethods.productType.equalsIgnoreCase("Couple Tshirt")) {
            Log.d("Couple_inside_tshirt", "inside_value");
            // Observing with this activity ties delivery to its lifecycle, so callbacks stop once
            // it is destroyed.
            ApiCall.Companion.getInstance().getCoupleTShirtByCategory().observe(this, new Observer<CoupleTshirtPojo>() {
                @Override
                public void onChanged(CoupleTshirtPojo coupleTshirtPojo) {
                    if (coupleTshirtPojo != null) {
                        lottieAnimationView.setVisibility(View.GONE);
                        CoupleTshirtListingAdapter adapter = new CoupleTshirtListingAdapter(coupleTshirtPojo.getData(), ProductListActivity.this);
                        rvCategory.setAdapter(adapter);
                    } else {
                        // A null response calls getAllProducts again, which sends a new request
                        // and adds another observer; the animation stays visible until some
                        // response is non-null.
                        getAllProducts();
                    }
                }
            });
        } else if (CommonMethods.productType.equalsIgnoreCase("Non Customized")) {
            ApiCall.Companion.getInstance().getNonCustomizeProduct().observe(this, new Observer<ProductCategoryPojo>() {
                @Override
                public void onChanged(ProductCategoryPojo productCategoryPojo) {
                    if (productCategoryPojo != null) {
                        lottieAnimationView.setVisibility(View.GONE);
                        ProductListingAdapter adapter = new ProductListingAdapter(productCategoryPojo.getData(), ProductListActivity.this);
                        rvCategory.setAdapter(adapter);
                    } else {
                        getAllProducts();
                    }
                }
            });
        } else {
            ApiCall.Companion.getInstance().getProductByCategory().observe(this, new Observer<ProductCategoryPojo>() {
                @Override
                public void onChanged(ProductCategoryPojo productCategoryPojo) {
                    if (productCategoryPojo != null) {
                        lottieAnimationView.setVisibility(View.GONE);
                        ProductListingAdapter adapter = new ProductListingAdapter(productCategoryPojo.getData(), ProductListActivity.this);
                        rvCategory.setAdapter(adapter);
                    } else {
                        getAllProducts();
                    }
                }
            });
        }
    }
}
