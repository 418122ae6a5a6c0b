/*
 * Binds each MyOrderDetailsPojo in items to one order row: item name, order id, size, a preview
 * image whose address depends on the item type, and a status label. Each bind also hides the
 * tracking and invoice views. Tapping the image opens a full-size viewer for every type except
 * PopSocket. If tvInvoice is visible and tapped, its listener fills an inflated bill layout from
 * the same row. After a two-second non-cancelable spinner, PdfGenerator turns that layout into a
 * PDF that opens once it is written. formatdate and setHtmlText stand alone and are not called by
 * the binding code.
 */
package com.braririo.module.myorder

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.gkemon.XMLtoPDF.PdfGenerator
import com.gkemon.XMLtoPDF.PdfGeneratorListener
import com.gkemon.XMLtoPDF.model.FailureResponse
import com.gkemon.XMLtoPDF.model.SuccessResponse
import com.braririo.MyApplication
import com.braririo.common.MyPreference
import com.renlatia.R
import com.stfalcon.imageviewer.StfalconImageViewer

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * items is read by index on every bind and on every click, so its size must not change unless the
 * adapter is notified. context inflates rows, resolves strings and is passed to Glide, the image
 * viewer and PdfGenerator.
 */
class MyOrderDetailsAdapter(val context: Context, val items: List<MyOrderDetailsPojo>) :
    RecyclerView.Adapter<MyOrderDetailsAdapter.ViewHolder> ( ) {
    var calculatePrice: CalculatePrice? = null

    // This method creates a new ViewHolder object for each item in the RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate the layout file for each item
        val view = LayoutInflater.from(context).inflate(R.layout.activity_my_order_list_child_item_new, parent, false)
        // The ViewHolder looks up every child view once here, so later binds reuse those
        // references instead of searching the layout again.
        return ViewHolder(view)
    }

    // This method binds the data to the ViewHolder object for each item in the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data at the current position
        val data = items[position]

        // Set the item name and quantity in the TextView
        val name = "${items[position].model} (${items[position].quantity} pcs)"
        // Built from model and quantity, so model "Mug" with quantity "2" shows "Mug (2 pcs)".
        holder.txtItemName.text = name

        // Set the order ID in the TextView
        val orderId =
            "${context.resources.getString(R.string.orderId)} : # ${items[position].orderId}"
        // With order id 1045 this reads "<orderId string> : # 1045".
        holder.txtOrderId.text = orderId

        // Set the size in the TextView
        if (data.size != null && data.size!!.trim() != "") {
            holder.tvSize.visibility = View.VISIBLE
            val size = "T-Shirt (${items[position].quantity} pcs) Size : ${items[position].size}"
            holder.tvSize.text = size
        } else {
            holder.tvSize.visibility = View.GONE
        }

        val date: String = context.resources.getString(R.string.date)
        val time: String = context.resources.getString(R.string.time)

        // Set the "Printed" text in the TextView
        holder.printed.text = context.resources.getString(R.string.printed)

        // Load the item image using Glide library
        when (data.item) {
            "PopSocket" -> {
                // PopSocket rows show a bundled drawable, so no network address is built for them.
                Glide.with(context)
                    .load(R.drawable.ic_launcher_round)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgItem)
            }
            "TS_CUST" -> {
                // TS_CUST stores only a file name in previewImage, and the address is built from
                // getDomain plus a fixed folder.
                Glide.with(context)
                    .load(MyApplication.getDomain() + "WebServices/MobileApp/PreviewImagesTS/" + items[position].previewImage)
                    .into(holder.imgItem)
            }
            "MP" -> {
                // MP images come from getDomainCommon rather than getDomain.
                Glide.with(context)
                    .load(MyApplication.getDomainCommon() + "Marketplace/images/" + items[position].previewImage)
                    .into(holder.imgItem)
                // This overrides the printed text set just above. Every bind resets that text
                // first, so a recycled row that last showed an MP item does not keep this label.
                holder.printed.text = context.resources.getString(R.string.readytoship)
            }
            else -> {
                Glide.with(context).load(items[position].previewImage).into(holder.imgItem)
            }
        }

        // Both tracking containers are hidden on every bind, whatever the item type.
        holder.linearTrack.visibility = View.GONE
        holder.clTracker.visibility = View.GONE
        // Set the image as an onClickListener to show the full size image
        holder.imgItem.setOnClickListener {
            // The item is looked up again when the tap happens, using the position captured during
            // this bind.
            val itemPojo = items[position] // Get the item at the current position
            // PopSocket has no full-size view, so a tap on it does nothing.
            if (itemPojo.item.toString() != "PopSocket") {
                // The full-size URL is built separately from the thumbnail's. TS_REDY and any
                // other type open previewImage itself, the full address the thumbnail loaded.
                val imageUrl = when (itemPojo.item.toString()) {
                    "TS_REDY" -> {
                        items[position].previewImage
                    }
                    "TS_CUST" -> {
                        MyApplication.getDomain() + "WebServices/MobileApp/PreviewImagesTS/" + items[position].previewImage
                    }
                    "MP" -> {
                        MyApplication.getDomainCommon() + "Marketplace/images/" + items[position].previewImage
                    }
                    else -> {
                        items[position].previewImage
                    }
                }
                // The viewer gets a one-element array, and its loader lambda fetches that single
                // address with Glide. Opening from holder.imgItem animates the image out of the
                // thumbnail.
                StfalconImageViewer.Builder<String>(context, arrayOf(imageUrl)) { view, image ->
                    Glide.with(context).load(image).into(view)
                }
                    .withTransitionFrom(holder.imgItem)
                    .show()
            }
        }

        // All four shipping and invoice views start hidden on each bind. The invoice listener
        // below can only fire after something else makes tvInvoice visible.
        holder.tvTrackingId.visibility = View.GONE
        holder.txtTrackingLink.visibility = View.GONE
        holder.tvShippedVIA.visibility = View.GONE
        holder.tvInvoice.visibility = View.GONE

        holder.tvInvoice.setOnClickListener ( object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog cannot be cancelled by back or by touching outside it. It stays up
                // until the delayed runnable dismisses it.
                var progressDoalog = ProgressDialog(context)
                progressDoalog.setMessage(context.getString(R.string.please_wait)) // Setting Message
                progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER) // Progress Dialog
                // Style Spinner
                progressDoalog.setCancelable(false)
                progressDoalog.setCanceledOnTouchOutside(false)
                progressDoalog.show() // Display Progress Dialog
                // Create the Android view
                val li = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The layout is inflated with no parent and is never attached to a window.
                // PdfGenerator renders it straight from the view.
                val billGenerate = li.inflate(R.layout.bill_generate, null)
                val ivItemImage: ImageView = billGenerate.findViewById(R.id.ivItemImage)
                val txtItemNDate: TextView = billGenerate.findViewById(R.id.txtItemNDate)
                val txtItemInvoice: TextView = billGenerate.findViewById(R.id.txtItemInvoice)
                val txtItemCompanyName: TextView = billGenerate.findViewById(R.id.txtItemCompanyName)
                val txtItemEmail: TextView = billGenerate.findViewById(R.id.txtItemEmail)
                val txtItemAddress1: TextView = billGenerate.findViewById(R.id.txtItemAddress1)
                val txtItemAddress2: TextView = billGenerate.findViewById(R.id.txtItemAddress2)
                val txtItemPhone: TextView = billGenerate.findViewById(R.id.txtItemPhone)
                val textUserDetails: TextView = billGenerate.findViewById(R.id.textUserDetails)
                val tvItemDescription: TextView = billGenerate.findViewById(R.id.tvItemDescription)
                val tvItemQty: TextView = billGenerate.findViewById(R.id.tvItemQty)
                val tvItemPrice: TextView = billGenerate.findViewById(R.id.tvItemPrice)
                val tvItemAmount: TextView = billGenerate.findViewById(R.id.tvItemAmount)
                val txtTotalPrice: TextView = billGenerate.findViewById(R.id.txtTotalPrice)
                val txtItemTaxRate: TextView = billGenerate.findViewById(R.id.txtItemTaxRate)
                val txtItemTotalTax: TextView = billGenerate.findViewById(R.id.txtItemTotalTax)
                val txtItemBalanceDue: TextView = billGenerate.findViewById(R.id.txtItemBalanceDue)
                // The header shows the order id. The company block is fixed text, and only the
                // phone number is read from preferences.
                txtItemInvoice.setText("Order Id : " + items[position].orderId)
                txtItemCompanyName.setText("Example Trading Co")
                txtItemEmail.setText("contact@samplestore.example")
                txtItemAddress1.setText("Unit 1, Sample Plaza,")
                txtItemAddress2.setText("Main Street, Sampletown, Exampleland")
                txtItemPhone.text = "Phone No : " + MyPreference.getAppPrefString("KEY_ContactPhone")
                textUserDetails.setText("")
                tvItemDescription.text = items[position].model
                // Quantity, unit price, line amount and total all come straight from the pojo.
                // Price and amount both use amount, so an amount of "499" appears in three places.
                tvItemQty.text = items[position].quantity
                tvItemPrice.text = items[position].amount
                tvItemAmount.text = items[position].amount
                txtTotalPrice.text = "Total Amount : " + items[position].amount
                // The invoice image always uses getDomainCommonHappyGift plus "uploads/Order/",
                // whatever the item type, unlike the row thumbnail.
                Glide.with(context)
                    .load(MyApplication.getDomainCommonHappyGift() + "uploads/Order/" + items[position].previewImage)
                    .into(ivItemImage)



                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread inside a click. The runnable runs after 2000 ms.
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        // This guard dismisses the spinner only if it is still on screen when the
                        // runnable starts.
                        if (progressDoalog != null && progressDoalog.isShowing) {
                            progressDoalog.dismiss()
                        }

                        // Create a PDF file from the invoice view (three pages of it)
                        PdfGenerator.getBuilder()
                            .setContext(context)
                            .fromViewSource()
                            .fromView(billGenerate, billGenerate, billGenerate)
                            .setFileName("SampleStore_invoice" + items[position].orderId)
                            .setFolderNameOrPath("SampleStore")
                            .openPDAfterGeneration(true)
                            .build(object : PdfGeneratorListener() {
                                // Failure and success are passed to the base listener unchanged.
                                override fun onFailure(failureResponse: FailureResponse) {
                                    super.onFailure(failureResponse)
                                }

                                // Every log line from the generator gets the "pdf_log ==> " prefix
                                // before it reaches the base listener.
                                override fun showLog(log: String?) {
                                    super.showLog("pdf_log ==> $log")
                                }

                                override fun onSuccess(response: SuccessResponse) {
                                    super.onSuccess(response)
                                }

                                // The end of generation is only logged under the tag "onFinished";
                                // the spinner was already dismissed before the build began.
                                override fun onFinishPDFGeneration() {
                                    Log.d("onFinished", "onFinished")
                                }

                                override fun onStartPDFGeneration() {
                                    /*nothing to do*/
                                }
                            })
                    }
                }, 2000)
            }
        })
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" date into "dd-MM-yyyy hh:mm a".
     * @return the formatted date, or an empty string if the input can't be parsed
     */
    fun formatdate(inputDate: String): String {
        // Both formats use the default locale and time zone; the input hour is HH (0-23), the
        // output's hh (1-12) with AM or PM. Only ParseException is caught.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Because the output uses a 12-hour clock, an input time of 13:05:00 comes out as 01:05
        // PM.
        val simpleDateFormat1 = SimpleDateFormat("dd-MM-yyyy hh:mm a")
        // This stays empty unless parsing and formatting both succeed.
        var date: String = ""
        try {
            val d1 = simpleDateFormat.parse(inputDate)
            date = simpleDateFormat1.format(d1)
        } catch (e: ParseException) {
            // unparsable input yields an empty string
        }
        return date
    }

    /**
     * Html.fromHtml with FROM_HTML_MODE_COMPACT needs API 24 or later. It separates block-level
     * elements with single line breaks, and the styled result replaces the TextView's text.
     */
    fun setHtmlText(textview: TextView, message: String) {
        textview.setText(
            Html.fromHtml(
                message,
                Html.FROM_HTML_MODE_COMPACT
            )
        )
    }

    /**
     * There is one row per pojo, and an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds every child-view reference for one inflated row so that each bind can reuse them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clTracker = view.findViewById<ConstraintLayout>(R.id.clTracker)
        val linearTrack = view.findViewById<LinearLayout>(R.id.linearTrack)
        val txtItemName = view.findViewById<TextView>(R.id.txtItemName)
        val txtOrderId = view.findViewById<TextView>(R.id.txtOrderId)
        val printed = view.findViewById<TextView>(R.id.printed)
        val imgItem = view.findViewById<ImageView>(R.id.imgItem)
        val tvTrack = view.findViewById<CardView>(R.id.tvTrack)
        val tvSize = view.findViewById<TextView>(R.id.tvSize)

        val ivPrinted = view.findViewById<ImageView>(R.id.ivPrinted)
        val vPrinted = view.findViewById<View>(R.id.vPrinted)
        val ivShipped = view.findViewById<ImageView>(R.id.ivShipped)
        val vShipped = view.findViewById<View>(R.id.vShipped)
        val ivDelivered = view.findViewById<ImageView>(R.id.ivDelivered)
        val vDelivered = view.findViewById<View>(R.id.vDelivered)

        val tvTrackingId = view.findViewById<TextView>(R.id.tvTrackingId)
        val txtTrackingLink = view.findViewById<TextView>(R.id.txtTrackingLink)
        val tvShippedVIA = view.findViewById<TextView>(R.id.tvShippedVIA)
        val tvInvoice = view.findViewById<TextView>(R.id.tvInvoice)
    }

    interface CalculatePrice {
        fun qtyChange()
    }

}
