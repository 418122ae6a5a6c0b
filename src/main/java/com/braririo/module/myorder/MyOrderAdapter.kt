/*
 * Binds a list of MyOrderPojo orders into RecyclerView rows. Each row shows the date and time, the
 * order id, a three-step progress tracker and several actions. onCreateViewHolder inflates the
 * row, and ViewHolder looks up its child views once. onBindViewHolder fills those views from
 * items[position] and attaches click listeners that capture that position. Tracking either
 * resolves a link through ApiCall or uses the stored link, then hands the id and link to
 * TrackWebViewActivity through fields on CommonMethods. The invoice action fills a separate bill
 * layout and passes it to PdfGenerator after a 2000 ms delay.
 */
package com.braririo.module.myorder

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.gkemon.XMLtoPDF.PdfGenerator
import com.gkemon.XMLtoPDF.PdfGeneratorListener
import com.gkemon.XMLtoPDF.model.FailureResponse
import com.gkemon.XMLtoPDF.model.SuccessResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.Courier
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.myorder.webview.TrackWebViewActivity
import com.braririo.network.ApiCall
import com.renlatia.R

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * items is read by index on every bind and again inside each click listener, so its contents
 * decide what every row shows and what every action acts on.
 */
class MyOrderAdapter(val context: Context, val items: List<MyOrderPojo>) : RecyclerView.Adapter<MyOrderAdapter.ViewHolder>() {
    var calculatePrice: CalculatePrice? = null

    /**
     * Single hook that the owner of calculatePrice implements; calculatePrice stays null until a
     * caller assigns it.
     */
    interface CalculatePrice {
        fun qtyChange()
    }

