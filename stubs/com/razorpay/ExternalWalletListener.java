// Stand-in for Razorpay Checkout's external wallet listener (com.razorpay); the stand-in checkout
// never offers a wallet, so it is never called.
package com.razorpay;

public interface ExternalWalletListener {
    void onExternalWalletSelected(String walletName, PaymentData paymentData);
}
