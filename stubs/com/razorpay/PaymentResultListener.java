// Stand-in for Razorpay Checkout's result listener (com.razorpay), implemented by the paying activity.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
