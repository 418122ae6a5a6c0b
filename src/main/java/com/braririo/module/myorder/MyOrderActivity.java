/*
 * Shows the user's list of orders. onCreate binds the views, shows a progress animation and
 * observes the order text from ApiCall's getOrdersFromNo, with the activity as lifecycle owner.
 * Each emission hides the progress view and then does one of two things: it parses the text as a
 * JSON array of MyOrderPojo, sorts it by OrderDate and hands it to MyOrderAdapter, or it shows the
 * empty-state panel. Separately, onStart asks for write-external-storage permission when it is
 * denied, and onRequestPermissionsResult reports the answer with a toast.
 */
package com.braririo.module.myorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.module.myorder.pdfgenerator.InvoiceFragment;
import com.braririo.network.ApiCall;
import com.renlatia.R;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class MyOrderActivity extends AppCompatActivity {

    /**
     * These views are bound in onCreate and stay null until setContentView has run, so nothing may
     * touch them earlier.
     */
    LottieAnimationView lottieProgressbar;
    LinearLayout llEmpty;
    TextView tvNoRecord;
    ImageView ivBack;
    TextView tvHeader;
    RecyclerView rvMyOrder;
    private Fragment demoInvoiceFragment;

    /**
     * The request code links requestPermissions to onRequestPermissionsResult, so both must use
     * this same value.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so the prompt can reappear each time the
        // screen returns while the permission is still denied.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
    }

    public void checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, and empty counts as
            // denied here; only index 0 is read because a single permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyOrderActivity.this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyOrderActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which throws if it is called
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_order);

        ivBack = findViewById(R.id.ivBack);
        rvMyOrder = findViewById(R.id.rvMyOrder);
        lottieProgressbar = findViewById(R.id.lottieProgressbar);
        llEmpty = findViewById(R.id.llEmpty);
        tvHeader = findViewById(R.id.tvHeader);
        tvNoRecord = findViewById(R.id.tvNoRecord);

        demoInvoiceFragment = new InvoiceFragment();
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        // The observer hides this again as its first step, whatever the outcome, so the animation
        // never stays up after a reply.
        lottieProgressbar.setVisibility(View.VISIBLE);
        ApiCall.Companion.getInstance().getOrdersFromNo().observe(this, s -> {
            lottieProgressbar.setVisibility(View.GONE);
            try {
                // Only the exact text "No Data" selects the empty state; any other text is treated
                // as JSON, and a null value throws at equals and lands in the catch.
                if (!s.equals("No Data")) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MyOrderPojo>>() {
                    }.getType();

                    List<MyOrderPojo> list = gson.fromJson(s, listType);
                    rvMyOrder.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    // A null or empty result leaves the list visible with no adapter and the
                    // header unchanged.
                    if (!(list == null || list.isEmpty())) {

                        // newest orders first
                        List<MyOrderPojo> sortedList = CollectionsKt.sortedWith(list,
                                (o1, o2) -> ComparisonsKt.compareValues(o2.getOrderDate(), o1.getOrderDate()));
                        // The list above was sorted with its operands swapped, so OrderDate text
                        // is in descending character order. That matches newest-first only for
                        // year-first, zero-padded dates. compareValues ranks null below any value,
                        // so orders without a date come last, and sortedWith leaves the parsed
                        // list untouched.
                        rvMyOrder.setAdapter(new MyOrderAdapter(MyOrderActivity.this, sortedList));
                        tvHeader.setText(getResources().getString(R.string.my_order));
                    }

                } else {
                    rvMyOrder.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    rvMyOrder.setVisibility(View.GONE);
                    tvNoRecord.setText(getResources().getString(R.string.nothing_in_the_bag) + "\n" + getResources().getString(R.string.hope_to_see_you_soon));
                    llEmpty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Malformed JSON from fromJson ends here as well, so the user sees the same
                // message as for "No Data".
                e.printStackTrace();
                rvMyOrder.setVisibility(View.GONE);
                tvNoRecord.setText(getResources().getString(R.string.nothing_in_the_bag) + "\n" + getResources().getString(R.string.hope_to_see_you_soon));
                llEmpty.setVisibility(View.VISIBLE);
            }
        });


    }


}
