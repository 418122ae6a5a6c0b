/*
 * Shows a list of product records as RecyclerView rows. Each row has a Glide-loaded image, text
 * fields and a description that folds open or shut according to the record's own isShow flag. How
 * a row behaves depends on the shared CommonMethods.productCategoryID and productType values. For
 * "Non Customized" products, Buy Now opens a note dialog and, once the user is logged in, sends
 * the product to the add-to-cart endpoint through addToCartFinal, which opens the cart on success.
 * Tapping a row writes the record to preferences and opens the portrait or landscape editor,
 * chosen by productType.
 */
package com.braririo.module.productlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.GlobalConstant
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.commonEditor.CommonEditorActivity
import com.braririo.module.commonEditor.CommonEditorLandscapeActivity
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.network.WebService
import com.renlatia.R

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter keeps the caller's list rather than a copy, so isShow changes made here show up in
 * the same Data objects the caller holds.
 */
class ProductListingAdapter(
    private val dataList: List<ProductCategoryPojo.Data>,
    val context: Context
) :
    RecyclerView.Adapter<ProductListingAdapter.ViewHolder>() {

    /**
     * Both fields start as null. The Buy Now dialog's positive click fills them just before it
     * calls addToCartFinal, which reads them.
     */
    private var productName: String? = null
    private var productPrice: String? = null
    /**
     * Returns the same list instance the adapter binds from.
     */
    val productCategoryPojo: List<ProductCategoryPojo.Data>
        get() = dataList

    // inflate the item Layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_view_product, parent, false)
        return ViewHolder(view)
    }

    // binds the data

    override fun onBindViewHolder(viewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Holders are recycled, so visibility has to be set from isShow on every bind. Otherwise a
        // row would keep the expanded state of the item it showed before.
        if (dataList[position].isShow) {
            viewHolder.textDescaription.visibility = View.VISIBLE
        } else {
            viewHolder.textDescaription.visibility = View.GONE
        }

        // The image URL is the domain string, then "uploads/Products/", then proImage, joined as
        // they are. The progress bar is hidden when the load ends, whether it succeeds or fails.
        Glide.with(context)
            .load(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + dataList[position].proImage)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    viewHolder.progressBar.visibility = View.GONE
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    viewHolder.progressBar.visibility = View.GONE
                    // Returning false lets Glide put the drawable into imgProductImage itself.
                    return false
                }
            })
            .into(viewHolder.imgProductImage)

        viewHolder.textName.text = dataList[position].proName
       viewHolder.textSize.text= "Size : "+dataList[position].proSize
       viewHolder.textproPrice.text= "Price : "+dataList[position].proPrice
        // OR-ing the flag keeps any flags already set, and applying it again on a recycled view
        // changes nothing.
        viewHolder.textproMrp.paintFlags =
            viewHolder.textproMrp.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        viewHolder.textproMrp.text= "Mrp : "+dataList[position].proMrp
        viewHolder.textDescaription.text= "Description : "+dataList[position].proDescription


        // If productCategoryID is null, equals returns false and the icon stays visible. The match
        // is case-sensitive.
        if (CommonMethods.productCategoryID.equals("Couple Tshirt")) {
            viewHolder.ivShowMore.visibility = View.GONE
        } else {
            viewHolder.ivShowMore.visibility = View.VISIBLE
        }

        // This check runs after the category check, so for "Non Customized" products the show-more
        // icon is hidden whatever the category; for other products the category check decides.
        if (CommonMethods.productType.equals("Non Customized")) {
            viewHolder.ivShowMore.visibility = View.GONE
            viewHolder.textBuyNow.visibility = View.VISIBLE
            // A new listener replaces the old one on every bind. The click reads
            // dataList[position] when it happens, using the position captured at bind time.
            viewHolder.textBuyNow.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    val title = context.resources.getString(R.string.confirm)
                    val desc = context.getString(R.string.model_confirmation) + " " + dataList[position].proName
                    val PROCEED = context.getString(R.string.model_confirmation_yes)
                    val CANCEL = context.getString(R.string.model_confirmation_no)

                    // Missing note values become empty strings, so the dialog and the non-null
                    // checks in addToCartFinal get real strings.
                    val notePriceText = dataList[position].proNoteText ?: ""
                    val notePriceAdded = dataList[position].proNoteAdded ?: ""

                    CommonMethods.showCommonDialogEdittext(context, title, desc, PROCEED, CANCEL,notePriceAdded,notePriceText,object: CommonMethods.Companion.MyDialogClick.Edittext{
                        override fun onPositiveClick(desc: String) {
                            // The login state is read from preferences when the click happens, not
                            // when the row is bound.
                            if (MyPreference.getAppPrefBool("IS_LOGGED_IN", false)) {
                                productPrice = dataList[position].proPrice
                                productName = dataList[position].proName

                                // The empty third argument lands in the qty parameter, which
                                // addToCartFinal sends as specialInstructions. The dialog's text
                                // becomes the note part.
                                addToCartFinal(
                                    dataList[position].proId,
                                    "",
                                    "",
                                    desc,notePriceAdded,notePriceText
                                )
                            } else {
                                // A user who is not logged in is sent to the login screen, and
                                // nothing is added to the cart.
                                context.startActivity(
                                    Intent(
                                        context,
                                        LoginRegisterNewActivity::class.java
                                    )
                                )
                            }
                        }
                        override fun onNegativeClick() {
                        }
                    }, false)
                }
            })
        }else{
            // For other product types the button is hidden, so any listener left from an earlier
            // bind can't be reached.
            viewHolder.textBuyNow.visibility = View.GONE
        }

        // The toggle writes isShow back into the record, so the state survives recycling. It also
        // swaps the arrow icon to match.
        viewHolder.ivShowMore.setOnClickListener {
            if (dataList[position].isShow) {
                viewHolder.textDescaription.visibility = View.GONE
                dataList[position].isShow = false
                viewHolder.ivShowMore.setImageResource(R.drawable.down_arrow_hide)
            } else {
                viewHolder.textDescaription.visibility = View.VISIBLE
                viewHolder.ivShowMore.setImageResource(R.drawable.up_arrow_show)
                dataList[position].isShow = true
            }
        }



        viewHolder.itemView.setOnClickListener {

            // Both preference keys are written before the activity starts. They are written even
            // when productType matches neither editor and no activity starts.
            MyPreference.writeSharedPreferences("KEY_EDIT_MODE", GlobalConstant.EDIT_MODE_NORMAL)
            val dataCommonEditor = Gson().toJson(dataList[position])
            MyPreference.writeSharedPreferences("KEY_COMMON_EDITOR_POJO", dataCommonEditor)

            // These comparisons ignore case, unlike the "Non Customized" and "Couple Tshirt"
            // checks above. For example, "portrait" opens CommonEditorActivity here.
            if(CommonMethods.productType.equals("Portrait",true)){
                context.startActivity(Intent(context, CommonEditorActivity::class.java))
            }else if(CommonMethods.productType.equals("Landscape",true)){
                context.startActivity(Intent(context, CommonEditorLandscapeActivity::class.java))
            }
        }
    }
    /**
     * How the parameters map to request parts: data becomes productId, combineOrPara becomes
     * parameterJson, qty becomes specialInstructions, and note becomes note. The product name and
     * amount come from the productName and productPrice fields instead.
     */
    fun addToCartFinal(
        data: String?,
        combineOrPara: String?,
        qty: String?,
        note: String?,
        notePriceAdded: String?,
        notePriceText: String?
    ) {
        // If any value checked with !! below is null, the exception is caught at the bottom and
        // only printed. In that case no request is sent and no toast is shown.
        try {

            val customerNumber = MyPreference.getAppPrefString("KEY_NUMBER")
            // Every field is sent as its own text/plain multipart body, and productImage always
            // carries the same fixed text.
            val productImage = RequestBody.create(MediaType.parse("text/plain"), "<br>")
            val customerNum = RequestBody.create(MediaType.parse("text/plain"), customerNumber!!)
            val productType = RequestBody.create(MediaType.parse("text/plain"), CommonMethods.productType!!)
            val productName = RequestBody.create(MediaType.parse("text/plain"), productName!!)
            val productAmount = RequestBody.create(MediaType.parse("text/plain"), productPrice!!)
            // The quantity is always sent as "1", whatever qty holds.
            val qtyValue = RequestBody.create(MediaType.parse("text/plain"), "1")
            val productId = RequestBody.create(MediaType.parse("text/plain"), data!!)
            val parameterJson = RequestBody.create(MediaType.parse("text/plain"), combineOrPara!!)
            val specialInstructions = RequestBody.create(MediaType.parse("text/plain"), qty!!)
            val note = RequestBody.create(MediaType.parse("text/plain"), note!!)
            val noteText = RequestBody.create(MediaType.parse("text/plain"), notePriceText!!)
            val noteAdded = RequestBody.create(MediaType.parse("text/plain"), notePriceAdded!!)
            // "catch" is the value sent when the package lookup fails.
            var version = "catch"
            try {
                version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                Log.d("appVersion:::>", version.toString())
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                version = "catch"
            }
            val appVersion = RequestBody.create(MediaType.parse("text/plain"), version)

            // The endpoint URL is the domain string plus "api/addToCart". The parts go to
            // addToCartProduct in the order its signature defines.
            val requestPayload: Call<okhttp3.ResponseBody?> =
                WebService.getInstance()!!.getService()!!
                    .addToCartProduct(
                        MyApplication.getDomainCommonHappyGift()
                            .toString() + "api/addToCart",customerNum,
                        productImage,productType,productName,qtyValue,productAmount,specialInstructions,appVersion,productId,parameterJson,noteAdded,noteText,note
                    )

            // The call runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, which the Toast and startActivity calls need.
            requestPayload.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<okhttp3.ResponseBody?>,
                    response: Response<okhttp3.ResponseBody?>?
                ) {
                    var responseBody: String? = null
                    if (response != null) {
                        try {
                            // string() reads and uses up the body stream, so it can be read only
                            // once.
                            responseBody = if (response.body() != null) response.body()!!.string() else null
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    // Success means the raw body text contains "successfully". For example,
                    // "Product added successfully" opens the cart. A null body, which Retrofit
                    // returns for non-2xx responses, or any other text shows the error toast.
                    if (responseBody != null && responseBody.contains("successfully")) {
                        context.startActivity(
                            Intent(context, CartActivityNew::class.java))
                    } else {
                        Toast.makeText(
                            context, "Something went wrong ! Try Again !",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                // Network or conversion failures show the same toast as an unsuccessful response.
                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                    Toast.makeText(
                        context, "Something went wrong ! Try Again !",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // return total item from List
    override fun getItemCount(): Int {
        // Rows map one-to-one to list entries.
        return dataList.size
    }


    /**
     * The views are looked up once per holder when it is created, and binds then reuse these
     * references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgProductImage: ImageView = view.findViewById(R.id.imgProductImage)
        var ivShowMore: ImageView = view.findViewById(R.id.ivShowMore)
        var textBuyNow: TextView = view.findViewById(R.id.textBuyNow)
        var textName: TextView = view.findViewById(R.id.textName)
        var textSize: TextView = view.findViewById(R.id.textSize)
        var textproPrice: TextView = view.findViewById(R.id.textproPrice)
        var textproMrp: TextView = view.findViewById(R.id.textproMrp)
        var textDescaription: TextView = view.findViewById(R.id.textDescaription)
        var progressBar: ProgressBar = view.findViewById(R.id.progressBar)

    }
}
