/*
 * Presents six tappable tiles, each paired with an image and a label, plus a back button. A tap on
 * a tile stores the text currently shown in that tile's label under the shared preference key
 * KEY_TSHIRT_CAT_LABEL and then opens TshirtListActivity. The chosen category therefore travels
 * through preferences, and the Intent carries no extras. All views are looked up once in onCreate,
 * before any listener that uses them is set.
 */
package com.braririo.module.tshirt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.braririo.common.MyPreference;
import com.renlatia.R;

public final class TshirtCategoryActivity extends AppCompatActivity {
    /**
     * Tile containers that receive the taps; each has a matching image field and label field
     * below.
     */
    LinearLayout ll_ts_men_collarless,ll_ts_men_collar,ll_ts_women_collarless,
            ll_ts_women_collar,ll_ts_couple_collarless,ll_ts_couple_collar;
    ImageView ivBack,ts_men_collarless,ts_men_collar,ts_women_collarless,ts_women_collar,
            ts_couple_collarless,ts_couple_collar;

    TextView ts_men_collarless_lbl,ts_men_collar_lbl,ts_women_collarless_lbl,ts_women_collar_lbl,
            ts_couple_collar_lbl, ts_couple_collarless_lbl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tshirt_category);

        // Each id must exist in activity_tshirt_category; a missing one gives null, and the later
        // Glide or setOnClickListener call on that view then fails.
        ivBack = findViewById(R.id.ivBack);
        ts_men_collarless = findViewById(R.id.ts_men_collarless);
        ts_men_collar = findViewById(R.id.ts_men_collar);
        ts_women_collarless = findViewById(R.id.ts_women_collarless);
        ts_women_collar = findViewById(R.id.ts_women_collar);
        ts_couple_collarless = findViewById(R.id.ts_couple_collarless);
        ts_couple_collar = findViewById(R.id.ts_couple_collar);
        ll_ts_men_collarless = findViewById(R.id.ll_ts_men_collarless);
        ll_ts_men_collar = findViewById(R.id.ll_ts_men_collar);
        ll_ts_women_collarless = findViewById(R.id.ll_ts_women_collarless);
        ll_ts_women_collar = findViewById(R.id.ll_ts_women_collar);
        ll_ts_couple_collarless = findViewById(R.id.ll_ts_couple_collarless);
        ll_ts_couple_collar = findViewById(R.id.ll_ts_couple_collar);

        // The labels are kept as fields because the tile listeners read their text at tap time
        // rather than during onCreate.
        ts_men_collarless_lbl = findViewById(R.id.ts_men_collarless_lbl);
        ts_men_collar_lbl = findViewById(R.id.ts_men_collar_lbl);
        ts_women_collarless_lbl = findViewById(R.id.ts_women_collarless_lbl);
        ts_women_collar_lbl = findViewById(R.id.ts_women_collar_lbl);
        ts_couple_collar_lbl = findViewById(R.id.ts_couple_collar_lbl);
        ts_couple_collarless_lbl = findViewById(R.id.ts_couple_collarless_lbl);


        // All six image views get the same drawable; Glide ties each load to this activity's
        // lifecycle, so the requests are cleared when the activity is destroyed.
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_men_collarless);
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_men_collar);
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_women_collarless);
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_women_collar);
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_couple_collarless);
        Glide.with(this).load(R.drawable.heppy_old_icon).into(ts_couple_collar);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the normal back handling, which by default finishes this activity.
                onBackPressed();
            }
        });
        ll_ts_men_collarless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the activity is started, so the label is
                // already stored when the list screen is created. The text comes from the TextView
                // at tap time, so it reflects whatever was last set on that label.
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_men_collarless_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
        // Same pattern as the first tile, using this tile's own label.
        ll_ts_men_collar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_men_collar_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
        ll_ts_women_collarless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_women_collarless_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
        ll_ts_women_collar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_women_collar_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
        ll_ts_couple_collarless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_couple_collarless_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
        // Every tile writes to the same key, so only the most recently tapped label is kept.
        ll_ts_couple_collar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_CAT_LABEL",ts_couple_collar_lbl.getText().toString());
                startActivity(new Intent(TshirtCategoryActivity.this, TshirtListActivity.class));

            }
        });
    }
}
