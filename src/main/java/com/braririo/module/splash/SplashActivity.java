/*
 * Runs the launch screen. It starts analytics, messaging and a reminder schedule, then waits on
 * two flags before opening NavigationActivity. An 1800 ms timer sets isAnimDone. The config
 * request started from onResume sets isAllProcessDone, either after the model list loads or when a
 * non-forced update prompt is dismissed. Each side calls navigateFurther, which goes on only when
 * both flags are true. The config response is copied into preferences and GlobalConstant so later
 * screens can read it without another request.
 */
package com.braririo.module.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.braririo.MyApplication;
import com.braririo.common.CommonMethods;
import com.braririo.common.ComonConfigRes;
import com.braririo.common.GlobalConstant;
import com.braririo.common.MyPreference;
import com.braririo.common.localnotification.ReminderWorker;
import com.braririo.module.home.NavigationActivity;
import com.braririo.network.ApiCall;
import com.renlatia.R;

public final class SplashActivity extends AppCompatActivity {

    /**
     * Set to true only by the delayed runnable in onCreate and never reset.
     */
    private boolean isAnimDone;
    /**
     * Set to true after a successful model fetch or a dismissed non-forced update dialog; stays
     * false if parsing the config throws.
     */
    private boolean isAllProcessDone;

    public final boolean isAnimDone() {
        return this.isAnimDone;
    }

    public final void setAnimDone(boolean isAnimDone) {
        this.isAnimDone = isAnimDone;
    }

    public final boolean isAllProcessDone() {
        return this.isAllProcessDone;
    }

    public final void setAllProcessDone(boolean isAllProcessDone) {
        this.isAllProcessDone = isAllProcessDone;
    }

