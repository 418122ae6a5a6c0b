/*
 * Shows a list of orders as cards, each labelled with its order ID and a fixed icon, and handles a
 * tap on a card in one of two ways. When a MyCallBack is supplied, the tap only forwards the order
 * ID to it. Otherwise the order's status, tracking ID and shippedVIA fields decide between an
 * information dialog and opening MyOrderTrackingActivity. No extra is put on that Intent; the
 * tracking address is stored under the KEY_TRACK preference just before the activity starts.
 */
package com.braririo.module.help

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.myorder.MyOrderPojo
import com.braririo.module.myorder.MyOrderTrackingActivity
import com.renlatia.R

/**
 * itemss is indexed by position both when binding and inside the click listener, so its size must
 * match what the adapter was last told.
 */
class HelpOrderLisAdapter(
    val itemss: List<MyOrderPojo>,
    val context: Context,
    val myCallBack: MyCallBack? = null
) :
    RecyclerView.Adapter<HelpOrderLisAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mainCard: CardView = itemView.findViewById(R.id.mainCard)
        val tvItemName: TextView = itemView.findViewById(R.id.tvItemName)
        val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HelpOrderLisAdapter.ViewHolder {
        val v: View =
            LayoutInflater.from(context)
                .inflate(R.layout.child_help_all_orders, parent, false)
        return ViewHolder(v)
    }

    /**
     * Callers implement this to receive the tapped order's ID instead of the built-in dialogs and
     * tracking navigation.
     */
    interface MyCallBack {
        fun onItemSelect(id: String?)
    }

    override fun onBindViewHolder(holder: HelpOrderLisAdapter.ViewHolder, position: Int) {


        val pojo = itemss[position]

        // Kotlin string concatenation is used here, so orderID 1042 gives "<orderId text>: #1042",
        // and a null orderID prints as "null".
        holder.tvItemName.text = context.getString(R.string.orderId) + ": #" + pojo.orderID
        // The thumbnail is always the launcher icon, never an image taken from the order.
        Glide.with(context).load(R.drawable.ic_launcher_round).into(holder.ivThumb)

        holder.mainCard.setOnClickListener {

            // Reads the item again at click time, using the position captured when this card was
            // bound.
            val pojo = itemss[position]

            if (myCallBack != null) {
                // If orderID is null the callback is not invoked at all, and no dialog or
                // navigation happens either.
                pojo.orderID?.let { myCallBack.onItemSelect(it) }
            } else {
                // Status "0" shows an under-process dialog; both click handlers are empty, so
                // closing it does nothing more.
                if (pojo.status == "0") {

                    CommonMethods.showCommonDialog(
                        this.context, "",
                        context.getString(R.string.your_cover_under_process),
                        context.getString(R.string.got_it),
                        "",
                        object :
                            CommonMethods.Companion.MyDialogClick {
                            override fun onPositiveClick() {

                            }

                            override fun onNegativeClick() {

                            }
                        })
                }
                else if (pojo.status == "1" && pojo.trackingID?.trim().isNullOrEmpty()) {

                    // Status "1" with a null, empty or whitespace-only tracking ID shows this
                    // message instead of tracking.
                    CommonMethods.showCommonDialog(
                        this.context, "",
                        context.resources.getString(R.string.wohoo),
                        context.resources.getString(R.string.got_it),
                        "",
                        object :
                            CommonMethods.Companion.MyDialogClick {
                            override fun onPositiveClick() {

                            }

                            override fun onNegativeClick() {

                            }
                        })
                }

                else if (pojo.status == "1" && pojo.trackingID!!.trim().isNotEmpty()) {

                    // The trimmed shippedVIA value picks one of three tracking address formats.
                    // Any other value, including null, does nothing on tap, and so does any status
                    // other than "0" or "1".
                    if (pojo.shippedVIA?.trim() == "India Post") {
                        // The tracking ID is inserted untrimmed, although it was trimmed for the
                        // blank check above.
                        MyPreference.writeSharedPreferences(
                            "KEY_TRACK",
                            "https://www.trackingmore.com/india-post-tracking.html?number=${pojo.trackingID}"
                        )
                        context.startActivity(
                            Intent(
                                context,
                                MyOrderTrackingActivity::class.java
                            )
                        )
                    } else if (pojo.shippedVIA?.trim() == "DTDC") {
                        MyPreference.writeSharedPreferences(
                            "KEY_TRACK",
                            "https://track.aftership.com/dtdc/${pojo.trackingID}"
                        )
                        context.startActivity(
                            Intent(
                                context,
                                MyOrderTrackingActivity::class.java
                            )
                        )
                    } else if (pojo.shippedVIA?.trim() == "Mahavir") {
                        MyPreference.writeSharedPreferences(
                            "KEY_TRACK",
                            "http://www.shreemahavircourier.com/Frm_DocTrack.aspx?docno=${pojo.trackingID}"
                        )
                        context.startActivity(
                            Intent(
                                context,
                                MyOrderTrackingActivity::class.java
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * The count comes straight from itemss, so an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return itemss.size
    }

}
