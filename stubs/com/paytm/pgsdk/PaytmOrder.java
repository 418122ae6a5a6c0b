// Stand-in for the Paytm PG SDK's order (com.paytm.pgsdk): the transaction's request parameters.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {
    final HashMap<String, String> mParams;

    public PaytmOrder(HashMap<String, String> params) {
        mParams = params;
    }
}
