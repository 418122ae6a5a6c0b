/*
 * Lists marketplace items in a two-column grid and opens the detail screen for the one tapped. A
 * loading animation shows until the item list arrives from ApiCall's LiveData. Each emission
 * builds a fresh adapter over that list and swaps it in. A tap serialises the chosen item to JSON
 * and passes it in the Intent, so the detail screen rebuilds its own copy rather than sharing the
 * object.
 */
package com.braririo.module.coupleTshirt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.braririo.network.ApiCall;
import com.renlatia.R;

import java.util.List;

public final class CoupleTshirtActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    public CoupleTshirtAdapter accessoriesAdapter;
    LottieAnimationView lottieAnimationView;

    public final CoupleTshirtAdapter getAccessoriesAdapter() {
        return this.accessoriesAdapter;
    }

    public final void setAccessoriesAdapter(CoupleTshirtAdapter accessoriesAdapter) {
        this.accessoriesAdapter = accessoriesAdapter;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobile_accessories);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.rvAccessories);
        recyclerView.setLayoutManager(new GridLayoutManager(CoupleTshirtActivity.this, 2));

        lottieAnimationView = findViewById(R.id.lottieLoading);
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Observing with this activity as owner ties delivery to its lifecycle. onChanged can run
        // again whenever new data is posted, hiding the spinner and replacing the adapter each
        // time.
        ApiCall.Companion.getInstance().getMarketPlace().observe(this, new Observer<List<AccessoriesPojo>>() {
            @Override
            public void onChanged(List<AccessoriesPojo> list) {
                lottieAnimationView.setVisibility(View.GONE);
                setAccessoriesAdapter(new CoupleTshirtAdapter(CoupleTshirtActivity.this, list));
                recyclerView.setAdapter(getAccessoriesAdapter());
                getAccessoriesAdapter().setClickListener(new CoupleTshirtAdapter.OnAccessoriesClick() {
                    @Override
                    public void onClick(int position) {
                        // The listener indexes the same list the adapter was built from, so an
                        // adapter position maps to the right item. Default Gson leaves out null
                        // fields, so the JSON holds only the keys that had values.
                        String pojo = new Gson().toJson(list.get(position));
                        Intent intent = new Intent(CoupleTshirtActivity.this, CoupleTshirtDetailActivity.class);
                        intent.putExtra("accessoriesPojo", pojo);
                        startActivity(intent);
                    }
                });
            }

        });


    }

}
