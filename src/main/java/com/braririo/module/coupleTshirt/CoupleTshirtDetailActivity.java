package com.braririo.module.coupleTshirt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.braririo.common.MyPreference;
import com.braririo.module.cart.CartActivityNew;
import com.braririo.module.login.LoginRegisterNewActivity;
import com.braririo.module.productlist.CoupleTshirtPojo;
import com.braririo.module.tshirt.TshirtListActivity;
import com.braririo.network.WebService;
import com.renlatia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for the JSON under the "accessoriesPojo" extra. From the product list it is a
 * couple t-shirt (CoupleTshirtPojo.Datum): one pager page and one colour swatch per variant, a
 * size asked for on add. From CoupleTshirtActivity it is a marketplace item (AccessoriesPojo,
 * which has no variants): its listing and detail images, added to the cart as item "MP".
 */
public final class CoupleTshirtDetailActivity extends AppCompatActivity {
    /**
     * ColorSelectionAdapter writes into these when a swatch is tapped; the swatch index is the
     * variant index and the pager page.
     */
    public static ViewPager viewPager;
    public static int selectedItemPosition;
    public static TextView tvPrice, tvOfferPrice, tvDes, tvProSKU;

    private String pojoJson;
    /**
     * Set for a couple t-shirt; null for a marketplace item, which sets accessoriesPojo instead.
     */
    private CoupleTshirtPojo.Datum datum;
    private AccessoriesPojo accessoriesPojo;
    private ColorSelectionAdapter colorSelectionAdapter;
    private Button btnAddToCart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_couple_tshirt_detail);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.viewPager);
        tvPrice = findViewById(R.id.tvPrice);
        tvOfferPrice = findViewById(R.id.tvOfferPrice);
        tvDes = findViewById(R.id.tvDes);
        tvProSKU = findViewById(R.id.tvProSKU);
        selectedItemPosition = 0;
        // The MRP is shown struck through beside the selling price.
        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvSize = findViewById(R.id.tvSize);
        RecyclerView rvColors = findViewById(R.id.rvColors);
        btnAddToCart = findViewById(R.id.btnAddToCart);

        pojoJson = getIntent().getStringExtra("accessoriesPojo");
        Gson gson = new Gson();
        datum = gson.fromJson(pojoJson, CoupleTshirtPojo.Datum.class);
        List<String> images = new ArrayList<>();
        if (datum != null && datum.getVariant() != null && !datum.getVariant().isEmpty()) {
            final List<CoupleTshirtPojo.Variant> variants = datum.getVariant();
            tvName.setText(datum.getProName());
            tvSize.setText(getString(R.string.size) + " : " + datum.getProSize());
            for (CoupleTshirtPojo.Variant variant : variants) {
                images.add(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + variant.getImage());
            }
            showVariant(variants.get(0));
            colorSelectionAdapter = new ColorSelectionAdapter(this, variants, 0);
            rvColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvColors.setAdapter(colorSelectionAdapter);
            // A swipe selects the variant as a swatch tap does, and moves the indicator with it.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectedItemPosition = position;
                    showVariant(variants.get(position));
                    colorSelectionAdapter.selected = position;
                    colorSelectionAdapter.notifyDataSetChanged();
                }
            });
        } else {
            datum = null;
            accessoriesPojo = gson.fromJson(pojoJson, AccessoriesPojo.class);
            tvName.setText(accessoriesPojo.getName());
            String imageUrl = MyApplication.getDomain() + "Marketplace/images/";
            images.add(imageUrl + accessoriesPojo.getListingImage());
            // detailImages is one string of comma-separated file names.
            if (accessoriesPojo.getDetailImages() != null) {
                for (String image : accessoriesPojo.getDetailImages().split(",")) {
                    if (!image.trim().isEmpty()) {
                        images.add(imageUrl + image.trim());
                    }
                }
            }
            tvOfferPrice.setText("₹" + accessoriesPojo.getOfferprice());
            tvPrice.setText("₹" + accessoriesPojo.getPrice());
            String description = accessoriesPojo.getLongDesc() != null ? accessoriesPojo.getLongDesc() : accessoriesPojo.getShortDesc();
            tvDes.setText(Html.fromHtml(description != null ? description : "", Html.FROM_HTML_MODE_COMPACT));
            tvProSKU.setVisibility(View.GONE);
            tvSize.setVisibility(View.GONE);
            rvColors.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new ImagePagerAdapter(images));

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });
    }

    /**
     * The same texts ColorSelectionAdapter sets on a swatch tap.
     */
    private void showVariant(CoupleTshirtPojo.Variant variant) {
        tvPrice.setText("₹" + variant.getMrpPrice());
        tvOfferPrice.setText("₹" + variant.getSellPrice());
        tvDes.setText(Html.fromHtml(variant.getDescription() != null ? variant.getDescription() : "", Html.FROM_HTML_MODE_COMPACT));
        tvProSKU.setText("SKU : " + variant.getSku());
    }

    /**
     * Users who are not logged in are sent to log in first; the login screen comes back here and
     * the add is tapped again. A couple t-shirt asks for its size from the product's
     * comma-separated size list.
     */
    private void addToCart() {
        if (!MyPreference.Companion.getAppPrefBool("IS_LOGGED_IN", false)) {
            startActivity(new Intent(this, LoginRegisterNewActivity.class));
            return;
        }
        if (datum == null) {
            addMarketPlaceItem();
            return;
        }
        List<String> sizes = new ArrayList<>();
        if (datum.getProSize() != null) {
            for (String size : datum.getProSize().split(",")) {
                if (!size.trim().isEmpty()) {
                    sizes.add(size.trim());
                }
            }
        }
        if (sizes.isEmpty()) {
            addCoupleTshirt("");
        } else {
            CommonMethods.Companion.showCoupleTsSizeDialog(sizes, this, new TshirtListActivity.Companion.TsSizeSelection() {
                @Override
                public void onSizeSection(@NonNull String size) {
                    addCoupleTshirt(size);
                }
            });
        }
    }

    /**
     * The product form of api/addToCart, as the product list sends it, with the chosen size and the
     * chosen variant's selling price and colour code.
     */
    private void addCoupleTshirt(String size) {
        CoupleTshirtPojo.Variant variant = datum.getVariant().get(selectedItemPosition);
        btnAddToCart.setEnabled(false);
        WebService.getInstance().getService().addToCartProduct(
                MyApplication.getDomainCommonHappyGift() + "api/addToCart",
                text(MyPreference.Companion.getAppPrefString("KEY_NUMBER", "")), text("<br>"),
                text(CommonMethods.productType), text(datum.getProName()), text("1"),
                text(variant.getSellPrice()), text(size), text(appVersion()), text(datum.getProId()),
                text(variant.getCode()), text(""), text(""), text("")
        ).enqueue(cartCallback);
    }

    /**
     * A marketplace item goes to the cart as item "MP" with its JSON as marketPlaceData, where the
     * cart reads its price ("offerprice"), and its listing image, which the cart shows.
     */
    private void addMarketPlaceItem() {
        btnAddToCart.setEnabled(false);
        WebService.getInstance().getService().addToCartAccesories(
                MyApplication.getDomainCommonHappyGift() + "api/addToCart",
                text(MyPreference.Companion.getAppPrefString("KEY_NUMBER", "")), text("<br>"), text("MP"),
                text(accessoriesPojo.getName()), text(accessoriesPojo.getListingImage()), text(pojoJson), text("1")
        ).enqueue(cartCallback);
    }

    /**
     * Success is a reply containing "successfully", as for the other adds; the cart opens then.
     */
    private final Callback<ResponseBody> cartCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            btnAddToCart.setEnabled(true);
            String responseBody = null;
            try {
                responseBody = response.body() != null ? response.body().string() : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responseBody != null && responseBody.contains("successfully")) {
                startActivity(new Intent(CoupleTshirtDetailActivity.this, CartActivityNew.class));
            } else {
                Toast.makeText(CoupleTshirtDetailActivity.this, getString(R.string.misc_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            btnAddToCart.setEnabled(true);
            Toast.makeText(CoupleTshirtDetailActivity.this, getString(R.string.misc_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    };

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value != null ? value : "");
    }

    private String appVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "catch";
        }
    }

    /**
     * One page per image URL.
     */
    private final class ImagePagerAdapter extends PagerAdapter {
        private final List<String> urls;

        ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(CoupleTshirtDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(CoupleTshirtDetailActivity.this).load(urls.get(position))
                    .placeholder(R.drawable.ic_image_thumb).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
