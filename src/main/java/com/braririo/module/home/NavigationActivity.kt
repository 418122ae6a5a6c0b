/*
 * Hosts the app's home screen: a category list filled from a network call, a side drawer whose
 * entries depend on the stored login flag, and a cart badge driven by stored cart data. onCreate
 * asks for permissions, fetches the messaging token, binds the views and then starts the category
 * load and initView. Login state is kept in MyPreference under "IS_LOGGED_IN", and
 * hideShowMenuItems re-reads it on resume, on a new intent, after logout and after a login result.
 * Missing font files are downloaded behind a progress dialog once a storage permission check
 * passes, and the first run tries to match the device to a stored company and model name.
 */
package com.braririo.module.home

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.common.downloadManager.DownloadFontTask
import com.braririo.module.PrivacyPolicyActivity
import com.braririo.module.RequestNewModelActivity
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.contactUS.ContactsActivity
import com.braririo.module.coupleTshirt.CoupleTshirtActivity
import com.braririo.module.help.HelpActivity
import com.braririo.module.languageselection.ChooseLanguageDrawerActivity
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.module.login.MyProfileActivity
import com.braririo.module.myorder.MyOrderActivity
import com.braririo.module.orderonwhatsapp.OrderOnWhatsAppActivity
import com.braririo.module.tshirt.TshirtCategoryActivity
import com.braririo.network.ApiCall
import com.jaredrummler.android.device.DeviceName
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.renlatia.R
import com.willy.ratingbar.ScaleRatingBar

import java.io.File

/**
 * Single screen that owns the drawer, the category RecyclerView and the toolbar icons; every
 * lateinit view below is bound in onCreate before any method that reads it can run.
 */
class NavigationActivity : AppCompatActivity() {
    private lateinit var ivMenu: ImageView
    /**
     * True only during the two seconds after a first back press; onBackPressed reads it to decide
     * whether to exit.
     */
    var doubleBackToExitPressedOnce = false
    private lateinit var navigationView: NavigationView
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var ivCart: ImageView
    private lateinit var tvCartCount: TextView
    /**
     * Holds the last category list received; replaced on each emission of the home category call.
     */
    private var arrHomeCategory: List<HomeCategoryPojo.Data>? = null
    private lateinit var rvCategory: RecyclerView
    private lateinit var categoryHomeAdapter: CategoryHomeAdapter
    private lateinit var ivInstaTop: ImageView
    private lateinit var ivFacebookTop: ImageView
    private lateinit var framCart: FrameLayout
    /**
     * Holds the character length of the stored cart string, not an item count; it is only tested
     * against zero.
     */
    var cartCount = 0

    /**
     * Runs when the activity is brought back with a new intent. It refreshes the drawer items and,
     * unless the rating flag is already set, clears any pending order-rating flag.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        hideShowMenuItems()
        // "KEY_RATING_DIALOG" is set to true by the rate dialog's submit button when a rating of
        // four or more is given.
        if (MyPreference.getAppPrefBool("KEY_RATING_DIALOG", false)) {
            return
        } else if (MyPreference.getAppPrefBool(
                "KEY_ORDER_SUCCESS_RATE_PENDING",
                false
            )
        ) {
            MyPreference.writeSharedPreferencesBool(
                "KEY_ORDER_SUCCESS_RATE_PENDING",
                false
            )
        }
    }

    /**
     * Shows login alone for a guest, and my orders, my profile and logout for a signed-in user, so
     * exactly one of login and logout is visible at a time.
     */
    fun hideShowMenuItems() {
        val menu = navigationView.menu

        val isLoggedIn = MyPreference.getAppPrefBool("IS_LOGGED_IN", false)
        if (isLoggedIn) {
            menu.findItem(R.id.nav_login).isVisible = false
            menu.findItem(R.id.nav_my_order).isVisible = true
            menu.findItem(R.id.nav_my_profile).isVisible = true
            menu.findItem(R.id.nav_logout).isVisible = true
        } else {
            menu.findItem(R.id.nav_logout).isVisible = false
            menu.findItem(R.id.nav_login).isVisible = true
            menu.findItem(R.id.nav_my_order).isVisible = false
            menu.findItem(R.id.nav_my_profile).isVisible = false
        }
    }

