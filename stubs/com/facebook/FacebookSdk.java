// Stand-in for the Facebook SDK (com.facebook): there is no ad analytics service here, so nothing to start.
package com.facebook;

public class FacebookSdk {
    public static void fullyInitialize() {
    }
}
