/*
 * Binds a list of cart entries to RecyclerView rows, picking each row's name text and image source
 * from the entry's item type, and wires row buttons for image preview, quantity change and
 * deletion. Quantity and server-side delete actions call ApiCall, observe the returned LiveData
 * with the hosting CartActivityNew as lifecycle owner, and change the shared items list only after
 * the response contains the expected success phrase. Each change then refreshes the whole adapter
 * and calls calculatePrice so the host can recompute totals. The context must be a CartActivityNew
 * for these actions, since progress is shown and hidden through it.
 */
package com.braririo.module.cart.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.cart.CartPojo
import com.braririo.module.tshirt.TshirtListActivity.Companion.TshirtPojo
import com.braririo.network.ApiCall
import com.renlatia.R
import com.stfalcon.imageviewer.StfalconImageViewer

import java.util.ArrayList

/**
 * The adapter edits the caller's items list in place, so the host sees quantity changes and
 * removals in the same list object it passed in.
 */
class CartAdapter(val context: Context, val items: ArrayList<CartPojo>) :
    RecyclerView.Adapter<CartAdapter.ViewHolder>() {
    /**
     * Optional host callback fired after every successful quantity change or removal; when null
     * the list and rows still update but nothing is told to recompute totals.
     */
    var calculatePrice: CalculatePrice? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // parent still gives the row its layout params.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.activity_cart_list_child_item_new, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every listener set here captures this bind-time position and reads items[position] again
     * when clicked, so a rebind is needed after the list shifts.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.txtPrice?.let {
            it.text = context.getString(R.string.price) + " " + items[position].amount
        }
        // Size is shown only when it is non-null and not blank after trimming characters up to
        // space, so "  " hides the field; GONE also removes its space.
        if (items[position].size != null && items[position].size?.trim { it <= ' ' } != "") {
            viewHolder.txtSize.visibility = View.VISIBLE
            viewHolder.txtSize.text = context.getString(R.string.size) + " " + items[position].size
        } else {
            viewHolder.txtSize.visibility = View.GONE
        }
        viewHolder.txtQty?.let {
            it.text = items[position].getQuantity().toString()
        }
        viewHolder.txtTotal?.let {
            // Line total is amount converted with toInt() times quantity, e.g. amount 299 and
            // quantity 2 give the rupee sign followed by 598.
            it.text = context.resources.getString(R.string.total_cart) + ": \u20B9 " +
                    items[position].amount.toInt() * items[position].getQuantity()
        }


        // Item type picks the name text and image source; the two pop-socket types show the app
        // launcher icon instead of a product image, and only PopSocketSingle hides linearLayout.
        if (items[position].item == "PopSocketSingle") {
            viewHolder.txtItemName?.setText(items[position].model)
            viewHolder.linearLayout.visibility = View.GONE
            Glide.with(context)
                .load(R.drawable.ic_launcher_round)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)
        } else if (items[position].item == "PopSocket") {
            viewHolder.txtItemName?.text = "PopSocket Combo of 3pcs"
            viewHolder.linearLayout.visibility = View.VISIBLE
            Glide.with(context)
                .load(R.drawable.ic_launcher_round)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)
        } else if (items[position].item == "TS_REDY") {
            // tsData holds a JSON string that Gson parses into TshirtPojo on each bind; Gson
            // throws a JsonSyntaxException if that string is not valid JSON.
            val tshirtPojo: TshirtPojo = Gson().fromJson(
                items[position].tsData,
                object : TypeToken<TshirtPojo>() {}.type
            )
            // E.g. model "Classic", ColorName "Red" and Size "M" give "Classic (Red, Size : M)".
            viewHolder.txtItemName?.text = items[position].model + " (" + tshirtPojo.ColorName + ", Size : " + tshirtPojo.Size + ")"
            viewHolder.linearLayout.visibility = View.VISIBLE
            Glide.with(context)
                .load(tshirtPojo.Url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)
        } else if (items[position].item == "TS_CUST") {
            val tshirtPojo: TshirtPojo = Gson().fromJson(
                items[position].tsData,
                object : TypeToken<TshirtPojo>() {}.type
            )
            viewHolder.txtItemName?.text = items[position].model + " (" + tshirtPojo.ColorName + ", Size : " + tshirtPojo.Size + ")"
            viewHolder.linearLayout.visibility = View.VISIBLE
            // Custom t-shirt previews are fetched from a path under getDomainCommon(), with
            // previewImage as the file name.
            Glide.with(context)
                .load(MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + items[position].previewImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)

        } else if (items[position].item == "MP") {
            viewHolder.txtItemName?.text = items[position].model
            viewHolder.linearLayout.visibility = View.VISIBLE
            // Marketplace entries build their URL from getDomain() rather than getDomainCommon().
            Glide.with(context)
                .load(MyApplication.getDomain() + "Marketplace/images/" + items[position].previewImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)
        } else {
            viewHolder.txtItemName?.text = items[position].model
            viewHolder.linearLayout.visibility = View.VISIBLE
            // Any other item type treats previewImage as a full URL or path that Glide can load
            // directly.
            Glide.with(context)
                .load(items[position].previewImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgItem)

        }

        // Tapping the image opens a full-screen viewer; the URL is rebuilt with the same rules as
        // the bind branches so the preview matches the thumbnail, and pop-socket entries do
        // nothing.
        viewHolder.imgItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (items[position].item == "PopSocketSingle" || items[position].item == "PopSocket") {

                } else {
                    var img: String? = null
                    if (items[position].item == "TS_REDY") {
                        val tshirtPojo: TshirtPojo = Gson().fromJson(
                            items[position].tsData,
                            object : TypeToken<TshirtPojo>() {}.type
                        )
                        img = tshirtPojo.Url
                    } else if (items[position].item == "TS_CUST") {
                        img =
                            MyApplication.getDomainCommon() + "WebServices/MobileApp/PreviewImagesTS/" + items[position].previewImage
                    } else if (items[position].item == "MP") {
                        img =
                            MyApplication.getDomain() + "Marketplace/images/" + items[position].previewImage
                    } else {
                        img = items[position].previewImage
                    }


                    // The viewer receives a single-image array, loads it with Glide, and animates
                    // from the row's thumbnail.
                    StfalconImageViewer.Builder<String>(
                        context,
                        arrayOf(img)
                    ) { view, image ->
                        Glide.with(context).load(image).into(view)
                    }
                        .withTransitionFrom(viewHolder.imgItem)
                        .show()
                }
            }
        })

        viewHolder.imgQtyMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // New quantity is derived from the current value, and no request is sent unless it
                // stays at least 1, so tapping minus at quantity 1 does nothing; removal goes
                // through the delete button.
                val quantity = items[position].getQuantity() - 1
                if (quantity > 0) {
                    if (context != null) {
                        (context as CartActivityNew).showProgress()
                        // The request carries the new quantity and the unit amount as strings; the
                        // local quantity is untouched until the server confirms.
                        val data = ApiCall.getInstance()
                            .updateCart(
                                items[position].cartId,
                                quantity.toString(),
                                items[position].amount.toString()
                            )
                        if (context != null) {
                            // Observing with the activity as LifecycleOwner delivers the response
                            // only while the activity is at least started.
                            data.observe(
                                context,
                                object : Observer<String> {
                                    override fun onChanged(response: String?) {
                                        context.hideProgress()
                                        // A null or empty response only hides progress and leaves
                                        // quantity and totals unchanged.
                                        if (response == null || response.length == 0) {
                                        } else {
                                            // Success is recognised by a case-insensitive
                                            // substring match on the response text, not by a
                                            // status code.
                                            if (response.lowercase()
                                                    .contains("Cart updated successfully".lowercase())
                                            ) {
                                                // decreaseQty() steps the stored value rather than
                                                // assigning the computed quantity, so the two agree
                                                // only if the quantity did not change in between.
                                                items[position].decreaseQty()
                                                // Rebinding every row refreshes this row's quantity
                                                // and total and also refreshes the positions
                                                // captured by all listeners.
                                                notifyDataSetChanged()
                                                calculatePrice?.qtyChange()
                                            }
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        })

        viewHolder.imgQtyPlus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Plus has no upper limit in this adapter; any cap would have to come from the
                // server or elsewhere.
                val quantity = items[position].getQuantity() + 1
                if (context != null) {
                    (context as CartActivityNew).showProgress()
                    val data = ApiCall.getInstance()
                        .updateCart(
                            items[position].cartId,
                            quantity.toString(),
                            items[position].amount.toString()
                        )
                    if (context != null) {
                        data.observe(
                            context,
                            object : Observer<String> {
                                override fun onChanged(response: String?) {
                                    context.hideProgress()
                                    if (response == null || response.length == 0) {
                                    } else {
                                        if (response.lowercase()
                                                .contains("Cart updated successfully".lowercase())
                                        ) {
                                            items[position].increaseQty()
                                            notifyDataSetChanged()
                                            calculatePrice?.qtyChange()
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        })

        // Deletion first asks for confirmation through CommonMethods' dialog; only the positive
        // button acts.
        viewHolder.imgDelete.setOnClickListener {

            CommonMethods.showCommonDialog(
                context,
                context.resources.getString(R.string.confirm),
                context.getString(R.string.delete_conformation_msg),
                context.getString(R.string.delete),
                context.getString(R.string.no),
                object : CommonMethods.Companion.MyDialogClick {
                    override fun onPositiveClick() {
                        // Guards against a captured position that no longer indexes the list, e.g.
                        // after an earlier removal shortened it without a rebind.
                        if (position < 0 || position >= items.size) {
                            return
                        }

                        // PopSocketSingle entries are removed locally without a server call, and
                        // two stored pop-socket flags are cleared first.
                        if (items[position].item == "PopSocketSingle") {

                            MyPreference.writeSharedPreferencesBool("KEY_IS_POP_SOCKET_SHARED", false)
                            MyPreference.writeSharedPreferencesBool("KEY_IS_POP_SOCKET_ADDED", false)

                            items.removeAt(position)
                            notifyDataSetChanged()
                            calculatePrice?.qtyChange()
                        } else {
                            if (context != null) {
                                (context as CartActivityNew).showProgress()
                                // Other entries are deleted on the server by cartId converted to
                                // Int, and removed locally only after the response confirms it.
                                val data = ApiCall.getInstance()
                                    .deleteCart(items[position].cartId.toInt())
                                if (context != null) {
                                    data.observe(
                                        context,
                                        object : Observer<String> {
                                            override fun onChanged(response: String?) {
                                                context.hideProgress()
                                                if (response == null || response.length == 0) {
                                                } else {
                                                    if (response.lowercase()
                                                            .contains("Cart deleted successfully".lowercase())
                                                    ) {
                                                        // removeAt shifts every later entry down one index;
                                                        // the full refresh that follows rebinds rows so
                                                        // their listeners use the new positions.
                                                        items.removeAt(position)
                                                        notifyDataSetChanged()
                                                        calculatePrice?.qtyChange()
                                                    }
                                                }
                                            }
                                        })
                                }
                            }
                        }
                    }

                    override fun onNegativeClick() {

                    }
                })


        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A fun interface, so the host can assign calculatePrice with a lambda.
     */
    fun interface CalculatePrice {
        fun qtyChange()
    }

    /**
     * Looks up each row view once per holder; nullable fields are used with ?. so a missing view
     * is skipped, while a missing view behind a non-null field throws a NullPointerException when
     * the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtPrice: TextView? = itemView.findViewById(R.id.txtPrice)
        var txtSize: TextView = itemView.findViewById(R.id.txtSize)
        var txtQty: TextView? = itemView.findViewById(R.id.txtQty)
        var txtTotal: TextView? = itemView.findViewById(R.id.txtTotal)
        var txtItemName: TextView? = itemView.findViewById(R.id.txtItemName)
        var linearLayout: LinearLayout = itemView.findViewById(R.id.linearLayout)
        var imgItem: ImageView = itemView.findViewById(R.id.imgItem)
        var imgQtyMinus: ImageView = itemView.findViewById(R.id.imgQtyMinus)
        var imgQtyPlus: ImageView = itemView.findViewById(R.id.imgQtyPlus)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
    }
}
