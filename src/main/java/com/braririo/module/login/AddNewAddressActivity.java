/*
 * Collects a delivery address and hands it back to the caller. When the intent carries an address,
 * the form is pre-filled with it for editing. Typing a 6-digit pincode triggers a lookup through
 * ApiCall. The LiveData result clears and refills state, city and district, and it reveals the
 * hidden part of the form and the add button. Either button validates every field in a fixed order
 * and saves the address to MyPreference. It then returns RESULT_OK, adding AddressID to the result
 * only when an id was supplied. The lookup's state check also sets stateName.
 */
package com.braririo.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.common.MyPreference;
import com.braririo.network.ApiCall;
import com.renlatia.R;

import java.util.ArrayList;
import java.util.List;

public final class AddNewAddressActivity extends AppCompatActivity {
    /**
     * A static holder whose getters return the two request-code constants declared below.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final int getREQ_CODE_ADD_ADDRESS() {
            return REQ_CODE_ADD_ADDRESS;
        }

        public final int getREQ_CODE_EDIT_ADDRESS() {
            return REQ_CODE_EDIT_ADDRESS;
        }
    }

    EditText etName;
    EditText etNumber;
    EditText etDetailedAddress;
    EditText etDetailedAddress2;
    EditText etNearBy;
    EditText etCity;
    EditText etDistrict;
    EditText etState;
    EditText etPincode;
    LinearLayout llHidden;
    CardView btnAddAddress;
    ImageView btnProceed;
    ImageView ivBack;
    LottieAnimationView lottieAnimationView;

    /**
     * The add and edit request codes are distinct values, and both are readable through the
     * Companion getters.
     */
    public static final int REQ_CODE_ADD_ADDRESS = 1234;
    public static final int REQ_CODE_EDIT_ADDRESS = 4321;

    /**
     * Starts empty, but onCreate replaces it with the "AddressID" extra, or with null when the
     * intent has no extras. Later code therefore treats null and empty alike.
     */
    private String addressID = "";
    /**
     * Holds "!GJ" by default. Each lookup response resets it to "!GJ" and sets ">GJ" only when the
     * first post office's state equals "Gujarat" exactly, with case mattering.
     */
    private String stateName = "!GJ";

    public final String getAddressID() {
        return addressID;
    }

    public final void setAddressID(final String addressID) {
        this.addressID = addressID;
    }

    public final String getStateName() {
        return stateName;
    }

    public final void setStateName(final String stateName) {
        this.stateName = stateName;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_new_address);

        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        etDetailedAddress = findViewById(R.id.etDetailedAddress);
        etDetailedAddress2 = findViewById(R.id.etDetailedAddress2);
        etNearBy = findViewById(R.id.etNearBy);
        etCity = findViewById(R.id.etCity);
        etDistrict = findViewById(R.id.etDistrict);
        etState = findViewById(R.id.etState);
        etPincode = findViewById(R.id.etPincode);
        llHidden = findViewById(R.id.llHidden);
        btnAddAddress = findViewById(R.id.btnAddAddress);
        btnProceed = findViewById(R.id.btnProceed);
        ivBack = findViewById(R.id.ivBack);
        lottieAnimationView = findViewById(R.id.lottieSearch);