    /**
     * Recomputes the cart badge on each return to this screen, so items added elsewhere show up
     * without a reload.
     */
    override fun onResume() {
        super.onResume()

        // Any non-empty stored string counts as having a cart; an empty string gives 0 and hides
        // the badge frame.
        cartCount =
            MyPreference.getAppPrefString("KEY_CART_ITEMS").length
        if (cartCount > 0) {
            framCart.visibility = View.VISIBLE
            // The badge number comes from the parsed cart array, and a null array shows 0 while
            // the frame stays visible.
            val count = CommonMethods.getCartArr()?.size ?: 0
            tvCartCount.text = "" + count
        } else {
            framCart.visibility = View.GONE
        }
        hideShowMenuItems()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The window feature must be requested before setContentView, and views are bound only after
     * the permission and token calls are started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_navigation)
        // requestPermission runs only when none of the four permissions is held; if at least one
        // is granted the fonts are checked straight away.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission()
        } else {
            isAllFontsAvailable(false)
        }

        // Fetches the messaging token asynchronously; on success it is stored in
        // CommonMethods.fcmToken, on failure the old value is kept and a warning is logged.
        val firebaseInstance = FirebaseMessaging.getInstance()
        firebaseInstance.token
            .addOnCompleteListener(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return
                    }

                    // Get new Instance ID token
                    CommonMethods.fcmToken = task.result

                    Log.e("fcmToken ==> ", "" + CommonMethods.fcmToken.toString())
                }
            })

        // Below API 23 no runtime request is made here; API 23 to 32 asks for external storage
        // writes, and API 33 and above asks for the media read permissions and notifications
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {


                // A denial only shows a short toast; nothing else in this screen waits on this
                // report.
                Dexter.withContext(this).withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(
                                this@NavigationActivity,
                                "Please Allow Permission",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continues straight to the system dialog without showing any rationale of
                        // its own.
                        token?.continuePermissionRequest()
                    }
                }).check()


            } else {
                Dexter.withContext(this).withPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(
                                this@NavigationActivity,
                                "Please Allow Permission",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Same behaviour as the lower-API branch: the request goes on without a
                        // custom rationale.
                        token?.continuePermissionRequest()
                    }
                }).check()

            }

        }
        mDrawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.navigationView)
        framCart = findViewById(R.id.framCart)
        tvCartCount = findViewById(R.id.tvCartCount)
        ivCart = findViewById(R.id.ivCart)
        rvCategory = findViewById(R.id.rvCategory)
        ivMenu = findViewById(R.id.ivMenu)
        ivInstaTop = findViewById(R.id.ivInstaTop)
        ivFacebookTop = findViewById(R.id.ivFacebookTop)
        // The layout manager is set before getHomeCategory attaches an adapter, so the list can
        // lay out as soon as data arrives.
        rvCategory.layoutManager = LinearLayoutManager(this)

        // These three calls need the views bound above; initView in particular reads
        // navigationView and mDrawerLayout.
        generateFileAPI()
        getHomeCategory()
        initView()
    }

    /**
     * Observes the file-generation call only to log its response; the result is not used further.
     */
    fun generateFileAPI() {
        ApiCall.getInstance().generateFile()?.observe(this) { s ->
            Log.e("generateFileAPI => ", "response => " + s.toString())
        }
    }


    /**
     * Observes the home category call with this activity as lifecycle owner, so updates stop once
     * it is destroyed.
     */
    fun getHomeCategory() {
        ApiCall.getInstance().getHomeCategory()
            ?.observe(this, { pojo ->
                val status = pojo!!.status.toString()
                // Each emission builds a fresh adapter from the response data and swaps it into
                // the list.
                arrHomeCategory = pojo!!.data
                categoryHomeAdapter = CategoryHomeAdapter(this, arrHomeCategory)
                rvCategory.adapter = categoryHomeAdapter
                Log.d("HomeCategory status => ", status)
                Log.d("HomeCategory Array => ", arrHomeCategory.toString())
            })
    }

    /**
     * Wires the social icons, the drawer header close icon, the drawer item routing and the cart
     * and menu icons, then tries to match the device to a stored company and model.
     */
    private fun initView() {
        val bannerImages: String =
            MyPreference.getAppPrefString("KEY_BANNER_IMAGES")
        val arrBannerImages = bannerImages.split(",", limit = 2)
        // A null tint list keeps the drawer icons in their own colours instead of the theme tint.
        navigationView.itemIconTintList = null

        ivInstaTop.setOnClickListener() { openInsta() }
        ivFacebookTop.setOnClickListener() { openFacebook() }
        hideShowMenuItems()
        // Header view 0 is the drawer header; its close icon shuts the start-side drawer.
        navigationView.getHeaderView(0).findViewById<ImageView>(R.id.iconClose)
            .setOnClickListener {
                Log.d("dsada", "close")
                mDrawerLayout.closeDrawer(GravityCompat.START)
            }

        // Each tapped item is checked and the drawers closed before routing; returning true keeps
        // the tapped item shown as selected.
        navigationView.setNavigationItemSelectedListener { item -> // set item as selected to persist highlight
            item.isChecked = true
            // close drawer when item is tapped
            mDrawerLayout.closeDrawers()

            when (item.itemId) {
                // A guest is sent to login with REQ_CODE_GOTO_CART, and onActivityResult opens the
                // cart if that login succeeds.
                R.id.nav_cart -> {
                    val isLoggedIn =
                        MyPreference.getAppPrefBool("IS_LOGGED_IN", false)
                    if (!isLoggedIn) {
                        val intent =
                            Intent(this, LoginRegisterNewActivity::class.java)
                        startActivityForResult(
                            intent,
                            LoginRegisterNewActivity.REQ_CODE_GOTO_CART
                        )
                    } else {
                        val intent = Intent(this@NavigationActivity, CartActivityNew::class.java)
                        startActivity(intent)
                    }
                }

                R.id.nav_my_order -> {
                    val intent = Intent(this@NavigationActivity, MyOrderActivity::class.java)
                    startActivity(intent)
                }

                R.id.nav_my_profile -> {
                    startActivity(Intent(this@NavigationActivity, MyProfileActivity::class.java))
                }

                R.id.nav_tshirt -> {
                    startActivity(Intent(this@NavigationActivity, TshirtCategoryActivity::class.java))
                }

                R.id.nav_marketplace -> {
                    startActivity(Intent(this@NavigationActivity, CoupleTshirtActivity::class.java))
                }

                R.id.nav_order_whatsapp -> {
                    startActivity(Intent(this@NavigationActivity, OrderOnWhatsAppActivity::class.java))
                }

                R.id.nav_help -> {
                    startActivity(Intent(this@NavigationActivity, HelpActivity::class.java))
                }

                R.id.nav_language -> {
                    startActivity(Intent(this@NavigationActivity, ChooseLanguageDrawerActivity::class.java))
                }

                // Logout asks for confirmation first; only the positive button changes any stored
                // value.
                R.id.nav_logout -> {

                    CommonMethods.showCommonDialog(
                        this@NavigationActivity,
                        resources.getString(R.string.confirm),
                        getString(R.string.logout_conformation_msg),
                        getString(R.string.logout),
                        resources.getString(R.string.no),
                        object : CommonMethods.Companion.MyDialogClick {
                            override fun onPositiveClick() {
                                Toast.makeText(
                                    this@NavigationActivity,
                                    getString(R.string.logout_successfully_msg),
                                    Toast.LENGTH_LONG
                                ).show()
                                // Clears the stored number and name, drops the login flag and
                                // refreshes the drawer so login reappears and the account items
                                // hide.
                                MyPreference.writeSharedPreferences(
                                    "KEY_NUMBER",
                                    ""
                                )

                                MyPreference.writeSharedPreferences(
                                    "KEY_NAME",
                                    ""
                                )
                                MyPreference.writeSharedPreferencesBool(
                                    "IS_LOGGED_IN",
                                    false
                                )
                                hideShowMenuItems()
                            }

                            override fun onNegativeClick() {}
                        }
                    )

                }

                // The privacy policy and terms items start the same activity; only the value of
                // CommonMethods.isPrivatePolicy set just before differs.
                R.id.nav_privacy_policy -> {
                    CommonMethods.isPrivatePolicy = true
                    startActivity(Intent(this@NavigationActivity, PrivacyPolicyActivity::class.java))
                }

                R.id.nav_request_new_model -> {
                    startActivity(
                        Intent(
                            this@NavigationActivity,
                            RequestNewModelActivity::class.java
                        )
                    )
                }

                R.id.nav_terms_and_conditions -> {
                    CommonMethods.isPrivatePolicy = false
                    startActivity(Intent(this@NavigationActivity, PrivacyPolicyActivity::class.java))
                }

                R.id.nav_contacts -> {
                    startActivity(Intent(this@NavigationActivity, ContactsActivity::class.java))
                }

                // Uses REQ_CODE, so a successful login only refreshes the menu and does not go on
                // to the cart.
                R.id.nav_login -> {
                    val intent =
                        Intent(this, LoginRegisterNewActivity::class.java)
                    startActivityForResult(intent, LoginRegisterNewActivity.REQ_CODE)
                }
            }
            true
        }

        // Same login gate as the drawer's cart item: open the cart directly when signed in,
        // otherwise log in first and continue in onActivityResult.
        ivCart.setOnClickListener {
            val isLoggedIn =
                MyPreference.getAppPrefBool("IS_LOGGED_IN", false)
            if (isLoggedIn) {
                val intent = Intent(this@NavigationActivity, CartActivityNew::class.java)
                startActivity(intent)
            } else {
                val intent =
                    Intent(this, LoginRegisterNewActivity::class.java)
                startActivityForResult(intent, LoginRegisterNewActivity.REQ_CODE_GOTO_CART)
            }
        }

        ivMenu.setOnClickListener {
            mDrawerLayout.openDrawer(Gravity.LEFT)
        }

        // Runs only while no company name is stored. Once both a company and a model are found
        // they are saved, and later launches skip the lookup.
        try {
            val MANUFACTURER = Build.MANUFACTURER
            val companyName = MyPreference.getAppPrefString("KEY_MY_COMPANY_NAME")
            if (companyName.length == 0) {
                // The callback gets the device info; its readable name is compared against model
                // names stored for the matched company.
                DeviceName.with(this).request { info, error ->
                    val name = info.name
                    Log.e(
                        "test",
                        "All = " + info.manufacturer + "  -- " + info.name
                    )

                    var companyNameArrayList = CommonMethods.getAllCompanyName()

                    //check Company
                    val myCompanyNameArrayList = ArrayList<String>()
                    // Company match: both sides are lowercased with spaces removed, and a company
                    // is kept when it contains the manufacturer. For example manufacturer
                    // "samsung" matches a stored "Samsung" entry.
                    companyNameArrayList.forEach { companyName ->
                        if (companyName.replace(" ", "").toLowerCase()
                                .contains(MANUFACTURER.replace(" ", "").toLowerCase())
                        ) {
                            myCompanyNameArrayList.add(companyName)
                        }
                    }
                    // No matching company means nothing is stored, and the lookup runs again on
                    // the next launch.
                    if (myCompanyNameArrayList.isEmpty()) {
                        return@request
                    }

                    //check Model
                    val myModelNameArrayList = ArrayList<String>()
                    // Only the first matching company is used, in the order
                    // CommonMethods.getAllCompanyName returns them.
                    var companyNameFromArray = myCompanyNameArrayList[0]
                    var modelNameArrayList =
                        CommonMethods.getModelFromCompanyName(companyNameFromArray)
                    // Model match: a stored model is kept when its normalised form contains the
                    // normalised device name, both produced by replaceOtherCharFromModelName.
                    modelNameArrayList?.forEach { modelName ->
                        if (replaceOtherCharFromModelName(modelName).contains(
                                replaceOtherCharFromModelName(name)
                            )
                        ) {
                            myModelNameArrayList.add(modelName)
                        }
                    }

                    // Company and model are written only together, so a company with no matching
                    // model leaves both keys unset.
                    if (myModelNameArrayList.isNotEmpty()) {
                        MyPreference.writeSharedPreferences(
                            "KEY_MY_COMPANY_NAME",
                            myCompanyNameArrayList[0]
                        )
                        MyPreference.writeSharedPreferences(
                            "KEY_MY_MODEL_NAME",
                            myModelNameArrayList[0]
                        )

                    }
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Normalises a model name for matching: lowercases it, drops spaces, strips the listed brand
     * words and parentheses, and spells "+" as "plus".
     */
    fun replaceOtherCharFromModelName(modelName: String): String {
        var mName = modelName
        // Worked example: "Redmi Note 8 (Pro)" becomes "redminote8(pro)", loses "redmi" to give
        // "note8(pro)", then loses the parentheses to give "note8pro". "redmi" is removed before
        // "mi" and "motorola" before "moto", so the longer word goes whole; "mi" is removed
        // anywhere, so "mimix3" becomes "x3".
        mName = mName.toLowerCase()
            .replace(" ", "")
            .replace("huwaei", "")
            .replace("honor", "")

            .replace("apple", "")
            .replace("iphone", "")

            .replace("redmi", "")
            .replace("xiaomi", "")
            .replace("mi", "")

            .replace("vivo", "")
            .replace("oppo", "")
            .replace("oneplus", "")

            .replace("samsung", "")
            .replace("realme", "")

            .replace("motorola", "")
            .replace("moto", "")

            .replace("nokia", "")

            .replace("asus", "")

            .replace("(", "")
            .replace(")", "")
            .replace("+", "plus")

        return mName
    }

    /**
     * Opens this app's store page through the market scheme and falls back to the store's web page
     * for the same package when no app handles that scheme.
     */
    fun openRateUs() {
        val uri = Uri.parse("market://details?id=$packageName")
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        try {
            startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * The intent is limited to the Instagram package, so when that app is missing the start throws
     * and a toast is shown instead of a browser.
     */
    fun openInsta() {
        val uri =
            Uri.parse(MyPreference.getAppPrefString("KEY_INSTA_URL"))
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.instagram.android")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "App Not Found", Toast.LENGTH_SHORT).show()
        }
    }

    fun openFacebook() {
        // An empty stored value or the literal text "null" counts as no page and ends with a toast
        // before any intent is built.
        if (MyPreference.getAppPrefString("KEY_FB_URL") == null ||
            MyPreference.getAppPrefString("KEY_FB_URL").equals("") ||
            MyPreference.getAppPrefString("KEY_FB_URL").equals("null")
        ) {
            Toast.makeText(this, "Facebook page Not Found", Toast.LENGTH_SHORT).show()
            return
        }
        val uri =
            Uri.parse(MyPreference.getAppPrefString("KEY_FB_URL"))
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        // Limited to the Facebook app package; a missing app falls through to the same toast as
        // openInsta.
        likeIng.setPackage("com.facebook.katana")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "App Not Found", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Shows a non-cancelable rating dialog whose stars fill in one at a time; a high rating sets
     * KEY_RATING_DIALOG and opens the store.
     */
    private fun showRateDialog() {

        val dialog = Dialog(this)
        // Request for window features
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rate_dialog)
        // Posts five updates at 0, 250, 500, 750 and 1000 ms that set the rating to 1 through 5,
        // so the bar ends fully filled after one second.
        for (i in 0..4) {
            try {
                val index = i
                Handler().postDelayed({
                    dialog.findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating =
                        (index + 1).toFloat()
                }, (i * 250).toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dialog.findViewById<Button>(R.id.btnSubmit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    // The rating is read when submit is tapped: 1 to 3 only thanks the user, while
                    // 4 or 5 marks the rating as done and opens the store.
                    if (dialog.findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating
                            .toInt() <= 3
                    ) {
                        Toast.makeText(
                            this@NavigationActivity,
                            getString(R.string.thanks_for_feedback),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        MyPreference.writeSharedPreferencesBool(
                            "KEY_RATING_DIALOG",
                            true
                        )

                        launchMarket()
                    }
                }
            })

        dialog.findViewById<TextView>(R.id.tvNoThanks)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })

        // The size is applied after show so it overrides the layout defaults; on a 1080 by 2340
        // screen the dialog is 972 by 2106 pixels.
        dialog.show()

        // set dialogWidth
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.90).toInt()
        // set dialogHeight
        val dialogHeight = (resources.displayMetrics.heightPixels * 0.90).toInt()
        // set screen
        val window = dialog.window
        window?.setLayout(dialogWidth, dialogHeight)

        // set transparent background
        val window1 = dialog.window
        window1?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Opens the store page through the market scheme only; with no app to handle it a toast is
     * shown and nothing else opens.
     */
    fun launchMarket() {
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                " unable to find market app",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Exits only on a second press within two seconds of the first, or when the snackbar's yes
     * action is tapped while the flag is still set.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        // The flag is set before the snackbar appears, so the action's call to onBackPressed
        // reaches the exit branch.
        this.doubleBackToExitPressedOnce = true
        Snackbar.make(
            mDrawerLayout,
            Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.exit_msg) + "</font>"),
            Snackbar.LENGTH_LONG
        )
            .setAction(
                getString(R.string.yes)
            ) { onBackPressed() }.setActionTextColor(Color.parseColor("#FF9130")).show()
        // Resets the flag after 2000 ms; a press at 1.5 s exits, while a press at 2.5 s only shows
        // the snackbar again.
        Handler().postDelayed(Runnable {
            this@NavigationActivity.doubleBackToExitPressedOnce =
                false
        }, 2000)
    }

    /**
     * Handles both login request codes. Each refreshes the drawer on an OK result carrying
     * "SUCCESS" in "MESSAGE", and the cart code then opens the cart if the login flag is now set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE) {
            val msg = data?.getStringExtra("MESSAGE")
            if (msg.equals("SUCCESS")) {
                hideShowMenuItems()
            }
        } else if (resultCode == RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE_GOTO_CART) {
            val msg = data?.getStringExtra("MESSAGE")
            if (msg.equals("SUCCESS")) {
                hideShowMenuItems()
                // The login flag is read again rather than trusting the message alone, so the cart
                // opens only for a user now marked as signed in.
                if (MyPreference.getAppPrefBool(
                        "IS_LOGGED_IN",
                        false
                    )
                ) {
                    val intent = Intent(this, CartActivityNew::class.java)
                    startActivity(intent)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The answer to requestPermission: as at the start, the fonts are checked once any of the four
     * is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored, and an answer with every permission
        // denied leaves the fonts unchecked.
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            isAllFontsAvailable(false)
        }
    }

    /**
     * The four check results are summed: granted is 0 and denied is -1, so the sum equals
     * PERMISSION_GRANTED only when all four are held, for example -1 + 0 + 0 + 0 = -1 when one is
     * missing.
     */
    private fun requestPermission() {
        if (((ContextCompat.checkSelfPermission(
                this@NavigationActivity,
                Manifest.permission.CAMERA
            )
                    + ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ))
                    + ContextCompat.checkSelfPermission(
                this@NavigationActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                    + ContextCompat.checkSelfPermission(
                this@NavigationActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                    ) != PackageManager.PERMISSION_GRANTED
        ) {

            // The rationale branch and the plain branch make the same request, so both answers
            // arrive in onRequestPermissionsResult with PERMISSIONS_MULTIPLE_REQUEST.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this@NavigationActivity, Manifest.permission.CAMERA
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this@NavigationActivity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this@NavigationActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this@NavigationActivity, Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    PERMISSIONS_MULTIPLE_REQUEST
                )
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    PERMISSIONS_MULTIPLE_REQUEST
                )
            }
        } else {
            // Permissions already granted
            isAllFontsAvailable(false)
        }
    }

    /**
     * Returns true when every font from CommonMethods.getFontsName is already on disk; otherwise
     * it starts a download for each missing one behind a progress dialog and returns false at
     * once.
     */
    fun isAllFontsAvailable(force: Boolean): Boolean {
        val f = File(MyApplication.getFontPath(this))
        Log.d("file_path_font ", f.path.toString())

        // The font directory is created first so the existence checks and downloads below have a
        // folder to use.
        if (!f.exists()) f.mkdirs()

        val fontsArr: ArrayList<String>? = CommonMethods.getFontsName()
        var fontsArrNotAvailable = ArrayList<String?>()

        // The list is assumed non-null here; a null list throws before any check is made.
        for (i in fontsArr!!.indices) {
            val mFont: String? = fontsArr.get(i)
            // The local file name is the part after the last slash, e.g. "a/b/Font.ttf" gives
            // "Font.ttf"; a name with no slash gives lastIndexOf -1 + 1 = 0 and is used whole.
            val fileToBeChecked = File(
                MyApplication.getFontPath(this) + "/" +
                        mFont?.substring(mFont.lastIndexOf('/') + 1)
            )

            if (!fileToBeChecked.exists()) {
                fontsArrNotAvailable.add(mFont)
            }
        }


        // An empty font list, or one with every file present, returns true without showing any
        // dialog.
        if (fontsArrNotAvailable.size == 0) return true


        val totalToDownload = fontsArrNotAvailable.size



        // The dialog cannot be dismissed by the user and its cancel button is hidden, so only the
        // download callbacks close it.
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        // Request for window features
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_progress_dialog)
        dialog.findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.downloading_files))
        dialog.findViewById<Button>(R.id.btnCancel).visibility = View.GONE

        val window = dialog.window
        if (window != null) {
            val dm = DisplayMetrics()
            val wm = window.windowManager
            wm.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(window.attributes)
            // Only the width is set, to 90% of the display width; the height stays as the layout
            // gives it.
            layoutParams.width = (width * 0.90f).toInt()
            window.attributes = layoutParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // The dialog stays up until every download has ended, whether it succeeded or not.
        var downloadsEnded = 0
        dialog.show()
        // Each missing font gets its own download task, all started in one pass without waiting
        // for the previous one.
        for (mFont in fontsArrNotAvailable) {
            // The full font name, folders included, is appended to the remote path, while only the
            // last segment is used as the local file name.
            val url = Uri.parse("https://fonts.example/happyapp/printfont/" + mFont)
            val destinationDir =
                MyApplication.getFontPath(this) + "/"
            val fileName = mFont!!.substring(mFont.lastIndexOf('/') + 1)
            try {
                object : DownloadFontTask(
                    this@NavigationActivity,
                    destinationDir,
                    fileName
                ) {
                    override fun onPostExecute(done: Boolean?) {
                        // Counts finished downloads, successful or not; with three missing fonts
                        // the dialog closes when the third one reports back.
                        if (++downloadsEnded == totalToDownload) dialog.dismiss()
                    }
                }.execute(url.toString())
            } catch (e: Exception) {
                Log.e("downloading_error", e.toString())
            }
        }
        // False tells the caller the fonts were not all present when called, even though downloads
        // are now running.
        return false
    }


    companion object {
        /**
         * Request code for requestPermission; onRequestPermissionsResult acts only on results
         * carrying this value.
         */
        const val PERMISSIONS_MULTIPLE_REQUEST = 1
    }
}