    /**
     * attachToRoot is false so the RecyclerView adds the row itself, while parent still supplies
     * the layout params used to inflate it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.activity_my_order_list_child_item_new_1,
                parent,
                false
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myOrderPojo: MyOrderPojo = items[position]
        // The order date is split on spaces, so a value shaped like "yyyy-MM-dd HH:mm:ss" gives
        // the date part at index 0 and the time part at index 1 for the two labels below.
        val date = items[position].orderDate?.split(" ");
        holder.tvDate.setText(context.resources.getString(R.string.date) + " : " + date?.get(0) )
        holder.tvTime.setText(context.resources.getString(R.string.time) + " : " + date?.get(1))
        holder.printed.setText(context.resources.getString(R.string.printed))
        // The track button shows only when both the link and the id are non-null and non-empty;
        // otherwise the progress tracker is shown instead.
        if (myOrderPojo.trackingLink != null && myOrderPojo.trackingLink != "" && myOrderPojo.trackingID != null && myOrderPojo.trackingID != "") {
            holder.clTracker.setVisibility(View.GONE)
            holder.linearTrack.setVisibility(View.VISIBLE)
        } else {
            holder.clTracker.setVisibility(View.VISIBLE)
            holder.linearTrack.setVisibility(View.GONE)
        }
        // Courier shipments get their link from the API first; any other shippedVIA value reuses
        // the stored trackingLink. In both paths the id and link are written to CommonMethods
        // before startActivity, because TrackWebViewActivity reads them from there.
        holder.linearTrack.setOnClickListener {
            if (items[position].shippedVIA.equals("Courier", ignoreCase = true)) {
                // The spinner cannot be dismissed by Back or by an outside touch, so it stays up
                // until the observer below dismisses it.
                val progressDoalog = ProgressDialog(context)
                progressDoalog.setMessage(context.getString(R.string.please_wait))
                progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDoalog.setCancelable(false)
                progressDoalog.setCanceledOnTouchOutside(false)
                progressDoalog.show()
                // observe needs a LifecycleOwner, so in this path the adapter's context must be
                // one or the cast fails. The observer then runs for each value the returned source
                // emits.
                ApiCall.getInstance().trackOrder(myOrderPojo.trackingID)
                    .observe(context as LifecycleOwner, Observer { productTrackingLink ->
                        if (progressDoalog != null && progressDoalog.isShowing) {
                            progressDoalog.dismiss()
                        }
                        // Errors arrive as text with an "error=>" prefix, matched
                        // case-insensitively by lowercasing first. The prefix is stripped and the
                        // rest is trimmed, so "Error=> not found" shows a toast reading "not
                        // found".
                        if (productTrackingLink.toLowerCase().contains("error=>")) {
                            Toast.makeText(context, productTrackingLink.replace("error=>", "", ignoreCase = true).trim(), Toast.LENGTH_SHORT).show()
                        } else {
                            CommonMethods.productTrackingId = myOrderPojo.trackingID
                            CommonMethods.productTrackingLink = productTrackingLink
                            Log.d("resonpose_url_final", productTrackingLink.toString())
                            context.startActivity(Intent(context, TrackWebViewActivity::class.java))
                        }
                    })
            } else {
                CommonMethods.productTrackingId = myOrderPojo.trackingID
                CommonMethods.productTrackingLink = myOrderPojo.trackingLink
                Log.d("resonpose_url_final", myOrderPojo.trackingLink)
                context.startActivity(Intent(context, TrackWebViewActivity::class.java))
            }
        }
        holder.imgItem.setOnClickListener(View.OnClickListener { })
        holder.tvTrack.setOnClickListener(View.OnClickListener {
            val gson = Gson()
            // The courier master list is a JSON array stored in preferences under
            // KEY_TRACKING_MASTER. The anonymous TypeToken keeps the generic List<Courier> type so
            // Gson builds Courier objects.
            val couriers = gson.fromJson<List<Courier>>(
                MyPreference.getAppPrefString("KEY_TRACKING_MASTER"),
                object : TypeToken<List<Courier>>() {

                }.type
            )
            for (courier in couriers) {
                // Names are compared after lowercasing and trimming, so " Courier " matches
                // "courier". Every matching entry writes its url plus the trackingID under
                // KEY_TRACK and starts MyOrderTrackingActivity, so duplicate names start it once
                // per match.
                if (courier.name != null && courier.name.toLowerCase().trim() == items[position].shippedVIA?.toLowerCase()?.trim()) {
                    MyPreference.writeSharedPreferences(
                        "KEY_TRACK",
                        courier.url + items[position].trackingID
                    )
                    context.startActivity(Intent(context, MyOrderTrackingActivity::class.java))
                }
            }
        })
        // Rows are recycled, so all three steps are reset to a blank circle with a grey line
        // before the status is checked. Without this, a reused row could keep ticks from an
        // earlier order.
        holder.ivPrinted.setImageResource(R.drawable.ic_blank_circle)
        holder.vPrinted.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
        holder.ivShipped.setImageResource(R.drawable.ic_blank_circle)
        holder.vShipped.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
        holder.ivDelivered.setImageResource(R.drawable.ic_blank_circle)
        holder.vDelivered.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
        // This runs after the tracking check above and sets clTracker again, so its final
        // visibility follows the status: hidden for cancelled orders and shown for all others.
        if (items[position].status.equals("Cancelled", ignoreCase = true)) {
            holder.tvCanceledOrder.setVisibility(View.VISIBLE)
            holder.clTracker.setVisibility(View.GONE)
        } else {
            holder.tvCanceledOrder.setVisibility(View.GONE)
            holder.clTracker.setVisibility(View.VISIBLE)
            // Delivered ticks all three steps, Delivery in Progress ticks the first two, and
            // Printing ticks only the first. Any other status keeps the blank reset from above.
            if (items[position].status.equals("Delivered", ignoreCase = true)) {
                holder.ivPrinted.setImageResource(R.drawable.ic_orange_tick)
                holder.vPrinted.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.ivShipped.setImageResource(R.drawable.ic_orange_tick)
                holder.vShipped.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.ivDelivered.setImageResource(R.drawable.ic_orange_tick)
                holder.vDelivered.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            } else if (items[position].status.equals("Delivery in Progress", ignoreCase = true)) {
                holder.ivPrinted.setImageResource(R.drawable.ic_orange_tick)
                holder.vPrinted.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.ivShipped.setImageResource(R.drawable.ic_orange_tick)
                holder.vShipped.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.ivDelivered.setImageResource(R.drawable.ic_blank_circle)
                holder.vDelivered.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
            } else if (items[position].status.equals("Printing", ignoreCase = true)) {
                holder.ivPrinted.setImageResource(R.drawable.ic_orange_tick)
                holder.vPrinted.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.ivShipped.setImageResource(R.drawable.ic_blank_circle)
                holder.vShipped.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
                holder.ivDelivered.setImageResource(R.drawable.ic_blank_circle)
                holder.vDelivered.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey))
            }
        }
        // These three views are hidden on every bind, whatever the order's data holds.
        holder.tvTrackingId.visibility = View.GONE
        holder.txtTrackingLink.visibility = View.GONE
        holder.tvShippedVIA.visibility = View.GONE
        holder.txtOrderId.setText("Order Id: #" + items.get(position).orderID.toString())
        // The bill layout is inflated with no parent, so it never joins the screen and is only
        // rendered by PdfGenerator. The spinner is the same non-cancellable kind used for
        // tracking.
        holder.tvInvoice.setOnClickListener(View.OnClickListener {
            val progressDoalog = ProgressDialog(context)
            progressDoalog.setMessage(context.getString(R.string.please_wait))
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDoalog.setCancelable(false)
            progressDoalog.setCanceledOnTouchOutside(false)
            progressDoalog.show()
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val content: View = inflater.inflate(R.layout.bill_generate, null)
            val imageView: ImageView = content.findViewById(R.id.ivItemImage)
            val txtItemNDate: TextView = content.findViewById(R.id.txtItemNDate)
            val txtItemInvoice: TextView = content.findViewById(R.id.txtItemInvoice)
            val txtCompnayName: TextView = content.findViewById(R.id.txtItemCompanyName)
            val txtCompanyEmailID: TextView = content.findViewById(R.id.txtItemEmail)
            val txtAddress1: TextView = content.findViewById(R.id.txtItemAddress1)
            val txtAddress2: TextView = content.findViewById(R.id.txtItemAddress2)
            val txtPhone: TextView = content.findViewById(R.id.txtItemPhone)
            val txtBillTo: TextView = content.findViewById(R.id.textUserDetails)
            val txtDescription: TextView = content.findViewById(R.id.tvItemDescription)
            val txtQty: TextView = content.findViewById(R.id.tvItemQty)
            val txtPrice: TextView = content.findViewById(R.id.tvItemPrice)
            val txtAmount: TextView = content.findViewById(R.id.tvItemAmount)
            val txtTotalAmount: TextView = content.findViewById(R.id.txtTotalPrice)
            val txtTaxRate: TextView = content.findViewById(R.id.txtItemTaxRate)
            val txtTotalTax: TextView = content.findViewById(R.id.txtItemTotalTax)
            val txtBalanceDue: TextView = content.findViewById(R.id.txtItemBalanceDue)
            // A null or empty date gives an empty label. Otherwise formatdate rewrites it, and a
            // parse failure there leaves only "Date : " followed by an empty string.
            if (items[position].orderDate != null && items[position].orderDate != "") {
                txtItemNDate.setText("Date : " + formatdate(items[position].orderDate))
            } else {
                txtItemNDate.setText("")
            }
            txtItemInvoice.setText("Order Id : " + items.get(position).orderID)
            txtCompnayName.setText("Sample Gift Shop")
            txtCompanyEmailID.setText("contact@shop.example")
            txtAddress1.setText("Shop 1, Sample Market,")
            txtAddress2.setText("Sample Road, Sample City, India")
            // The phone number comes from preferences under KEY_ContactPhone; the other shop lines
            // are fixed text.
            txtPhone.setText("Phone No : " + MyPreference.getAppPrefString("KEY_ContactPhone"))
            // The number is removed from the address, <br> tags become line breaks, and the number
            // is appended on its own line. For the address "A<br>B 98" with number "98", the steps
            // give "A<br>B", then "A\nB", and finally "A\nB\n Phone No : 98".
            txtBillTo.setText(
                items.get(position).deliveryAddress.trim()
                    .replace(items[position].number, "").trim()
                    .replace("<br>", "\n").trim() + "\n Phone No : " + items[position].number
            )
            // Price, line amount and total all show the same amount field, and quantity is shown
            // as stored.
            txtQty.setText(items.get(position).quantity)
            txtPrice.setText(items.get(position).amount)
            txtAmount.setText(items.get(position).amount)
            txtTotalAmount.setText("Total Amount : " + items.get(position).amount)
            // create a pdf page
            // The spinner stays up for 2000 ms, then it is dismissed just before PDF generation
            // starts.
            Handler().postDelayed({
                // Handler() was created inside a click listener on the UI thread, so this block
                // runs on that thread's looper, where dismissing a dialog is allowed.
                if (progressDoalog != null && progressDoalog.isShowing()) {
                    progressDoalog.dismiss()
                }
                // The same off-screen view is passed three times to fromView. The file name
                // appends orderID to a fixed prefix, and the PDF opens once it is written.
                PdfGenerator.getBuilder()
                    .setContext(context)
                    .fromViewSource()
                    .fromView(content, content, content)
                    .setFileName("RenlaTia_invoice" + items[position].orderID)
                    .setFolderNameOrPath("RenlaTia")
                    .openPDAfterGeneration(true)
                    .build(object : PdfGeneratorListener() {
                        // Failure and success are passed to the base listener unchanged.
                        override fun onFailure(failureResponse: FailureResponse) {
                            super.onFailure(failureResponse)
                        }

                        // Log lines get a "pdf_log ==> " prefix before reaching the base listener.
                        override fun showLog(message: String) {
                            super.showLog("pdf_log ==> $message")
                        }

                        override fun onSuccess(response: SuccessResponse) {
                            super.onSuccess(response)
                        }

                        override fun onFinishPDFGeneration() {
                            Log.d("onFinished", "onFinished")
                            /*When PDF generation is finished*/
                        }

                        override fun onStartPDFGeneration() {
                            /*When PDF generation begins to start*/
                        }
                    })
            }, 2000)
        })
        // A row tap opens the details screen, passing the order's id field (not orderID) as a
        // string extra under "order_id".
        holder.itemView.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, MyOrderDetailsActivity::class.java)
            intent.putExtra("order_id", items.get(position).id.toString())
            context.startActivity(intent)
        })
        holder.txtTrackingLink.setOnClickListener(View.OnClickListener {
            if (items.get(position).trackingLink != null && items.get(position).trackingLink != "") {
                if (!items.get(position).trackingLink.startsWith("https://") && !items.get(position).trackingLink.startsWith("http://")) {
                    Toast.makeText(context, "Invalid Url", Toast.LENGTH_SHORT).show()
                } else {
                    val uri: Uri = Uri.parse(items.get(position).trackingLink)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
            }
        })
    }

    fun formatdate(originalFormat: String?): String {
        // The input hour is HH (0-23); the output shows it as hh with AM or PM, so 14 prints as
        // "02:00 PM". Both formats use the default locale and time zone.
        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val outputFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a")
        var nd = ""
        // A ParseException is swallowed and nd stays empty, so callers get "" rather than an
        // exception for text that cannot be parsed.
        try {
            // parse(String) reads from the start and does not have to consume the whole string, so
            // text after the seconds field is ignored.
            val od = inputFormat.parse(originalFormat)
            nd = outputFormat.format(od)
        } catch (e: ParseException) {
        }
        return nd
    }

    /**
     * Renders Mytext as HTML in compact mode and sets the styled result on the given view.
     */
    fun setHtmlText(textView: TextView, Mytext: String?) {
        textView.text = Html.fromHtml(Mytext, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * One row per list element, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up each child view once per created row, so later binds reuse these references instead
     * of searching the tree again. findViewById returns null for any id that is not in the row
     * layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCanceledOrder = itemView.findViewById<TextView>(R.id.tvCanceledOrder)
        var clTracker = itemView.findViewById<ConstraintLayout>(R.id.clTracker)
        var linearTrack = itemView.findViewById<LinearLayout>(R.id.linearTrack)
        var txtItemName = itemView.findViewById<TextView>(R.id.txtItemName)
        var txtOrderId = itemView.findViewById<TextView>(R.id.txtOrderId)
        var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        var tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        var printed = itemView.findViewById<TextView>(R.id.printed)
        var imgItem = itemView.findViewById<ImageView>(R.id.imgItem)
        var tvTrack = itemView.findViewById<CardView>(R.id.tvTrack)

        var tvSize = itemView.findViewById<TextView>(R.id.tvSize)
        var ivPrinted = itemView.findViewById<ImageView>(R.id.ivPrinted)
        var vPrinted = itemView.findViewById<View>(R.id.vPrinted)
        var ivShipped = itemView.findViewById<ImageView>(R.id.ivShipped)
        var vShipped = itemView.findViewById<View>(R.id.vShipped)
        var ivDelivered = itemView.findViewById<ImageView>(R.id.ivDelivered)
        var vDelivered = itemView.findViewById<View>(R.id.vDelivered)
        var tvTrackingId = itemView.findViewById<TextView>(R.id.tvTrackingId)
        var txtTrackingLink = itemView.findViewById<TextView>(R.id.txtTrackingLink)
        var tvShippedVIA = itemView.findViewById<TextView>(R.id.tvShippedVIA)
        var tvInvoice = itemView.findViewById<TextView>(R.id.tvInvoice)
    }

}
