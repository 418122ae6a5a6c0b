// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): there is no ad analytics
// service here, so nothing to report to.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
