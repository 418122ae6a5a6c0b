/*
 * A cart line item whose fields are filled by Gson from JSON keys. Quantity is stored as a string,
 * but it is read and stepped as an integer. price starts at the cover price and changes only when
 * setPrice runs. setPrice chooses a price by item type: T-shirt items take a price stored in
 * preferences, chosen by model; "MP" items take the offerprice from the marketPlaceData JSON; all
 * other items take the cover price.
 */
package com.braririo.module.cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.braririo.common.GlobalConstant
import com.braririo.common.MyPreference
import org.json.JSONException
import org.json.JSONObject

class CartPojo {
    /**
     * Kept as the raw JSON string and parsed on every read or step. A non-numeric value throws
     * NumberFormatException, and reading it before Gson or setQuantity sets it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("Quantity")
    @Expose
    private lateinit var quantity: String
    @SerializedName("marketPlaceData")
    @Expose
     var marketPlaceData: String? = null
    @SerializedName("cartId")
    @Expose
     var cartId: String = ""
    @SerializedName("OrderDate")
    @Expose
     var orderDate: String? = null
    @SerializedName("keychain")
    @Expose
    private lateinit var keychain: String
    @SerializedName("Name")
    @Expose
     var name: String? = null
    @SerializedName("Amount")
    @Expose
     var amount: String = ""
    @SerializedName("Item")
    @Expose
     var item: String = ""
    @SerializedName("Number")
    @Expose
     var number: String? = null
    @SerializedName("OriginalImage")
    @Expose
     var originalImage: String? = null
    @SerializedName("PopSocket")
    @Expose
     var popSocket: String? = null
    @SerializedName("Size")
    @Expose
     var size: String? = null
    @SerializedName("OrderID")
    @Expose
     var orderID: String? = null
    @SerializedName("TsData")
    @Expose
     var tsData: String? = null
    @SerializedName("Model")
    @Expose
     var model: String? = null
    @SerializedName("PreviewImage")
    @Expose
     var previewImage: String? = null

    fun getQuantity(): Int {
        return Integer.parseInt(quantity)
    }

    fun setQuantity(quantity: Int) {
        this.quantity = quantity.toString()
    }


    fun increaseQty() {
        quantity=( quantity.toInt()+1) .toString()
    }

    /**
     * Never goes below 1: "3" becomes "2", and "1" stays "1".
     */
    fun decreaseQty() {
        if ( quantity.toInt() > 1)
            quantity=( quantity.toInt()-1) .toString()

    }

     var price: Int = GlobalConstant.COVER_PRICE

    fun setPrice() {

        if (item!! == "TS_REDY" || item == "TS_CUST") {
            // A model containing "Collarless" gets the normal price, and every other T-shirt model
            // gets the collar price. A null model throws at the !! check.
            if (model!!.contains("Collarless")) {
                price=(MyPreference.getAppPrefString("KEY_TSHIRT_NORMAL_PRICE").toInt())
            } else
                price=(MyPreference.getAppPrefString("KEY_TSHIRT_COLLAR_PRICE").toInt())

        } else if (item == "MP") {
            var offerprice: String? = null
            try {
                // A bad JSON string is only logged and leaves offerprice null, and a missing key
                // makes optString return an empty string. In both cases the parseInt below throws
                // NumberFormatException.
                val jsonObject: JSONObject = JSONObject(marketPlaceData)
                offerprice = jsonObject.optString("offerprice")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            price=(Integer.parseInt(offerprice))
        } else
            price=(GlobalConstant.COVER_PRICE)
    }

}
