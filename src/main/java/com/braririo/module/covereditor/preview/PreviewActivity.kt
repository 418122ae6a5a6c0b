/*
 * Shows the user's stored photo under a product mockup and, once confirmed, uploads a rendering of
 * the framed result to the server's addToCart endpoint. onCreate reads saved preferences and the
 * static CommonMethods state to fill productName, price and subType and to choose the mockup URL,
 * then wires both buttons to addToCart. addToCart asks for confirmation and then either starts
 * login, which resumes in onActivityResult, or asks for a size on shirt items. Every path ends in
 * addToCartFinal, which reads those fields plus selectSize, builds a multipart Retrofit call and
 * opens the cart when the reply reports success. The progress dialog is created in onCreate and
 * dismissed on every outcome of the upload.
 */
package com.braririo.module.covereditor.preview

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.CommonMethods.Companion.MyDialogClick
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.covereditor.CustomFrameLayout
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.module.productlist.ProductCategoryPojo
import com.braririo.module.tshirt.TshirtListActivity.Companion.TsSizeSelection
import com.braririo.network.FileUtil
import com.braririo.network.WebService
import com.renlatia.R

import java.io.File
import java.io.IOException
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviewActivity : AppCompatActivity() {

    /**
     * productName, price and subType are set in onCreate from the product type and stay empty when
     * the type is none of Mobile Cover, Portrait or Landscape; all three are later sent as text
     * parts.
     */
    var productName = ""
    var price = ""
    var subType = ""
    /**
     * Set from the size dialog for shirt items; addToCartFinal sends it only when the shirt test
     * passes.
     */
    var selectSize = ""
    lateinit var frameRawPhoto: ImageView
    lateinit var ivCover: ImageView
    /**
     * Its createBitmap output is what gets uploaded as PreviewImage.
     */
    lateinit var frame: CustomFrameLayout
    lateinit var btnProceed: ImageView
    lateinit var btnPlaceOrders: CardView
    /**
     * Null until the end of onCreate, which is why hideProgress and showProgress check for null
     * before touching it.
     */
    private var progressDoalog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_preview)

        frameRawPhoto = findViewById(R.id.frameRawPhoto)
        ivCover = findViewById(R.id.ivCover)
        btnProceed = findViewById(R.id.btnProceed)
        btnPlaceOrders = findViewById(R.id.btnPlaceOrders)
        frame = findViewById(R.id.frame)

        val gson = Gson()
        // Parsed from JSON saved under KEY_COMMON_EDITOR_POJO; only the Portrait and Landscape
        // branch reads it.
        val pojoCommonEditor = gson.fromJson<ProductCategoryPojo.Data>(
            MyPreference.getAppPrefString("KEY_COMMON_EDITOR_POJO"),
            object : TypeToken<ProductCategoryPojo.Data>() {

            }.type
        )


        // Stays empty for any other product type, so no mockup URL is built.
        var imageUrl = ""
        if (CommonMethods.productType.equals("Mobile Cover", ignoreCase = true)) {
            // For a saved model "X1" the URL is the domain, then "PreviewMockup/", then
            // mobileCoverFolder, then "X1.png"; the model name also becomes productName.
            imageUrl =
                MyApplication.getDomainCommonHappyGift() +
                        "PreviewMockup/" +
                        CommonMethods.mobileCoverFolder +
                        MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png"
            productName = MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL")
            price = CommonMethods.mobileCoverPrice
            subType = CommonMethods.mobileCoverType
        } else if (CommonMethods.productType.equals("Portrait", ignoreCase = true) || CommonMethods.productType.equals("Landscape", ignoreCase = true)) {
            imageUrl = MyApplication.getDomainCommonHappyGift() +
                    "uploads/Products/" + pojoCommonEditor.proCustomizeImage
            price = pojoCommonEditor.proPrice
            subType = ""
            productName = pojoCommonEditor.proName
        }

        // The same stored path is uploaded later as the OriginalImage part.
        Glide.with(this)
            .load(
                MyPreference.getAppPrefString(
                    "KEY_COMPRESSED_FILE_PATH"
                )
            )
            .into(frameRawPhoto)

        Glide.with(this).load(imageUrl).into(ivCover)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })


        // Both buttons lead to the same confirmation flow.
        btnProceed.setOnClickListener {
            addToCart()
        }

        btnPlaceOrders.setOnClickListener {
            addToCart()
        }


        // Non-cancelable, so once shown it stays up until hideProgress dismisses it.
        progressDoalog = ProgressDialog(this)
        progressDoalog?.setMessage("Please Wait..")
        progressDoalog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog?.setCancelable(false)
        progressDoalog?.setCanceledOnTouchOutside(false)
    }

    @SuppressLint("CheckResult")
    fun addToCart() {

        // The prompt appends productName, so the user confirms the model or product before
        // anything is sent; choosing No does nothing.
        CommonMethods.showCommonDialog(
            this, resources.getString(R.string.confirm),
            getString(R.string.model_confirmation) + " " + productName, getString(R.string.model_confirmation_yes),
            getString(R.string.model_confirmation_no), object :
                MyDialogClick {
                override fun onPositiveClick() {
                    // Logged-in users continue at once; others are sent to login, and the flow
                    // resumes in onActivityResult under the same request code.
                    if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                        // Case-insensitive substring test, for example "T-Shirt" lowers to
                        // "t-shirt" and matches; a null isSHIRT yields null, which is not true, so
                        // it counts as not a shirt.
                        if (CommonMethods.isSHIRT?.lowercase(Locale.getDefault())?.contains("shirt") == true) {
                            CommonMethods.showTsSizeDialog(
                                this@PreviewActivity,
                                object : TsSizeSelection {
                                    override fun onSizeSection(selectedSize: String) {
                                        selectSize = selectedSize
                                        addToCartFinal()
                                    }
                                })
                        } else {
                            selectSize = ""
                            addToCartFinal()
                        }
                    } else {
                        startActivityForResult(
                            Intent(
                                this@PreviewActivity,
                                LoginRegisterNewActivity::class.java
                            ), LoginRegisterNewActivity.REQ_CODE_PREVIEW_PLACE_ORDER
                        )
                    }
                }

                override fun onNegativeClick() {
                }
            })
    }

    /**
     * This renders the framed cover to a file, builds the multipart request and posts it. Any
     * exception before the request is queued hides the spinner and tells the user.
     */
    fun addToCartFinal() {
        try {

            // Renders the current frame into a new file; this file becomes the PreviewImage part.
            val croppedFile = FileUtil.getNewFile(this, ".covermaker")
            FileUtil.saveImageToGallery(croppedFile, frame.createBitmap(), true)
            // Only the name part of the stored path is used as the OriginalImage file name.
            val fileName = File(MyPreference.getAppPrefString("KEY_COMPRESSED_FILE_PATH")).name
            var requestBody: RequestBody? = null

            var requestImage: RequestBody? = null
            var multiPartImage: MultipartBody.Part? = null

            var requestImagePreview: RequestBody? = null
            var multiPartImagePreview: MultipartBody.Part? = null


            // The OriginalImage part streams the stored compressed photo, the same file shown in
            // frameRawPhoto.
            requestImage = RequestBody.create(
                MediaType.parse("image/*"),
                File(
                    MyPreference.getAppPrefString("KEY_COMPRESSED_FILE_PATH")
                )
            )
            multiPartImage = MultipartBody.Part.createFormData(
                "OriginalImage", fileName, requestImage
            )


            requestImagePreview =
                RequestBody.create(MediaType.parse("image/*"), croppedFile)
            multiPartImagePreview = MultipartBody.Part.createFormData(
                "PreviewImage", croppedFile.name, requestImagePreview
            )


            // Constant "<br>" text part passed to the service as fileNewImage.
            val fileNewImage = RequestBody.create(
                MediaType.parse("text/plain"), "<br>"
            )

            // Carries the value saved under KEY_NUMBER and is the first argument to addToCart.
            requestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                MyPreference.getAppPrefString(
                    "KEY_NUMBER"
                )
            )

            val fileType = RequestBody.create(
                MediaType.parse("text/plain"), CommonMethods.productType
            )


            // From here on, productName, price and subType name request bodies that shadow the
            // fields whose values they wrap.
            val productName = RequestBody.create(
                MediaType.parse("text/plain"), productName
            )

            // Fixed text, separate from appVersion, which is read from the installed package
            // below.
            val version = RequestBody.create(
                MediaType.parse("text/plain"), "1.18"
            )

            val price = RequestBody.create(
                MediaType.parse("text/plain"), price
            )

            val subType = RequestBody.create(
                MediaType.parse("text/plain"), subType
            )

            // Uses the same shirt test as addToCart, so the size chosen in the dialog is sent only
            // for shirt items, and an empty string otherwise.
            val productSize: RequestBody
            if (CommonMethods.isSHIRT?.lowercase(Locale.getDefault())?.contains("shirt") == true) {
                productSize = RequestBody.create(
                    MediaType.parse("text/plain"),
                    selectSize
                )
            } else {
                productSize = RequestBody.create(
                    MediaType.parse("text/plain"), ""
                )
            }
            // Sent as is if the package lookup throws NameNotFoundException.
            var appVersion = "catch"
            try {
                val pInfo: PackageInfo =
                    packageManager.getPackageInfo(packageName, 0)
                appVersion = pInfo.versionName
                Log.d("appVersion:::>", appVersion)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val appVersionString = RequestBody.create(
                MediaType.parse("text/plain"), appVersion
            )

            // Posts to the domain plus "api/addToCart" with the parts in the order the service
            // method takes them; enqueue returns at once, and Retrofit delivers the callbacks on
            // the main thread on Android.
            WebService.getInstance()
                .service.addToCart(
                    MyApplication.getDomainCommonHappyGift() +
                            "api/addToCart",
                    requestBody, multiPartImage, multiPartImagePreview,
                    fileNewImage, fileType, productName, version, price,
                    subType, productSize, appVersionString
                ).enqueue(
                    object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {

                            // Stays null when the body is missing or reading it throws
                            // IOException, which leads to the error toast.
                            var stringResponse: String? = null
                            if (response != null) {
                                try {
                                    stringResponse = response.body()?.string()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }

                            // Success is judged only by the word "successfully" appearing in the
                            // reply text, for example "Item added successfully" opens the cart.
                            if (stringResponse != null && stringResponse.contains("successfully")) {
                                hideProgress()
                                startActivity(Intent(this@PreviewActivity, CartActivityNew::class.java))
                                // Finishing means Back from the cart does not return to this
                                // preview.
                                finish()
                            } else {
                                hideProgress()
                                Toast.makeText(
                                    this@PreviewActivity,
                                    "Something went wrong ! Try Again !", Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // Covers transport failures where no response arrived at all.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            hideProgress()
                            Toast.makeText(
                                this@PreviewActivity,
                                "Something went wrong ! Try Again !", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )

        } catch (e: Exception) {
            // Any exception while rendering the frame or building the parts ends here, and no
            // request is sent.
            e.printStackTrace()
            hideProgress()
            Toast.makeText(
                this@PreviewActivity,
                "Something went wrong ! Try Again !", Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it repeatedly or before
     * onCreate has no effect.
     */
    fun hideProgress() {
        if (progressDoalog != null) {
            if (progressDoalog!!.isShowing) {
                progressDoalog!!.dismiss()
            }
        }
    }

    /**
     * Shows the spinner once, then hides the status bar on the dialog's own window; an exception
     * from that step is only logged.
     */
    fun showProgress() {
        if (progressDoalog != null) {
            if (!progressDoalog!!.isShowing) {
                progressDoalog!!.show()
                try {
                    progressDoalog!!.window?.decorView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Resumes the order after login only if the result is RESULT_OK, the request code matches, the
     * MESSAGE extra equals "SUCCESS" and the logged-in flag is now set; with null data, toString
     * gives "null", which fails the check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == LoginRegisterNewActivity.REQ_CODE_PREVIEW_PLACE_ORDER) {
                if (data?.getStringExtra("MESSAGE").toString()
                        .equals("SUCCESS") && MyPreference.getAppPrefBool("IS_LOGGED_IN", false)
                ) {
                    // Shirt items first ask for a size, as in addToCart; only the non-shirt branch
                    // shows the spinner before uploading.
                    if (CommonMethods.isSHIRT?.lowercase(Locale.getDefault())?.contains("shirt") == true) {
                        CommonMethods.showTsSizeDialog(
                            this@PreviewActivity,
                            object : TsSizeSelection {
                                override fun onSizeSection(selectedSize: String) {
                                    selectSize = selectedSize
                                    addToCartFinal()
                                }
                            })
                    } else {
                        showProgress()
                        addToCartFinal()
                    }
                }
            }
        }
        // The superclass is called after handling, whatever the request code or result.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