    /**
     * onResume runs after onCreate and again on every return to this screen, so each return sends
     * a new config request and adds another observer.
     */
    protected void onResume() {
        super.onResume();
        this.checkVersionApiCall();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this.getApplication());
        ReminderWorker.Companion.runAt();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_splash);
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously, and navigation does not wait for it; a failure is only
        // logged and leaves CommonMethods.fcmToken unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "getInstanceId failed", task.getException());
                } else {
                    CommonMethods.fcmToken = task.getResult();
                    Log.e("fcmToken ==> ", CommonMethods.fcmToken.toString());
                }
            });
        // Splash animation delay before navigation is allowed
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Calling navigateFurther here covers the case where the config already finished;
                // otherwise the config path makes the final call.
                SplashActivity.this.setAnimDone(true);
                SplashActivity.this.navigateFurther();
            }
        }, 1800L);
    }

    public final void checkVersionApiCall() {
        ApiCall.Companion.getInstance().getCommonConfig().observe(this, (res) -> {
            if (res != null) {
                try {
                    // parseInt throws on a non-numeric base price. The catch below then skips
                    // every later write and the version check, so isAllProcessDone stays false and
                    // the splash never moves on.
                    GlobalConstant.Companion.setCOVER_PRICE(Integer.parseInt(res.getData().getBasePrice()));
                    String delivery = res.getData().getDelivery();
                    MyPreference.Companion.writeSharedPreferences("KEY_DELIVERY_CHARGE", delivery);
                    MyPreference.Companion.writeSharedPreferences("KEY_RZP_KEY", String.valueOf(res.getData().getRzpKey()));
                    MyPreference.Companion.writeSharedPreferences("KEY_RZP_SECRET", String.valueOf(res.getData().getRzpSecret()));
                    MyPreference.Companion.writeSharedPreferences("KEY_PAYTM_MID", String.valueOf(res.getData().getPaytmMID()));
                    MyPreference.Companion.writeSharedPreferences("KEY_INSTA_URL", String.valueOf(res.getData().getInstaUrl()));
                    MyPreference.Companion.writeSharedPreferences("KEY_FB_URL", String.valueOf(res.getData().getFacebookUrl()));
                    MyPreference.Companion.writeSharedPreferences("KEY_ContactEmail", String.valueOf(res.getData().getContactEmail()));
                    MyPreference.Companion.writeSharedPreferences("KEY_ContactPhone", String.valueOf(res.getData().getPhoneNumber()));
                    MyPreference.Companion.writeSharedPreferences("KEY_ContactWhatsapp", String.valueOf(res.getData().getWhatsAppNumber()));
                    MyPreference.Companion.writeSharedPreferences("KEY_PAYTM_CHECKSUM", String.valueOf(res.getData().getCheckSumFile()));
                    MyPreference.Companion.writeSharedPreferences("KEY_WALLPAPER_COUNT", String.valueOf(res.getData().getWallpaperCount()));
                    // The size value's string form has its brackets removed. For example "[S, M,
                    // L]" becomes "S, M, L"; replaceAll reads "]" as a regex that matches a
                    // literal bracket.
                    String s = String.valueOf(res.getData().getSize());
                    String vv= s.replace("[","");
                    String dd=vv.replaceAll("]","");
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_SIZE", String.valueOf(dd));

                    // Stores a full image address built from the domain, the "PreviewMockup/" path
                    // and the chart image name.
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_GUIDE", String.valueOf(MyApplication.getDomainCommonHappyGift()+"PreviewMockup/"+res.getData().getChartImage()));
                    MyPreference.Companion.writeSharedPreferences("KEY_BANNER_IMAGES", String.valueOf(res.getData().getHomeBanner()));
                    MyPreference.Companion.writeSharedPreferences("KEY_LATEST_TEMPLATE_VERSION", String.valueOf(res.getData().getThemeVersion()));
                    MyPreference.Companion.writeSharedPreferences("KEY_COD_AVAILABLE", String.valueOf(res.getData().getCodAvailable()));
                    MyPreference.Companion.writeSharedPreferences("KEY_COD_CHARGES", String.valueOf(res.getData().getCodExtraCharges()));
                    MyPreference.Companion.writeSharedPreferences("KEY_HOME_BUTTON", String.valueOf(res.getData().getHomeButton()));
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_NORMAL_PRICE", String.valueOf(res.getData().getTshirtNormalPrice()));
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_COLLAR_PRICE", String.valueOf(res.getData().getTshirtCollarPrice()));
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_BLACK_COUNT", String.valueOf(res.getData().getTshirtBlackCount()));
                    MyPreference.Companion.writeSharedPreferences("KEY_TSHIRT_WHITE_LIST", String.valueOf(res.getData().getTshirtWhiteList()));
                    MyPreference.Companion.writeSharedPreferences("KEY_TRACKING_MASTER", String.valueOf(res.getData().getTrackingMaster()));


                    String appVersion = res.getData().getVersion();
                    // String.valueOf turns a null flag into "null", which never matches "true" in
                    // the dialog, so a missing flag acts as non-forced.
                    String force = String.valueOf(res.getData().getForceUpdate());
                    // Only a version equal to "1.18", ignoring case, proceeds to the model fetch.
                    // Any other value shows the update dialog, and a null version does too,
                    // because equalsIgnoreCase(null) returns false.
                    if ("1.18".equalsIgnoreCase(appVersion)) {
                        this.getAllCompanyModel(res);
                    } else {
                        this.showUpdateDialog(force);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null response offers a retry that calls this method again, or closes the
                // splash.
                CommonMethods.Companion.showCommonDialog(this, "Warning!", "Please check internet connection and try again !", "Try Again", "Cancel", new CommonMethods.Companion.MyDialogClick() {
                    public void onPositiveClick() {
                        SplashActivity.this.checkVersionApiCall();
                    }

                    public void onNegativeClick() {
                        SplashActivity.this.finish();
                    }
                }, false);
            }

        });
    }

    /**
     * Retries without limit while the response is null, sending a new request each time. The model
     * version is recorded only after a non-null body arrives, and the body itself is not stored
     * here.
     */
    public final void getAllCompanyModel(final ComonConfigRes res) {
        ApiCall.Companion.getInstance().getAllCompanyModels().observe(this, (body) -> {
            if (body != null) {
                MyPreference.Companion.writeSharedPreferences("KEY_LAST_MODEL_FETCH_VERSION", String.valueOf(res.getData().getModelVersion()));
                this.setAllProcessDone(true);
                this.navigateFurther();
            } else {
                this.getAllCompanyModel(res);
            }

        });
    }

    // Proceeds only once both the splash delay and the config load have finished; each resume
    // loads the config again, so a later load finds the splash finishing and opens nothing
    public final void navigateFurther() {
        if (this.isAllProcessDone && this.isAnimDone && !this.isFinishing()) {
            Intent i = new Intent(this, NavigationActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
            // NavigationActivity does not return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
            this.finish();
        }

    }

    public final void showUpdateDialog(final String forceUpdate) {
        String title = this.getString(R.string.update_required);
        String body = this.getString(R.string.please_update_from_play);
        String positive = this.getString(R.string.update_app);
        CommonMethods.Companion.showCommonDialog(this, title, body, positive, "Cancel", new CommonMethods.Companion.MyDialogClick() {
            public void onPositiveClick() {
                // Opening the store listing does not set isAllProcessDone. On returning, onResume
                // reloads the config and shows this dialog again if the version still differs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + SplashActivity.this.getPackageName()));
                SplashActivity.this.startActivity(intent);
            }

            public void onNegativeClick() {
                // A forced update ends the process on cancel. A non-forced cancel marks loading
                // done and continues, so the model fetch in getAllCompanyModel is skipped.
                if (forceUpdate.toString().equalsIgnoreCase("true")) {
                    SplashActivity.this.finish();
                    System.exit(0);
                } else {
                    SplashActivity.this.setAllProcessDone(true);
                    SplashActivity.this.navigateFurther();
                }
            }
        }, false);
    }

    public final void openRateUs() {
    }

}
