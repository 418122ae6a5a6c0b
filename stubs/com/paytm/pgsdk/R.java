// Stand-in for the Paytm PG SDK's resource ids (com.paytm.pgsdk.R): the two colours the app reads,
// which are the app's own colours of the same name.
package com.paytm.pgsdk;

public final class R {
    public static final class color {
        public static final int white = com.renlatia.R.color.white;
        public static final int black = com.renlatia.R.color.black;
    }
}