        // Each extra is read on its own. A missing key gives null, and that field keeps whatever
        // text the layout gave it. The try block catches anything thrown while reading extras or
        // setting text, so the listeners below are still registered.
        try {

            String AddressName;
            AddressName = getIntent().getExtras() != null ? getIntent().getExtras().getString("AddressName") : null;

            String AddressNumber;
            AddressNumber = getIntent().getExtras() != null ? getIntent().getExtras().getString("AddressNumber") : null;

            String Address1;
            Address1 = getIntent().getExtras() != null ? getIntent().getExtras().getString("Address1") : null;

            String Address2;
            Address2 = getIntent().getExtras() != null ? getIntent().getExtras().getString("Address2") : null;

            String Landmark;
            Landmark = getIntent().getExtras() != null ? getIntent().getExtras().getString("Landmark") : null;

            String City;
            City = getIntent().getExtras() != null ? getIntent().getExtras().getString("City") : null;

            String District;
            District = getIntent().getExtras() != null ? getIntent().getExtras().getString("District") : null;

            String State;
            State = getIntent().getExtras() != null ? getIntent().getExtras().getString("State") : null;

            String Pincode;
            Pincode = getIntent().getExtras() != null ? getIntent().getExtras().getString("Pincode") : null;

            addressID = getIntent().getExtras() != null ? getIntent().getExtras().getString("AddressID") : null;

            if (AddressName != null) {
                etName.setText(AddressName);
            }

            if (AddressNumber != null) {
                etNumber.setText(AddressNumber);
            }
            if (Address1 != null) {
                etDetailedAddress.setText(Address1);
            }

            if (Address2 != null) {
                etDetailedAddress2.setText(Address2);
            }

            if (Landmark != null) {
                etNearBy.setText(Landmark);
            }

            if (City != null) {
                etCity.setText(City);
            }

            if (District != null) {
                etDistrict.setText(District);
            }

            if (State != null) {
                etState.setText(State);
            }

            if (Pincode != null) {
                etPincode.setText(Pincode);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // A full 6-digit pincode looks up its city, district and state.
        etPincode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    setPincodeFromApi();
                }
            }
        });

        // Both buttons run the same validation and save.
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                addAddressFinal();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                addAddressFinal();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Going back this way ends the screen without setting RESULT_OK, and nothing is
                // saved.
                onBackPressed();
            }
        });

    }


    /**
     * Checks run top to bottom, and the first failure shows its toast and stops. Only the number
     * has a length rule, at least 10 characters: 9 digits are rejected and 12 are accepted. Every
     * other field only needs to be non-empty, so a single space passes. The pincode does not have
     * to be 6 digits here.
     */
    public final void addAddressFinal() {
        CharSequence charSequence = this.etName.getText();
        if (charSequence == null || charSequence.length() == 0) {
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence2 = this.etNumber.getText();
        if (charSequence2 == null || charSequence2.length() == 0 || this.etNumber.getText().length() < 10) {
            Toast.makeText(this, "Please Enter Valid Number", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence3 = this.etDetailedAddress.getText();
        if (charSequence3 == null || charSequence3.length() == 0) {
            Toast.makeText(this, "Please Enter Flat / House No.", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence4 = this.etDetailedAddress2.getText();
        if (charSequence4 == null || charSequence4.length() == 0) {
            Toast.makeText(this, "Please Enter Colony / Street / Locality", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence5 = this.etNearBy.getText();
        if (charSequence5 == null || charSequence5.length() == 0) {
            Toast.makeText(this, "Please Enter Landmark", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence6 = this.etCity.getText();
        if (charSequence6 == null || charSequence6.length() == 0) {
            Toast.makeText(this, "Please Enter City", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence7 = this.etDistrict.getText();
        if (charSequence7 == null || charSequence7.length() == 0) {
            Toast.makeText(this, "Please Enter District", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence8 = this.etState.getText();
        if (charSequence8 == null || charSequence8.length() == 0) {
            Toast.makeText(this, "Please Enter State", Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence charSequence9 = this.etPincode.getText();
        if (charSequence9 == null || charSequence9.length() == 0) {
            Toast.makeText(this, "Please Enter Pincode", Toast.LENGTH_LONG).show();
            return;
        }
        // The result intent carries at most the address id. The address text itself goes only into
        // preferences.
        Intent intent = new Intent();


        // All nine fields are written before the result is set, so the values are stored by the
        // time the caller gets RESULT_OK.
        MyPreference.Companion.writeSharedPreferences("KEY_ADDRESS_NAME", this.etName.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_ADDRESS_NUMBER", this.etNumber.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_HOUSE", this.etDetailedAddress.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_STREET", this.etDetailedAddress2.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_LANDMARK", this.etNearBy.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_CITY", this.etCity.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_DISTRICT", this.etDistrict.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_STATE", this.etState.getText().toString());
        MyPreference.Companion.writeSharedPreferences("KEY_PINCODE", this.etPincode.getText().toString());

        // Leaving AddressID out when it is null or empty means the result carries no id for a new
        // address.
        if (!(this.addressID == null || this.addressID.length() == 0)) {
            intent.putExtra("AddressID", this.addressID);
        }

        // setResult must come before finish, or the caller would not receive this result.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * State, city and district are cleared before the request is sent. If the lookup fails, they
     * stay empty rather than showing the previous pincode's values.
     */
    public final void setPincodeFromApi() {

        this.etState.setText("");
        this.etCity.setText("");
        this.etDistrict.setText("");

        lottieAnimationView.setVisibility(View.VISIBLE);

        // Observing with the activity as lifecycle owner means LiveData delivers results only
        // while the activity is active and drops the observer when it is destroyed.
        ApiCall.Companion.getInstance().getAddressFromPinCOde(this.etPincode.getText().toString()).observe(this, new Observer<List<PostalCodeRes>>() {
            @Override
            public void onChanged(List<PostalCodeRes> it) {
                List<String> postOfficeNames = new ArrayList<>();
                // These views change on every response, whether it succeeds or fails, so the
                // hidden fields and the add button appear even after a bad pincode.
                lottieAnimationView.setVisibility(View.GONE);
                llHidden.setVisibility(View.VISIBLE);
                btnAddAddress.setVisibility(View.VISIBLE);
                AddNewAddressActivity.this.setStateName("!GJ");
                // Only the first response element is read, and its status must equal "Success"
                // exactly. The first post office supplies the state, its block as the city, and
                // the district.
                if (it != null && !it.isEmpty()) {
                    if (it.get(0).getStatus().equals("Success")) {
                        List<PostOffice> postOffice = it.get(0).getPostOffice();
                        if (postOffice != null && !postOffice.isEmpty()) {
                            etState.setText("" + postOffice.get(0).getState());

                            etCity.setText("" + postOffice.get(0).getBlock());

                            etDistrict.setText("" + postOffice.get(0).getDistrict());

                            if ("Gujarat".equals(postOffice.get(0).getState())) {
                                AddNewAddressActivity.this.setStateName(">GJ");
                            } else {
                                AddNewAddressActivity.this.setStateName("!GJ");
                            }

                            // Collects the name of every post office for this pincode, not just
                            // the first.
                            List<PostOffice> postOffice2 = it.get(0).getPostOffice();
                            if (postOffice2 != null) {
                                for (PostOffice next : postOffice2) {
                                    postOfficeNames.add(String.valueOf(next.getName()));
                                }
                            }
                            // Returning here skips the invalid-pincode toast, which is meant only
                            // for a non-success status or an empty post-office list.
                            return;
                        }
                    }
                    // A null or empty response list skips this toast. The three cleared fields
                    // then stay empty without any message.
                    Toast.makeText(AddNewAddressActivity.this, "Please enter valid PinCode", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
