/*
 * Lets the user either design a custom T-shirt by placing a chosen photo over a mockup, or preview
 * a ready-made one, and then adds the item to the cart over the network. The mode depends on
 * whether the product record, read as JSON from preferences, has an empty Url. In custom mode a
 * picker result sets selectedUri, and loadMainImage puts the photo in a crop view bounded by the
 * photo area measured after layout. addToCartFinalCustom then compresses the photo on a worker
 * thread, captures the composed layout as a bitmap and uploads both. Add-to-cart needs a login
 * first; a successful login clicks the button again, and showProgress and hideProgress bracket
 * each request.
 */
package com.braririo.module.tshirt

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.developers.imagezipper.ImageZipper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.CustomCropImageView
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.covereditor.CustomFrameLayout
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.module.login.MyProfileRes
import com.braririo.network.FileUtil
import com.braririo.network.WebService
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.renlatia.R
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps state shared across callbacks: picker results write selectedUri, and loadMainImage and the
 * custom upload read it; rectt is filled once after layout.
 */
class TshirtEditorActivity : AppCompatActivity() {
    /**
     * Stays null until a picker returns a result; ready-made mode never reads it.
     */
    var selectedUri: Uri? = null
    /**
     * Holds ivBackground's drawing bounds, written by the runnable posted in onCreate and empty
     * until it runs.
     */
    val rectt = Rect()

