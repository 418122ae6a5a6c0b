// Stand-in for Razorpay Checkout (com.razorpay). There is no payment gateway here, so a payment is
// never made: open() answers the activity's PaymentResultListener.onPaymentError on the main
// thread with the error JSON ({"error":{"code", "description", ...}}) the SDK's failures carry.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout {
    private static final int PAYMENT_FAILED = 0;

    /** Nothing to load: there is no checkout screen here. */
    public static void preload(Context context) {
    }

    /** No user data is kept here. */
    public static void clearUserData(Context context) {
    }

    /** Unused here: no gateway to present the key to. */
    public void setKeyID(String keyId) {
    }

    /** Unused here: no checkout screen to show the image on. */
    public void setImage(int drawableRes) {
    }

    public void open(final Activity activity, final JSONObject options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!(activity instanceof PaymentResultListener)) {
                Log.w("Checkout", "No PaymentResultListener to tell that the payment was not made");
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("error", new JSONObject()
                        .put("code", "GATEWAY_ERROR")
                        .put("description", "No payment gateway is available: the payment was not made.")
                        .put("source", "gateway")
                        .put("reason", "payment_failed")
                        .put("metadata", new JSONObject().put("order_id", options.optString("order_id"))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_FAILED, response.toString());
        });
    }
}
