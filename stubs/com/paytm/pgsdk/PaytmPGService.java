// Stand-in for the Paytm PG SDK's service (com.paytm.pgsdk). There is no payment gateway here, so a
// transaction is never paid: startPaymentTransaction answers onTransactionCancel on the main thread
// with a TXN_FAILURE response for the order.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private PaytmOrder mOrder;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** clientCertificate: the callers pass null (no client certificate). */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        mOrder = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final String message = "No payment gateway is available: the transaction was not made.";
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", message);
        if (mOrder != null && mOrder.mParams != null) {
            response.putString("ORDERID", mOrder.mParams.get("ORDER_ID"));
            response.putString("TXNAMOUNT", mOrder.mParams.get("TXN_AMOUNT"));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionCancel(message, response));
    }
}
