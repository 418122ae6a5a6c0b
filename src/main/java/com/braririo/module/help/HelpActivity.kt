/*
 * Runs a help screen with four expandable sections, each ending in one multipart support request.
 * Three sections fetch the user's orders from ApiCall when first opened, parse them with Gson and
 * show them in two-column grids. Picking an order in the product or other-issue grid stores it in
 * selectedOrderId. The product section's cover cards set selectedReason and lead through a storage
 * permission check, the image picker and PreviewSupportImage; after that, onActivityResult
 * compresses the image and calls supportCall. The phone and free-text buttons call supportCall
 * directly, and supportCall drives the shared spinner dialog and finishes the activity only on the
 * exact success reply.
 */
package com.braririo.module.help

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.developers.imagezipper.ImageZipper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.CommonMethodsJava
import com.braririo.common.MyPreference
import com.braririo.module.myorder.MyOrderPojo
import com.braririo.network.ApiCall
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

class HelpActivity : AppCompatActivity() {

    private lateinit var tvProductQuery: TextView
    private lateinit var tvWhereIsMyOrder: TextView
    private lateinit var tvDeliveryRelatedQuery: TextView
    private lateinit var btnSubmitNumber: Button
    private lateinit var subCard1: CardView
    private lateinit var subCard2: CardView
    private lateinit var subCard3: CardView
    private lateinit var btnSubmitOther: Button
    lateinit var llOtherMain: LinearLayout
    private var progressDoalog: ProgressDialog? = null
    lateinit var rvHelpAllOrders3: RecyclerView
    lateinit var lottieFetchDetail3: LottieAnimationView
    lateinit var tvSelectedOrderId2: TextView
    lateinit var llGetPhoneNumber: LinearLayout
    lateinit var etPhoneNumber: EditText
    lateinit var rvHelpAllOrders: RecyclerView
    lateinit var llProductMain: LinearLayout
    lateinit var rvHelpAllOrders2: RecyclerView
    lateinit var lottieFetchDetail2: LottieAnimationView
    lateinit var tvSelectedOrderId: TextView
    lateinit var etOtherIssue: EditText
    lateinit var lottieFetchDetail: LottieAnimationView
    private lateinit var tvOtherIssue: TextView
    /**
     * Each flag is set only after a fetch returns a non-empty list for its section: isLoaded for
     * where-is-my-order, isLoaded2 for product and isLoaded3 for other issue. Until then, every
     * opening of that section fetches again.
     */
    var isLoaded = false
    var isLoaded2 = false
    var isLoaded3 = false
    /**
     * Written by both the product grid and the other-issue grid, so the order tapped last is the
     * one that the image upload and the general issue both send. It stays empty if no order was
     * picked.
     */
    var selectedOrderId = ""
    /**
     * Set by one of the three cover cards before the image flow starts. It is read back in
     * onActivityResult, because the request is sent only after two activity results.
     */
    var selectedReason = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_help)

        // One dialog serves the whole activity. It cannot be cancelled, so once a request starts
        // only hideProgress in supportCall's callbacks closes it.
        progressDoalog = ProgressDialog(this)
        progressDoalog?.setMessage("Please Wait..")
        progressDoalog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog?.setCancelable(false)
        progressDoalog?.setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        tvOtherIssue = findViewById(R.id.tvOtherIssue)
        tvDeliveryRelatedQuery = findViewById(R.id.tvDeliveryRelatedQuery)
        tvProductQuery = findViewById(R.id.tvProductQuery)
        tvWhereIsMyOrder = findViewById(R.id.tvWhereIsMyOrder)

        subCard1 = findViewById(R.id.subCard1)
        subCard2 = findViewById(R.id.subCard2)
        subCard3 = findViewById(R.id.subCard3)

        btnSubmitNumber = findViewById(R.id.btnSubmitNumber)
        btnSubmitOther = findViewById(R.id.btnSubmitOther)
        llOtherMain = findViewById(R.id.llOtherMain)

        rvHelpAllOrders3 = findViewById(R.id.rvHelpAllOrders3)
        lottieFetchDetail3 = findViewById(R.id.lottieFetchDetail3)
        tvSelectedOrderId2 = findViewById(R.id.tvSelectedOrderId2)

        llGetPhoneNumber = findViewById(R.id.llGetPhoneNumber)
        rvHelpAllOrders = findViewById(R.id.rvHelpAllOrders)

        llProductMain = findViewById(R.id.llProductMain)
        rvHelpAllOrders2 = findViewById(R.id.rvHelpAllOrders2)
        lottieFetchDetail2 = findViewById(R.id.lottieFetchDetail2)
        tvSelectedOrderId = findViewById(R.id.tvSelectedOrderId)

        lottieFetchDetail = findViewById(R.id.lottieFetchDetail)
        etPhoneNumber = findViewById(R.id.etPhoneNumber)
        etOtherIssue = findViewById(R.id.etOtherIssue)

        tvOtherIssue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The outer panel is checked first. If the other-issue form is open, a tap only
                // closes it and leaves the order grid as it was.
                if (llOtherMain.visibility == View.VISIBLE) {
                    llOtherMain.visibility = View.GONE
                } else {
                    // A shown list is hidden (GONE); a hidden one is fetched, or shown again once
                    // loaded.
                    if (rvHelpAllOrders3.visibility == View.VISIBLE) {
                        rvHelpAllOrders3.visibility = View.GONE
                    } else {
                        if (!isLoaded3) {
                            lottieFetchDetail3.visibility = View.VISIBLE
                            // The animation shows until the observer fires. It is hidden even when
                            // the result is empty, but isLoaded3 then stays false.
                            ApiCall.getInstance().getOrdersFromNo().observe(this@HelpActivity, Observer {
                                lottieFetchDetail3.visibility = View.GONE

                                // The emitted value is turned back into text and read as a list of
                                // MyOrderPojo, so this only works when its toString form is JSON
                                // of that shape.
                                val json = it.toString()
                                val type = object : TypeToken<List<MyOrderPojo>>() {}.type
                                val data = Gson().fromJson<List<MyOrderPojo>>(json, type)
                                // When the list is null or empty, nothing appears and the next tap
                                // fetches again.
                                if (data != null && data.isNotEmpty()) {
                                    isLoaded3 = true
                                    rvHelpAllOrders3.visibility = View.VISIBLE
                                    rvHelpAllOrders3.layoutManager =
                                        GridLayoutManager(this@HelpActivity, 2)
                                    rvHelpAllOrders3.adapter = HelpOrderLisAdapter(data, this@HelpActivity, object : HelpOrderLisAdapter.MyCallBack {
                                        // Picking an order swaps the grid for the form and shows
                                        // the choice; for example, order 1234 shows the orderId
                                        // string followed by ": #1234".
                                        override fun onItemSelect(order: String?) {
                                            rvHelpAllOrders3.visibility = View.GONE
                                            llOtherMain.visibility = View.VISIBLE
                                            tvSelectedOrderId2.text =
                                                resources.getString(R.string.orderId) + ": #" + order
                                            // The !! throws if the adapter passes a null order.
                                            selectedOrderId = order!!
                                        }
                                    })
                                }
                            })
                        } else {
                            rvHelpAllOrders3.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        tvDeliveryRelatedQuery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opening the phone form also collapses the where-is-my-order grid, so at most one
                // of the two shows after this tap.
                if (llGetPhoneNumber.visibility == View.VISIBLE) {
                    llGetPhoneNumber.visibility = View.GONE
                } else {
                    llGetPhoneNumber.visibility = View.VISIBLE
                    rvHelpAllOrders.visibility = View.GONE
                }
            }
        })

        tvProductQuery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the same two-level toggle as the other-issue section: the product panel
                // closes first, and only otherwise does the grid toggle or load.
                if (llProductMain.visibility == View.VISIBLE) {
                    llProductMain.visibility = View.GONE
                } else {
                    if (rvHelpAllOrders2.visibility == View.VISIBLE) {
                        rvHelpAllOrders2.visibility = View.GONE
                    } else {
                        if (!isLoaded2) {
                            lottieFetchDetail2.visibility = View.VISIBLE
                            ApiCall.getInstance().getOrdersFromNo().observe(this@HelpActivity, Observer {
                                lottieFetchDetail2.visibility = View.GONE

                                val json = it.toString()
                                val type = object : TypeToken<List<MyOrderPojo>>() {}.type
                                val data = Gson().fromJson<List<MyOrderPojo>>(json, type)
                                if (data != null && data.isNotEmpty()) {
                                    isLoaded2 = true
                                    rvHelpAllOrders2.visibility = View.VISIBLE
                                    rvHelpAllOrders2.layoutManager =
                                        GridLayoutManager(this@HelpActivity, 2)
                                    rvHelpAllOrders2.adapter = HelpOrderLisAdapter(data, this@HelpActivity, object : HelpOrderLisAdapter.MyCallBack {
                                        override fun onItemSelect(order: String?) {
                                            rvHelpAllOrders2.visibility = View.GONE
                                            llProductMain.visibility = View.VISIBLE
                                            tvSelectedOrderId.text =
                                                resources.getString(R.string.orderId) + ": #" + order
                                            // This overwrites any order picked earlier in the
                                            // other-issue grid.
                                            selectedOrderId = order!!
                                        }
                                    })
                                }
                            })
                        } else {
                            rvHelpAllOrders2.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        tvWhereIsMyOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // This section has no outer panel, so the tap toggles the grid directly.
                if (rvHelpAllOrders.visibility == View.VISIBLE) {
                    rvHelpAllOrders.visibility = View.GONE
                } else {
                    if (!isLoaded) {
                        lottieFetchDetail.visibility = View.VISIBLE
                        ApiCall.getInstance().getOrdersFromNo().observe(this@HelpActivity, Observer {
                            lottieFetchDetail.visibility = View.GONE

                            val json = it.toString()
                            val type = object : TypeToken<List<MyOrderPojo>>() {}.type
                            val data = Gson().fromJson<List<MyOrderPojo>>(json, type)
                            if (data != null && data.isNotEmpty()) {
                                isLoaded = true
                                rvHelpAllOrders.visibility = View.VISIBLE
                                rvHelpAllOrders.layoutManager =
                                    GridLayoutManager(this@HelpActivity, 2)
                                // No selection callback is passed here, unlike the other two
                                // grids.
                                rvHelpAllOrders.adapter = HelpOrderLisAdapter(data, this@HelpActivity)
                            }
                        })
                    } else {
                        rvHelpAllOrders.visibility = View.VISIBLE
                    }
                }

            }
        })

        subCard1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each card only records its reason string. The upload happens later, from
                // onActivityResult, using this value.
                selectedReason = "CoverDamaged"
                openChooseCoverImage()
            }
        })

        subCard2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedReason = "CoverFitting"
                openChooseCoverImage()
            }
        })

        subCard3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedReason = "WrongCover"
                openChooseCoverImage()
            }
        })

        btnSubmitNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Accepts exactly ten characters of any kind; 9 or 11 shows the toast and sends
                // nothing.
                if (etPhoneNumber.text.toString().length != 10) {
                    Toast.makeText(this@HelpActivity, "Enter Valid Mobile Number !", Toast.LENGTH_LONG).show()
                } else {
                    // Sent with reason Payment and no file, order id or description; the typed
                    // number fills the phone field.
                    supportCall(null, "Payment", "", "", etPhoneNumber.text.toString())
                }
            }
        })

        btnSubmitOther.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty text sends nothing and shows no message. The phone number comes from the
                // KEY_NUMBER preference rather than from the form.
                if (!etOtherIssue.text.isNullOrEmpty()) {
                    supportCall(null, "General", selectedOrderId, etOtherIssue.text.toString(), MyPreference.getAppPrefString("KEY_NUMBER"))
                }
            }
        })
    }

    /**
     * Shows a confirm dialog before asking for storage access. Only the positive button goes on to
     * the permission check and picker, and cancel does nothing.
     */
    fun openChooseCoverImage() {
        val msg: String = getString(R.string.upload_photo_of_cover)
        val posButton: String = resources.getString(R.string.select_photo)
        val negButton: String = resources.getString(R.string.m_cancel)
        CommonMethods.showCommonDialog(this, "", msg, posButton, negButton, object : CommonMethods.Companion.MyDialogClick {
            override fun onPositiveClick() {
                Dexter.withActivity(this@HelpActivity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {

                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            // The report is assumed to be non-null. If any permission is refused,
                            // the picker does not start and a toast asks the user to allow it.
                            if (report!!.areAllPermissionsGranted()) {
                                CropImage.startPickImageActivity(this@HelpActivity)
                            } else {
                                Toast.makeText(this@HelpActivity, "Please Allow Permission", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            // Goes straight on to the system prompt without showing an explanation
                            // first.
                            token!!.continuePermissionRequest()
                        }
                    }).check()
            }

            override fun onNegativeClick() {

            }
        })
    }

    /**
     * Wraps each text field as a text/plain part and picks one of two service calls on the same
     * URL. With a file, the image goes in a part named user_image alongside the text parts;
     * without one, only the text parts are sent. The spinner shown here stays up until one of the
     * two callbacks hides it.
     */
    fun supportCall(file: File?, reason: String, orderId: String, description: String, phone: String) {

        showProgress()

        val reasonReq = RequestBody.create(MediaType.parse("text/plain"), reason)
        val orderIdReq = RequestBody.create(MediaType.parse("text/plain"), orderId)
        val descriptionReq = RequestBody.create(MediaType.parse("text/plain"), description)
        val phoneReq = RequestBody.create(MediaType.parse("text/plain"), phone)
        var service: Call<ResponseBody>? = null
        if (file != null) {
            val mFile = RequestBody.create(MediaType.parse("image/*"), file)
            val fileToUpload = MultipartBody.Part.createFormData("user_image", file.name, mFile)

            service = WebService.getInstance().service.sendSupport(
                MyApplication.getDomainCommon() + "WebServices/MobileApp/Support/Support.php",
                fileToUpload, reasonReq, orderIdReq, descriptionReq, phoneReq
            )
        } else {
            service = WebService.getInstance().service.sendSupportWoFile(
                MyApplication.getDomainCommon() + "WebServices/MobileApp/Support/Support.php",
                reasonReq, orderIdReq, descriptionReq, phoneReq
            )
        }


        service.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>?,
                response: Response<ResponseBody>?
            ) {
                var strRes: String? = null
                try {
                    // The body is null for an unsuccessful response, and reading it can throw
                    // IOException. In both cases strRes stays null and the reply counts as a
                    // failure.
                    strRes = response?.body()?.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Log rejects a null message
                Log.d("Erroror", strRes ?: "")

                // Success is an exact string match, so extra whitespace or a different key order
                // in the JSON counts as failure. Only success finishes the activity; otherwise the
                // user keeps their input and can try again.
                if (strRes != null && strRes.isNotEmpty() && strRes == "{\"Message\":\"Upload succed\"}") {
                    hideProgress()
                    Toast.makeText(this@HelpActivity, "We will get back to you soon !", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    hideProgress()
                    Log.d("Erroror", "not success")
                    Toast.makeText(this@HelpActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // Network and conversion failures land here. The spinner is dismissed and the
                // activity stays open.
                hideProgress()
                Log.d("Erroror", t?.message ?: "")
                Toast.makeText(this@HelpActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Does nothing unless the dialog is showing, so each callback can call it without checking.
     */
    fun hideProgress() {
        if (progressDoalog != null && progressDoalog!!.isShowing) {
            progressDoalog?.dismiss()
        }
    }

    /**
     * Keeps the message set in onCreate. The status-bar step prints any error instead of throwing.
     */
    private fun showProgress() {
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog?.show()
            try {
                val decorView: View? = progressDoalog?.window?.decorView
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker started by startPickImageActivity answers under this code.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            // A cancelled pick does nothing, and selectedReason stays set for the next attempt.
            if (resultCode == RESULT_OK) {
                val imageUri = CropImage.getPickImageResultUri(this, data)
                // The URI is stored under KEY_HELP_IMAGE so the branch below can read it back
                // after the preview activity returns.
                MyPreference.writeSharedPreferences("KEY_HELP_IMAGE", imageUri.toString())
                // Only a RESULT_OK from this preview, under PreviewSupportImage.REQ_CODE, leads to
                // the upload below.
                startActivityForResult(
                    Intent(this, PreviewSupportImage::class.java),
                    PreviewSupportImage.REQ_CODE
                )

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PreviewSupportImage.REQ_CODE) {
            // If resolving the path or compressing the file fails, a retry toast shows and nothing
            // is sent.
            try {
                val imageZipper = ImageZipper(this)
                val imageFile = CommonMethodsJava.getPath(this, Uri.parse(MyPreference.getAppPrefString("KEY_HELP_IMAGE")))
                // The upload carries the compressed file, the reason from the tapped card and the
                // last picked order id, with an empty description and phone.
                supportCall(imageZipper.compressToFile(File(imageFile)), selectedReason, selectedOrderId, "", "")
            } catch (e: Exception) {
                Toast.makeText(this, "Please Try Again !!", Toast.LENGTH_SHORT).show()
            }

        }
        // Runs for every result, so other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