    /* <editor-fold desc="Variable initialize"> */
    private lateinit var ivBack: ImageView
    private lateinit var ivMockup: ImageView
    private lateinit var brnAddToCart: CardView
    private lateinit var frameZomableImage: CustomFrameLayout
    private lateinit var brnSelectImage: TextView
    private lateinit var ts_editor_lbl: TextView
    private lateinit var llChooseImg: LinearLayout
    private lateinit var ivBackground: ImageView
    private lateinit var framMain: CustomFrameLayout
    /**
     * Created in onCreate and shared by both add-to-cart paths; only hideProgress dismisses it.
     */
    private var progressDoalog: ProgressDialog? = null
    /* </editor-fold> */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /* Hide title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_tshirt_editor)

        /* <editor-fold desc="Checking storage permission"> */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 33 only the legacy storage permission is requested, and from API 33 the
            // per-media permissions plus notifications. A denial only shows a toast and the screen
            // stays usable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                Dexter.withContext(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                            if (!report.areAllPermissionsGranted()) {
                                Toast.makeText(this@TshirtEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                        ) {
                            // Continuing the token lets the system permission dialog appear
                            // instead of leaving the request pending.
                            token.continuePermissionRequest()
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
                            Toast.makeText(this@TshirtEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        token.continuePermissionRequest()
                    }
                }).check()
            }
        }
        /* </editor-fold> */

        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage("Please Wait..")
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)

        ivBack = findViewById(R.id.ivBack)
        ivMockup = findViewById(R.id.ivMockup)
        brnAddToCart = findViewById(R.id.brnAddToCart)
        frameZomableImage = findViewById(R.id.frameZomableImage)
        brnSelectImage = findViewById(R.id.brnSelectImage)
        ts_editor_lbl = findViewById(R.id.ts_editor_lbl)
        llChooseImg = findViewById(R.id.llChooseImg)
        ivBackground = findViewById(R.id.ivBackground)
        framMain = findViewById(R.id.framMain)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        /* <editor-fold desc="Manage all flow like as preview and editor"> */
        val gson = Gson()
        // The stored product record decides the mode below and is later sent as JSON item data,
        // with Size filled in for custom designs.
        val s = MyPreference.getAppPrefString("KEY_TSHIRT_EDITOR_POJO")
        val tshirtPojo = gson.fromJson<TshirtListActivity.Companion.TshirtPojo>(s, object : TypeToken<TshirtListActivity.Companion.TshirtPojo>() {}.type)
        if (tshirtPojo.Url.length == 0) /*If we dont have ready made url then will open editor*/ {
            /*Load product for customize*/
            Glide.with(this).load(tshirtPojo.mockUp).into(ivMockup)
            brnSelectImage.setOnClickListener {
                openChooseImage()
            }
            llChooseImg.setOnClickListener {
                openChooseImage()
            }
            // The photo area's bounds are only known after layout, so they are captured in a posted
            // runnable. loadMainImage later turns rectt into the crop rectangle.
            ivBackground.post {
                ivBackground.getDrawingRect(rectt)
            }
            // Posting the click opens the picker once the view is attached, without waiting for
            // the user to tap.
            brnSelectImage.post {
                brnSelectImage.performClick()
            }
        } else {
            /*Other wise we will open ready made mode*/
            brnSelectImage.visibility = View.GONE
            llChooseImg.visibility = View.GONE
            // For example, a Size of "L" gives "T-Shirt Preview (Size - L)".
            ts_editor_lbl.text = "T-Shirt Preview (Size - " + tshirtPojo.Size + ")"
            Glide.with(this).load(tshirtPojo.mockUp).into(ivMockup)
            // In ready-made mode the finished design fills the photo area, so there is nothing to
            // crop or pick.
            Glide.with(this).load(tshirtPojo.Url).into(ivBackground)
        }

        brnAddToCart.setOnClickListener {
            if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                // The dialog is non-cancellable. Only hideProgress, called from the network
                // callbacks, removes it. It is shown once a size is chosen, so closing the size
                // dialog leaves the screen usable.
                if (tshirtPojo.Url.length == 0) {
                    CommonMethods.showTsSizeDialog(this@TshirtEditorActivity, object : TshirtListActivity.Companion.TsSizeSelection {
                        override fun onSizeSection(value: String) {
                            // Writing the size into the shared record makes it part of the JSON
                            // that addToCartFinalCustom sends.
                            tshirtPojo.Size = value
                            showProgress()
                            addToCartFinalCustom(tshirtPojo)
                        }

                    })
                } else {
                    showProgress()
                    // The ready-made request carries no image parts, so it needs no compression or
                    // bitmap capture.
                    addToCartFinalReadyMade(tshirtPojo)
                }
            } else {
                // onActivityResult matches this request code and clicks the button again after a
                // successful login.
                val intent = Intent(this@TshirtEditorActivity, LoginRegisterNewActivity::class.java)
                startActivityForResult(intent, LoginRegisterNewActivity.REQ_CODE_PREVIEW_PLACE_ORDER)
            }
        }
        /* </editor-fold> */
    }

    /**
     * On activity result for import from gallery or after login submit data
     * of order item */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /*After login place order code*/
        if (resultCode == RESULT_OK && requestCode == LoginRegisterNewActivity.REQ_CODE_PREVIEW_PLACE_ORDER) {
            // Calling toString on a missing extra gives the text "null", which simply fails the
            // comparison below.
            val msg = data?.getStringExtra("MESSAGE").toString()
            if (msg == "SUCCESS") {
                if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                    // Re-clicking repeats the whole flow, including the size dialog in custom
                    // mode.
                    brnAddToCart.performClick()
                }
            }
        } /*Import from gallery image result*/
        else if (requestCode == 1245) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                selectedUri = data.data
                try {
                    // A failure while placing the image is caught, so the activity stays open.
                    loadMainImage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } /*Import from custom image picker choose image result*/
        else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // This result comes from the cropper library's picker, used below API 29, and the
            // library helper resolves the image URI.
            selectedUri = CropImage.getPickImageResultUri(this@TshirtEditorActivity, data)
            try {
                loadMainImage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * For add to cart api integration of order item */
    fun addToCartFinalCustom(tshirtPojo: TshirtListActivity.Companion.TshirtPojo) {
        // Compression runs on a new thread so the UI stays responsive. The view capture and
        // request building go back to the UI thread, and Retrofit's enqueue delivers callbacks on
        // the main thread on Android, so they can use the dialog and toasts directly.
        try {
            Thread {
                val zipper = ImageZipper(this@TshirtEditorActivity)
                var compressedImage: File?
                try {
                    // Only the user's photo is compressed; the captured design further down is
                    // sent as saved.
                    compressedImage = zipper.compressToFile(FileUtil.from(this@TshirtEditorActivity, selectedUri))
                } catch (e: Exception) {
                    // No photo chosen, or one that cannot be read or compressed: nothing is sent.
                    e.printStackTrace()
                    runOnUiThread {
                        hideProgress()
                        Toast.makeText(this@TshirtEditorActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                    }
                    return@Thread
                }
                // The compressed file's path is handed to the UI-thread block through preferences
                // and read back there.
                MyPreference.writeSharedPreferences("KEY_COMPRESSED_FILE_PATH", compressedImage!!.absolutePath)
                runOnUiThread {
                    val gson = Gson()
                    val s = MyPreference.getAppPrefString("USER_DATA")
                    // Name and number come from the first entry of the stored profile list.
                    val myProfileRes = gson.fromJson<List<MyProfileRes>>(s, object : TypeToken<List<MyProfileRes>>() {}.type)
                    val s1 = MyPreference.getAppPrefString("KEY_COMPRESSED_FILE_PATH")

                    val fileName = File(s1).name

                    /*Compressed image while upload on server*/
                    val uploadCompressImage = MultipartBody.Part.createFormData(
                        "user_image",
                        fileName,
                        RequestBody.create(MediaType.parse("image/*"), File(MyPreference.getAppPrefString("KEY_COMPRESSED_FILE_PATH")))
                    )

                    /*Full preview image while again processing for later user preview*/
                    val fullImageFile = FileUtil.getNewFile(this@TshirtEditorActivity, ".covermaker")
                    // The bitmap from framMain, the composed mockup and photo, is saved to a new
                    // file and sent as a second image part.
                    val fullBitmap = framMain.createBitmap()
                    FileUtil.saveImageToGallery(fullImageFile, fullBitmap, true)

                    /*Full preview image while again processing for later user preview*/
                    val fileBody1 = RequestBody.create(MediaType.parse("image/*"), fullImageFile)
                    val fullImage = MultipartBody.Part.createFormData("user_image2", fullImageFile.name, fileBody1)

                    /*api parameter*/
                    val userName = RequestBody.create(MediaType.parse("text/plain"), myProfileRes[0].name)
                    val userMobile = RequestBody.create(MediaType.parse("text/plain"), myProfileRes[0].number)
                    // "TS_CUST" marks a custom design, while the ready-made path sends "TS_REDY"
                    // without image parts.
                    val coverType = RequestBody.create(MediaType.parse("text/plain"), "TS_CUST") // Custom
                    val cvSize = RequestBody.create(MediaType.parse("text/plain"), MyPreference.getAppPrefString("KEY_TSHIRT_CAT_LABEL"))
                    val cvCallingCode = RequestBody.create(MediaType.parse("text/plain"), "1.18")
                    // The record is serialized with the chosen Size already set by the size
                    // dialog.
                    val myItemData = RequestBody.create(MediaType.parse("text/plain"), Gson().toJson(tshirtPojo).toString())
                    WebService.getInstance().service.addToCart(
                        MyApplication.getDomainCommon() + "WebServices/MobileApp/AddToCart.php",
                        uploadCompressImage, fullImage, userMobile, userName, coverType, cvSize, myItemData, cvCallingCode
                    ).enqueue(object : Callback<ResponseBody> {
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            hideProgress()
                            Toast.makeText(this@TshirtEditorActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                        }

                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            var isSuccService: String? = null
                            if (null != response) {
                                try {
                                    val responseBody = response.body()
                                    responseBody?.let {
                                        isSuccService = it.string()
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                            // Success requires the body to equal this exact text, so an error
                            // response, a missing or unreadable body, or a body such as
                            // {"Message": "Upload succed"} with an extra space all count as
                            // failure.
                            if (isSuccService == null || isSuccService!!.isEmpty() || !(isSuccService == "{\"Message\":\"Upload succed\"}")) {
                                hideProgress()
                                Toast.makeText(this@TshirtEditorActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                            } else {
                                hideProgress()
                                // The cart screen opens on top, and this activity stays on the
                                // back stack.
                                val intent1 = Intent(
                                    this@TshirtEditorActivity,
                                    CartActivityNew::class.java
                                )
                                startActivity(intent1)
                            }
                        }
                    })
                }
            }.start()
        } catch (e: Exception) {
            // This catch only covers starting the thread; exceptions thrown later inside the
            // thread or the posted block do not reach it.
            e.printStackTrace()
        }
    }

    /**
     * For add to cart api integration of order item */
    fun addToCartFinalReadyMade(pojo: TshirtListActivity.Companion.TshirtPojo) {
        // Sends the same fields as the custom path without the two image parts, and each callback
        // clears the progress dialog shown by the caller.
        try {
            val gson = Gson()
            val s = MyPreference.getAppPrefString("USER_DATA")
            val myProfileRes = gson.fromJson<List<MyProfileRes>>(s, object : TypeToken<List<MyProfileRes>>() {}.type)
            val userName = RequestBody.create(MediaType.parse("text/plain"), myProfileRes[0].name)
            val userMobile = RequestBody.create(MediaType.parse("text/plain"), myProfileRes[0].number)
            val coverType = RequestBody.create(MediaType.parse("text/plain"), "TS_REDY")
            val cvSize = RequestBody.create(MediaType.parse("text/plain"), MyPreference.getAppPrefString("KEY_TSHIRT_CAT_LABEL"))
            val cvCallingCode = RequestBody.create(MediaType.parse("text/plain"), "1.18")
            val myItemData = RequestBody.create(MediaType.parse("text/plain"), Gson().toJson(pojo).toString())
            try {
                WebService.getInstance().service.addToCart(
                    MyApplication.getDomainCommon() + "WebServices/MobileApp/AddToCart.php",
                    userMobile, userName, coverType, cvSize, myItemData, cvCallingCode
                ).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        var isSuccService: String? = null
                        if (null != response) {
                            try {
                                val responseBody = response.body()
                                responseBody?.let {
                                    isSuccService = it.string()
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        // Uses the same exact-text success check as the custom upload.
                        if (isSuccService == null || isSuccService!!.isEmpty() || !(isSuccService == "{\"Message\":\"Upload succed\"}")) {
                            hideProgress()
                            Toast.makeText(this@TshirtEditorActivity, "Something went wrong ! Try Again !", Toast.LENGTH_SHORT).show()
                        } else {
                            hideProgress()
                            val intent1 = Intent(
                                this@TshirtEditorActivity,
                                CartActivityNew::class.java
                            )
                            startActivity(intent1)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        hideProgress()
                        Toast.makeText(this@TshirtEditorActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For stop showing progress*/
    fun hideProgress() {
        // The null and isShowing checks let any callback call this without knowing the dialog's
        // state.
        if (progressDoalog != null && progressDoalog!!.isShowing) {
            progressDoalog!!.dismiss()
        }
    }

    /**
     * For show progress bar*/
    fun showProgress() {
        // The isShowing check stops repeated calls from showing the dialog twice, and the
        // fullscreen flag is applied to its window on each show.
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog!!.show()
            try {
                val decorView = progressDoalog!!.window!!.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                decorView.systemUiVisibility = uiOptions
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For on click image select to choose image from gallery*/
    fun openChooseImage() {
        // API 33 and above use the system photo picker, which needs no permission. Older versions
        // ask for storage permission first, then use a chooser from API 29 or the cropper
        // library's picker below it, each with the request code that onActivityResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActivityForResult(Intent(MediaStore.ACTION_PICK_IMAGES), 1245)
        } else {
            Dexter.withContext(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (!report!!.areAllPermissionsGranted()) {
                            Toast.makeText(this@TshirtEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT).show()
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val getImageIntent = Intent(Intent.ACTION_GET_CONTENT)
                                getImageIntent.type = "image/*"
                                val pickImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                pickImageIntent.type = "image/*"
                                val chooserIntent = Intent.createChooser(getImageIntent, "Select Image")
                                // EXTRA_INITIAL_INTENTS adds the gallery pick as a second choice
                                // next to the content picker, and both return to request code
                                // 1245.
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(pickImageIntent))
                                startActivityForResult(chooserIntent, 1245)
                            } else {
                                CropImage.startPickImageActivity(
                                    this@TshirtEditorActivity
                                )
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
    }

    /**
     * Load selected image in editor for understanding t shirt pattern and select perfect area to print*/
    private fun loadMainImage() {
        try {
            // Clearing the frame first means picking again replaces the previous crop view instead
            // of stacking a new one.
            frameZomableImage.removeAllViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The photo area's bounds, captured after layout, become the crop window, so the placed
        // photo lines up with the printable area.
        val rectF = RectF(rectt)
        val cropImageView = CustomCropImageView(this)
        cropImageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cropImageView.setCropRect(rectF)
        frameZomableImage.addView(cropImageView)
        // The crop rectangle is set and the view attached before the image is set, and
        // setImageToWrapCropBounds runs after the image is in place.
        cropImageView.setImageURI(selectedUri)
        cropImageView.setImageToWrapCropBounds()
        cropImageView.setCropBoundsChangeListener(null)
        frameZomableImage.setOnClickListener(null)
        // Only the choose prompt is hidden; brnSelectImage stays wired, so the user can pick
        // another photo.
        llChooseImg.visibility = View.GONE
    }
}
