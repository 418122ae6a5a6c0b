/*
 * Shows the lines of one order, picked by the "order_id" extra of the launching intent. onCreate
 * binds the views, shows a progress animation and observes ApiCall's getOrdersDetails for that id,
 * with the activity as lifecycle owner. Each reply is either parsed into MyOrderDetailsPojo items
 * for MyOrderDetailsAdapter or turned into the empty-state message. onStart and
 * onRequestPermissionsResult ask for write-external-storage permission and toast the outcome,
 * apart from the loading path.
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

public final class MyOrderDetailsActivity extends AppCompatActivity {

    /**
     * These fields are null until onCreate binds them after setContentView.
     */
    LottieAnimationView lottieProgressbar;
    LinearLayout llEmpty;
    TextView tvNoRecord;
    ImageView ivBack;
    TextView tvHeader;
    RecyclerView rvMyOrder;
    private Fragment demoInvoiceFragment;

    /**
     * The same request code must be checked in onRequestPermissionsResult below.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;

    @Override
    protected void onStart() {
        super.onStart();
        // This is called on every start, so a denied permission is asked for again each time the
        // activity becomes visible.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
    }

    public void checkPermission(String permission, int requestCode)
    {
        if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,new String[] { permission },requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // A cancelled request yields an empty array and is reported as denied; only the first
            // result matters since one permission is requested.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyOrderDetailsActivity.this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyOrderDetailsActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, which throws if it is called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_order_details);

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

        lottieProgressbar.setVisibility(View.VISIBLE);

        // Without extras the id keeps this initial value. Bundle.getString returns null when
        // extras exist without the "order_id" key, so either value can reach getOrdersDetails.
        String orderId ="";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            orderId = extras.getString("order_id");
        }

        ApiCall.Companion.getInstance().getOrdersDetails(orderId).observe(this, s -> {
            // Hiding the animation first means every reply, including failures, removes it.
            lottieProgressbar.setVisibility(View.GONE);
            try {


                // Only the exact text "No Data" counts as empty; a null reply throws here and is
                // handled by the catch.
                if (!s.equals("No Data")) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MyOrderDetailsPojo>>() {
                    }.getType();
                    List<MyOrderDetailsPojo> list = gson.fromJson(s, listType);
                    rvMyOrder.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);

                    // Items keep the order the server sent; there is no sorting here, and an empty
                    // list shows the list view with no adapter.
                    if (!(list == null || list.isEmpty())) {
                        rvMyOrder.setAdapter(new MyOrderDetailsAdapter(MyOrderDetailsActivity.this, list));
                        tvHeader.setText("Order Details");

                    }
                } else {
                    rvMyOrder.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    rvMyOrder.setVisibility(View.GONE);
                    tvNoRecord.setText(getResources().getString(R.string.nothing_in_the_bag) + "\n" + getResources().getString(R.string.hope_to_see_you_soon));
                    llEmpty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Parse failures end here and show the same empty-state text as the "No Data"
                // branch.
                e.printStackTrace();
                rvMyOrder.setVisibility(View.GONE);
                tvNoRecord.setText(getResources().getString(R.string.nothing_in_the_bag) + "\n" + getResources().getString(R.string.hope_to_see_you_soon));
                llEmpty.setVisibility(View.VISIBLE);
            }
        });


    }


}
