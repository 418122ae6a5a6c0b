/*
 * Wraps each backend request the app makes in a method that returns a LiveData for the caller to
 * observe. Each method checks connectivity, builds the request from its arguments and stored
 * preferences, and enqueues it on the shared Retrofit service. Later it publishes one parsed value
 * from the callback. Most endpoints sit under MyApplication's gift domain. Registration and
 * checksum use the common domain, and the marketplace uses the base domain. Stored preferences
 * such as the phone number and the address fields are read at call time, so they must be saved
 * before the matching request runs.
 */
package com.braririo.network

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.ComonConfigRes
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartPojo
import com.braririo.module.cart.OrderIdFromRazorPayRes
import com.braririo.module.cart.PaytmChecksumRes
import com.braririo.module.cart.pojo.OrderIdFromRazorPayReq
import com.braririo.module.coupleTshirt.AccessoriesPojo
import com.braririo.module.covereditor.StickerPojoMain
import com.braririo.module.home.HomeCategoryPojo
import com.braririo.module.login.LoginPojo
import com.braririo.module.login.MyProfileRes
import com.braririo.module.login.PostalCodeRes
import com.braririo.module.preparedmobilelist.WallpaperCategoryRes
import com.braririo.module.productlist.CoupleTshirtPojo
import com.braririo.module.productlist.ProductCategoryPojo
import com.priverex.json.pojo.getjson.ThemeMainPojo
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields of its own. Every request method creates a fresh MutableLiveData, so each call
 * yields its own stream and two calls never share a result. When connectivity is missing, most
 * methods only show a toast and leave their LiveData with no value. The catalogue, config,
 * sticker, theme, marketplace and wallpaper methods also publish null at once. Observers of the
 * first kind must not wait for an answer when offline.
 */
class ApiCall {

    /**
     * Picks the model list file from the shared cover type and fetches it as raw text. Glass, null
     * and any unrecognised type all load the glass list. Only a case-insensitive match on Printed
     * selects the printed list, so "printed" and "PRINTED" behave alike. The body text is saved
     * under the model master preference key before the LiveData is set, so code that reads that
     * preference once the observer fires finds the latest list.
     */
    fun getAllCompanyModels(): LiveData<ResponseBody?> {
        val customerMobile_MutableLiveData = MutableLiveData<ResponseBody?>()

        // Every request method starts with this connectivity check. Its else branch shows the same
        // long "No Internet" toast on the application context, so it works without an activity.
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // This default stays in place when the cover type is null or matches neither branch
            // below.
            var allFileName = "AllGlassModels.txt"
            if (CommonMethods.mobileCoverType != null && CommonMethods.mobileCoverType
                    .equals("Glass", ignoreCase = true)
            ) {
                allFileName = "AllGlassModels.txt"
            } else if (CommonMethods.mobileCoverType != null && CommonMethods.mobileCoverType
                    .equals("Printed", ignoreCase = true)
            ) {
                allFileName = "AllPrintedModels.txt"
            }

            Log.e("loaded mob Cov type => ", CommonMethods.mobileCoverType)
            Log.e("loaded cover file => ", MyApplication.getDomainCommonHappyGift() + allFileName)
            // The full address is built here from the gift domain and the chosen file name.
            // Changing the file name is therefore enough to point at another list.
            iRetrofitService.getCompanyModel(MyApplication.getDomainCommonHappyGift() + allFileName)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Reading the body text sits inside try, so an IOException while streaming
                        // only skips the preference write. The LiveData is still set afterwards.
                        try {
                            var s = response.body().string()
                            Log.e("allcomapny => ", s)
                            MyPreference.writeSharedPreferences("KEY_ALL_MODEL_MASTER", s)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // Publishes the body object itself, not the text read above.
                        customerMobile_MutableLiveData.setValue(if ((response != null)) response.body() else null)
                    }

                    // On a transport failure observers receive null, the same value they get for a
                    // missing body.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        customerMobile_MutableLiveData.setValue(null)
                    }
                })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return customerMobile_MutableLiveData
    }

    /**
     * Lists the orders for the stored phone number, which is sent as a plain-text body. The reply
     * is parsed as a JSON object. Only when its status equals "200" is the data array handed on,
     * re-serialised as JSON text for the caller to decode. Any other status, a missing key,
     * malformed JSON or a read error all end in null. Null is therefore the one signal for both
     * "no orders" and "no answer".
     */
    fun getOrdersFromNo(): LiveData<String> {
        val customerMobile_MutableLiveData = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // Reads KEY_NUMBER at call time, so the number must be stored before orders are
            // requested.
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                MyPreference.getAppPrefString("KEY_NUMBER")
            )
            iRetrofitService.getOrdersNew(
                MyApplication.getDomainCommonHappyGift() + "api/getOrderListV2",
                requestBody
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("message")
                        val status = jsonObject.getString("status")
                        // Status is compared as text. org.json's getString converts numbers, so
                        // {"status":200} also yields "200" and matches.
                        if (status != null && status.toString().equals("200", ignoreCase = true)) {
                            val jsonArray = jsonObject.getJSONArray("data")
                            Log.d("Response_order 1 =>", jsonArray.toString())
                            Log.d("Response_order 2 =>", Gson().toJson(jsonArray))
                            // jsonArray.toString() gives compact JSON text such as [{"id":1}],
                            // which the observer decodes itself.
                            customerMobile_MutableLiveData.setValue(if ((jsonArray.toString() != null)) jsonArray.toString() else null)
                        } else {
                            customerMobile_MutableLiveData.setValue(null)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customerMobile_MutableLiveData.setValue(null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        customerMobile_MutableLiveData.setValue(null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    customerMobile_MutableLiveData.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return customerMobile_MutableLiveData
    }

    /**
     * Fetches one order's details by sending the order id as a plain-text body. It uses the same
     * status check as getOrdersFromNo. A "200" status publishes the data array as JSON text. Any
     * other status, a parse error or a read error publishes null.
     */
    fun getOrdersDetails(orderId: String?): LiveData<String> {
        val customerMobile_MutableLiveData = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // A null orderId is passed straight to RequestBody.create; nothing here checks it
            // first.
            val requestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                orderId
            )
            iRetrofitService.getOrdersDetails(
                MyApplication.getDomainCommonHappyGift() + "api/getOrderDetails",
                requestBody
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("message")
                        val status = jsonObject.getString("status")
                        if (status != null && status.toString().equals("200", ignoreCase = true)) {
                            val jsonArray = jsonObject.getJSONArray("data")
                            Log.d("Response_order 1 =>", jsonArray.toString())
                            Log.d("Response_order 2 =>", Gson().toJson(jsonArray))
                            customerMobile_MutableLiveData.setValue(if ((jsonArray.toString() != null)) jsonArray.toString() else null)
                        } else {
                            customerMobile_MutableLiveData.setValue(null)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        customerMobile_MutableLiveData.setValue(null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        customerMobile_MutableLiveData.setValue(null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    customerMobile_MutableLiveData.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return customerMobile_MutableLiveData
    }

    /**
     * Form-encodes a value with UTF-8 so it can sit inside a query string. Spaces become +, and
     * reserved characters are percent-escaped: "12 Main & Co" becomes "12+Main+%26+Co". It returns
     * null only if the charset name is rejected, and every Java platform must support UTF-8.
     */
    fun getEncodedString(inPut: String): String? {
        return try {
            URLEncoder.encode(inPut, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads a stored preference and encodes it for use as a query value. registerUser builds its
     * URL from these.
     */
    fun getMyPrefranceEncoded(keyString: String): String? {
        return getEncodedString(MyPreference.getAppPrefString(keyString))
    }

    /**
     * Returns the stored value unencoded. The multipart-style methods below use it because their
     * values travel as separate text bodies, not inside a URL.
     */
    fun getMyPrefranceAddress(keyString: String): String? {
        return MyPreference.getAppPrefString(keyString)
    }

    /**
     * Registers the user by putting the stored name, number and every address field into the query
     * string of a URL on the common domain. Each value is encoded first, so "Flat 4, A&B Road"
     * arrives as Flat+4%2C+A%26B+Road and cannot split into extra parameters. A null from encoding
     * would enter the URL as the text null through string concatenation. The raw response body is
     * published without parsing.
     */
    fun registerUser(): LiveData<ResponseBody?> {
        val customerMobile_MutableLiveData = MutableLiveData<ResponseBody?>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val updatedName = getMyPrefranceEncoded("KEY_NAME")
            val number = getMyPrefranceEncoded("KEY_NUMBER")
            val addressName = getMyPrefranceEncoded("KEY_ADDRESS_NAME")
            val addressNumber = getMyPrefranceEncoded("KEY_ADDRESS_NUMBER")
            val street = getMyPrefranceEncoded("KEY_STREET")
            val landmark = getMyPrefranceEncoded("KEY_LANDMARK")
            val city = getMyPrefranceEncoded("KEY_CITY")
            val district = getMyPrefranceEncoded("KEY_DISTRICT")
            val state = getMyPrefranceEncoded("KEY_STATE")
            val pincode = getMyPrefranceEncoded("KEY_PINCODE")
            val house = getMyPrefranceEncoded("KEY_HOUSE")

            // Names and values are joined with & and =. Every value must stay encoded here, or a
            // stray & in an address field would start a new parameter.
            iRetrofitService.registerUser(
                MyApplication.getDomainCommon() + "WebServices/MobileApp/Register.php?Name=" + updatedName
                        + "&Number=" + number + "&AddressName=" + addressName + "&AddressNumber=" + addressNumber
                        + "&Street=" + street + "&Landmark=" + landmark + "&City=" + city
                        + "&District=" + district + "&State=" + state + "&Pincode=" + pincode + "&House=" + house
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    customerMobile_MutableLiveData.setValue(if (response != null) response.body() else null)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    customerMobile_MutableLiveData.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return customerMobile_MutableLiveData
    }

    /**
     * Signs in by sending three plain-text parts: the stored phone number, the current push token
     * from CommonMethods, and the OTP the user typed. All three are the same RequestBody type, so
     * their order must follow loginPhoneNumber's parameters; a swap would still compile. Retrofit
     * decodes the reply into LoginPojo, which is published as is, or null on failure.
     */
    fun loginUser(otp: String): LiveData<LoginPojo> {
        val customerMobile_MutableLiveData = MutableLiveData<LoginPojo>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // Raw value, not URL-encoded, because it travels as a request body.
            val number = getMyPrefranceAddress("KEY_NUMBER")
            val fcmToken = CommonMethods.fcmToken
            Log.e("fcm token send => ", CommonMethods.fcmToken.toString())
            val requestBodyNumber = RequestBody.create(MediaType.parse("text/plain"), number)
            val requestBodyFcm = RequestBody.create(MediaType.parse("text/plain"), fcmToken)
            val requestBodyOtp = RequestBody.create(MediaType.parse("text/plain"), otp)
            iRetrofitService.loginPhoneNumber(
                MyApplication.getDomainCommonHappyGift() + "api/signin",
                requestBodyNumber, requestBodyFcm, requestBodyOtp
            ).enqueue(object : Callback<LoginPojo> {
                override fun onResponse(
                    call: Call<LoginPojo>,
                    response: Response<LoginPojo>
                ) {
                    customerMobile_MutableLiveData.setValue(if (response != null) response.body() else null)
                }

                override fun onFailure(call: Call<LoginPojo>, t: Throwable) {
                    customerMobile_MutableLiveData.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return customerMobile_MutableLiveData
    }

    /**
     * Posts the stored phone number to the send-OTP path and publishes the raw reply text. The
     * text starts as a single space. If reading throws, for example because there is no body, the
     * observer receives " " instead of null. Callers should treat blank text as "no data".
     */
    fun getUserDetail(): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()


            val requestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                MyPreference.getAppPrefString("KEY_NUMBER")
            )
            iRetrofitService.getProfileDetails(
                MyApplication.getDomainCommonHappyGift() + "api/sendOtp",
                requestBody
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var s = " "
                    try {
                        s = response.body().string()
                        Log.d("RESOSKLS", s)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Because response is non-null inside onResponse, this publishes s: the reply
                    // text, or the single-space placeholder if reading failed.
                    result.setValue(if (response != null) s else null)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Creates a payment gateway order for the given amount and publishes the decoded order
     * response, or null. The amount is copied unchanged into the request object, so the caller
     * must already give it in the smallest currency unit. For example, 499.50 rupees is passed as
     * 49950. The two values used to build the URL are read from preferences at call time, so they
     * must be stored before checkout starts.
     */
    fun getOrderIdFromRazorPay(priceInPaisa: Long): LiveData<OrderIdFromRazorPayRes> {
        val result = MutableLiveData<OrderIdFromRazorPayRes>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val orderIdFromRazorPayReq = OrderIdFromRazorPayReq()
            orderIdFromRazorPayReq.amount = priceInPaisa
            val iRetrofitService = WebService.getInstance().getService()
            val key = MyPreference.getAppPrefString("KEY_RZP_KEY")
            val secret = MyPreference.getAppPrefString("KEY_RZP_SECRET")
            var url: String = "https://" + key + ":" + secret + "@api.razorpay.com/v1/orders"
            iRetrofitService.getOrderIdFromRazorPay(
                url, orderIdFromRazorPayReq
            ).enqueue(object : Callback<OrderIdFromRazorPayRes> {
                override fun onResponse(
                    call: Call<OrderIdFromRazorPayRes>,
                    response: Response<OrderIdFromRazorPayRes>
                ) {
                    result.setValue(if (response != null) response.body() else null)
                }

                override fun onFailure(call: Call<OrderIdFromRazorPayRes>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Looks up postal details by appending the pin code as the last path segment under the gift
     * domain. A null pin becomes the text null in the path through the string template. The reply
     * is decoded into a list of PostalCodeRes. A missing body and a transport failure both publish
     * null.
     */
    fun getAddressFromPinCOde(pinCode: String?): LiveData<List<PostalCodeRes>> {
        val result = MutableLiveData<List<PostalCodeRes>>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.getAddressFromPinCode(MyApplication.getDomainCommonHappyGift() + "pincode/$pinCode")
                .enqueue(object : Callback<List<PostalCodeRes>> {
                    override fun onResponse(
                        call: Call<List<PostalCodeRes>>,
                        response: Response<List<PostalCodeRes>>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<List<PostalCodeRes>>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }



    /**
     * Saves a new address built entirely from stored preferences. The phone number, a fixed name
     * part and the nine stored address fields each become a plain-text part, eleven parts in all.
     * Values are sent raw because they are bodies, not query text. The reply text is published
     * unparsed; a read error leaves the single-space placeholder.
     */
    fun addAddress(): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // Concatenates every value without separators, so adjacent fields run together in the
            // log. It only shows whether the preferences are filled before sending.
            Log.d(
                "Response_before_address => ",
                getMyPrefranceAddress("KEY_NUMBER") + getMyPrefranceAddress("KEY_ADDRESS_NAME")
                        + getMyPrefranceAddress("KEY_ADDRESS_NUMBER") + getMyPrefranceAddress("KEY_HOUSE")
                        + getMyPrefranceAddress("KEY_STREET") + getMyPrefranceAddress("KEY_LANDMARK")
                        + getMyPrefranceAddress("KEY_CITY") + getMyPrefranceAddress("KEY_DISTRICT")
                        + getMyPrefranceAddress("KEY_STATE") + getMyPrefranceAddress("KEY_PINCODE")
            )


            val number = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_NUMBER")
            )
            // The name part carries this fixed literal instead of a stored value, so no stored
            // name is part of this request.
            val name = RequestBody.create(
                MediaType.parse("text/plain"), "<br>"
            )
            val addressName = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_ADDRESS_NAME")
            )
            val addressNumber = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_ADDRESS_NUMBER")
            )
            val housenumber = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_HOUSE")
            )
            val street = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_STREET")
            )
            val landmark = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_LANDMARK")
            )
            val city = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_CITY")
            )
            val distict = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_DISTRICT")
            )
            val state = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_STATE")
            )
            val pincode = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_PINCODE")
            )

            // Eleven parts are passed by position, all of the same type. Their order must match
            // addAddressNew's parameters: a swap, such as city and street, compiles and sends
            // without any error.
            iRetrofitService.addAddressNew(
                MyApplication.getDomainCommonHappyGift() + "api/addAddress",
                number, name, addressName, addressNumber, housenumber, street,
                landmark, city, distict, state, pincode
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var s = " "
                    try {
                        s = response.body().string()
                        Log.d("RESPONDEAS", s)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Publishes the reply text, or " " when reading the body threw.
                    result.setValue(if (response != null) s else null)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Posts a contact message as three text parts and publishes the server's message field. Any
     * exception while reading or parsing the reply, including a missing message key, publishes a
     * string that starts with error=> followed by a generic notice. A transport failure publishes
     * null instead, so observers must handle both forms.
     */
    fun sendMessage(name: String?, phone: String?, message: String?): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            val s_name = RequestBody.create(MediaType.parse("text/plain"), name)
            val s_phone = RequestBody.create(MediaType.parse("text/plain"), phone)
            val s_message = RequestBody.create(MediaType.parse("text/plain"), message)

            iRetrofitService.sendMessage(
                MyApplication.getDomainCommonHappyGift() + "api/contactUs", s_name, s_phone,
                s_message
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val messageS = JSONObject(response.body().string())
                        val smessage = messageS.getString("message")
                        result.setValue(smessage)
                    } catch (q: java.lang.Exception) {
                        result.setValue("error=>" + "Something went wrong! try after few moment.")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Calls the file generation path with no parameters and publishes the raw reply text, or the
     * single-space placeholder if reading fails. A transport failure publishes nothing, so an
     * observer hears only about replies that arrive.
     */
    fun generateFile(): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()


            iRetrofitService.generateFiles(
                MyApplication.getDomainCommonHappyGift() + "api/generateFiles"

            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var s = " "
                    try {
                        s = response.body().string()
                        Log.d("RESPONDEAS", s)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    result.setValue(if (response != null) s else null)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {


                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Loads the cart for the stored phone number and decodes it into CartPojo items. Each of these
     * paths publishes an empty list rather than null: a "200" status with the message Cart Empty,
     * any other status, JSON or read errors, and transport failure. Adapters can therefore bind
     * the result directly. Only a "200" reply with other content reaches the Gson decoding of the
     * data array.
     */
    fun getMyCartFromApi(): LiveData<List<CartPojo>> {
        val result = MutableLiveData<List<CartPojo>>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {

            val iRetrofitService = WebService.getInstance().getService()
            val requestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                MyPreference.getAppPrefString("KEY_NUMBER")
            )

            iRetrofitService.getMyCartFromApi(
                MyApplication.getDomainCommonHappyGift() + "api/getCartListV2",
                requestBody
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("message")
                        val status = jsonObject.getString("status")
                        if (status != null && status.toString().equals("200", ignoreCase = true)) {
                            // Checked first, so a reply whose message is Cart Empty never reaches
                            // the data parsing below, whatever data holds.
                            if (message != null && message.equals("Cart Empty", ignoreCase = true)) {
                                // A fresh empty list marks an empty cart. Observers cannot tell it
                                // apart from the error paths below, which publish the same.
                                var arrayList: ArrayList<CartPojo>? = ArrayList()
                                result.setValue(arrayList)
                            } else {
                                    val jsonArray = jsonObject.getJSONArray("data")
                                    Log.d("Response_cart 1 =>",jsonArray.toString())
                                    Log.d("Response_cart 2 =>",Gson().toJson(jsonArray))
                                val w = Gson()
                                // Gson needs the full generic type to build CartPojo elements;
                                // with a plain List class it would produce generic maps. This Type
                                // comes from Guava's TypeToken, which Gson accepts as an ordinary
                                // java.lang.reflect.Type.
                                val dt = object : TypeToken<List<CartPojo?>?>() {}.type
                                val wpJsonRes = w.fromJson<List<CartPojo>>(jsonArray.toString(), dt)
                                result.setValue(if (wpJsonRes != null) wpJsonRes else null)
                            }
                        } else {
                            var arrayList: ArrayList<CartPojo>? = ArrayList()
                            result.setValue(arrayList)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        result.setValue(ArrayList())
                    } catch (e: IOException) {
                        e.printStackTrace()
                        result.setValue(ArrayList())
                    }
                }
                // Failure also yields an empty list, matching the error paths, so observers see an
                // empty cart rather than the previous value.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    var arrayList: ArrayList<CartPojo>? = ArrayList()
                    result.setValue(arrayList)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Sends cart id, quantity and product id as three text parts, in that order, and publishes the
     * raw reply text. If reading the body throws, nothing is published for that response. If the
     * body is absent, the ?. call yields null and null is published.
     */
    fun updateCart(cartId:String?,qunatity:String?,productId:String?): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val number = RequestBody.create(
                MediaType.parse("text/plain"), cartId
            )
            val name = RequestBody.create(
                MediaType.parse("text/plain"), qunatity
            )
            val addressName = RequestBody.create(
                MediaType.parse("text/plain"), productId
            )
            iRetrofitService.updateCart(
                MyApplication.getDomainCommonHappyGift() + "api/updateCart",
                number, name, addressName
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        result.setValue(if (response != null) response.body()?.string() else null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Places the order after payment. The stored phone number and the six arguments each become a
     * text part, sent in this order: mobile number, transaction id, address id, cart ids, gateway
     * order id, payment type, amount. The gateway order id comes from the orderId parameter. The
     * reply text is published raw, and a transport failure publishes null.
     */
    fun placeOrder(
        transaction_id: String?,
        addressId: String?,
        cartIds: String?,
        orderId: String,
        payment: String?,
        amount:String?,
    ): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            Log.e("order2 => Transaction ", transaction_id)
            Log.e("order2 => addressID ", addressId)
            // This logs the shared CommonMethods.mergeCartIDs value, while the request carries the
            // cartIds argument. The two differ if a caller passes something else.
            Log.e("order2 => cartIdsID ", CommonMethods.mergeCartIDs)
            Log.e("order2 => orderId ", orderId)
            val mobileNo = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_NUMBER")
            )
            val transactionId = RequestBody.create(
                MediaType.parse("text/plain"), transaction_id
            )
            val addressID = RequestBody.create(
                MediaType.parse("text/plain"), addressId
            )
            val cartIdsL = RequestBody.create(
                MediaType.parse("text/plain"), cartIds
            )
            val razorPayId = RequestBody.create(
                MediaType.parse("text/plain"), orderId
            )
            val paymentType = RequestBody.create(
                MediaType.parse("text/plain"), payment
            )
            val price = RequestBody.create(
                MediaType.parse("text/plain"), amount
            )
            // All seven parts share one type, so the argument order must follow placeCart's
            // parameter list; a swap would not be caught at compile time.
            WebService.getInstance().getService().placeCart(
                MyApplication.getDomainCommonHappyGift() + "/api/placeOrderV3",
                mobileNo,
                transactionId,
                addressID,
                cartIdsL,
                razorPayId,
                paymentType,
                price
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        result.setValue(if (response != null) response.body()?.string() else null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Asks the server whether the order has been paid, sending the order id as a text part. When
     * status is "200" it publishes data.orderStatus. Every other outcome publishes the empty
     * string: a non-200 status, malformed JSON, a missing data object, or a transport failure.
     * Here "" means "unknown", not null.
     */
    fun paymentVerifyApiCall(orderID:String?): LiveData<String> {
        val result = MutableLiveData<String>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val number = RequestBody.create(
                MediaType.parse("text/plain"), orderID
            )
            WebService.getInstance().getService().paymentVerifyApi(
                MyApplication.getDomainCommonHappyGift() + "/api/verifyOrder",
                number
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        // When there is no body, the ?. chain passes null to JSONObject. The
                        // exception that follows is caught below and becomes the empty string.
                        val jsonObject = JSONObject(response?.body()?.string())
                        val status = jsonObject.getString("status")
                        if (status.equals("200", ignoreCase = true)) {
                            val orderStatus = jsonObject.getJSONObject("data")
                                .getString("orderStatus")
                            result.setValue(orderStatus)
                        } else {
                            result.setValue("")
                        }
                    } catch (e: Exception) {
                        result.setValue("")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue("")
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Removes one cart line by sending its numeric id as text; 42 becomes the body 42. Publishes
     * the raw reply text, or null on a transport failure.
     */
    fun deleteCart(cartId: Int): LiveData<String> {
        Log.d("OrderId",cartId.toString())
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val number = RequestBody.create(
                MediaType.parse("text/plain"), cartId.toString()
            )

            iRetrofitService.deleteCart(
                MyApplication.getDomainCommonHappyGift() + "api/deleteCart",
                number
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        result.setValue(if (response != null) response.body()?.string() else null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Deletes a stored address by id, sent as a text part. The reply text is published raw, or
     * null on a transport failure.
     */
    fun deleteAddress(addressId: String): LiveData<String> {
        Log.d("AddressId",addressId)
        val result = MutableLiveData<String>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val address = RequestBody.create(
                MediaType.parse("text/plain"), addressId
            )
            iRetrofitService.deleteAddress(
                MyApplication.getDomainCommonHappyGift() + "api/deleteAddress",
                address
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        result.setValue(if (response != null) response.body()?.string() else null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Resolves a tracking link for an order. The reply is unpacked three levels deep. The data
     * field is read as a string and parsed again, then its tracking_data field is handled the same
     * way. This works whether the server sends those fields as nested objects or as JSON-encoded
     * strings. A non-empty track_url is published as is. Otherwise the result starts with error=>,
     * so the caller tells a message from a link by that prefix.
     */
    fun trackOrder(
        orderId: String,
    ): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val requestBody =
                RequestBody.create(MediaType.parse("text/plain"), orderId)

            iRetrofitService.trackOrder(
                MyApplication.getDomainCommonHappyGift() + "api/trackOrder",
                requestBody
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val status = jsonObject.getString("status")

                        val data = jsonObject.getString("data")
                        val jsonObject1 = JSONObject(data)
                        val tracking_data = jsonObject1.getString("tracking_data")
                        val tracking_data_object = JSONObject(tracking_data)
                        // The has check runs first because getString throws for a missing key. An
                        // empty track_url is treated the same as a missing one.
                        if (!tracking_data_object.has("track_url") || tracking_data_object.getString("track_url") == null || tracking_data_object.getString(
                                "track_url"
                            ).equals("")
                        ) {
                            // A server-supplied error keeps a space after the arrow: {"error":"No
                            // activity"} becomes "error=> No activity". The fallback has no space,
                            // so callers should strip the prefix and then trim.
                            if (tracking_data_object.has("error")) {
                                val error = tracking_data_object.getString("error")
                                result.setValue("error=> $error")
                            } else {
                                result.setValue("error=>" + "Tracking details not available, Please try again later!")
                            }
                        } else {
                            val track_url = tracking_data_object.getString("track_url")
                            Log.d("respnse_status=> ", track_url.toString())
                            result.setValue(track_url)
                        }
                    } catch (e: Exception) {
                        // Any parse failure, such as data not being an object, falls back to the
                        // generic not-available message instead of null.
                        result.setValue("error=>" + "Tracking details not available, Please try again later!")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue("error=>" + "Tracking details not available, Please try again later!")
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result

    }
    /**
     * Creates a hosted payment order for the selected address. The address id is found before the
     * connectivity check. The stored user data is decoded as a list of MyProfileRes and indexed by
     * the stored last-selected position, which defaults to "0". A non-numeric position, or one
     * past the end of the list, throws on the caller's thread before anything is queued. When
     * orderId or token is empty, the result is the empty string.
     */
    fun createOrderCashFree(price: String?): LiveData<String> {
        val w = Gson()
        // Uses Gson's own TypeToken here, unlike the cart parser. Either one supplies the
        // List<MyProfileRes> type that Gson needs to build typed elements.
        val dt = object : com.google.gson.reflect.TypeToken<List<MyProfileRes?>?>() {}.type
        val wpJsonRes = w.fromJson<List<MyProfileRes>>(
            MyPreference.getAppPrefString("USER_DATA"), dt
        )
        // A stored position of "2" picks the addressID of the third entry. With no stored
        // position, the first entry is used.
        val addressID = wpJsonRes[Integer.parseInt(
            MyPreference.getAppPrefString(
                "KEY_LAST_SELCTED_ADDRESS_POSITION",
                "0"
            )
        )].addressID
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            // This address id comes from USER_DATA above, not from the KEY_ address preferences
            // that addAddress reads.
            val address = RequestBody.create(
                MediaType.parse("text/plain"), addressID
            )
            // This local shadows the price parameter. Its initializer still reads the parameter,
            // because a new val is not in scope inside its own initializer.
            val price = RequestBody.create(
                MediaType.parse("text/plain"), price
            )
            val number = RequestBody.create(
                MediaType.parse("text/plain"), MyPreference.getAppPrefString("KEY_NUMBER")
            )

            iRetrofitService.createOrderCashFree(
                MyApplication.getDomainCommonHappyGift() + "api/createOrder",
                price,
                address,
                number
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val status = jsonObject.getString("status")
                        val data = jsonObject.getString("data")
                        val dataObject = JSONObject(data)
                        val orderId = dataObject.getString("orderId")
                        val token = dataObject.getString("token")
                        // A missing paymentLink key makes getString throw. That lands in the catch
                        // below with an empty result, even when orderId and token are present.
                        val payUrl = dataObject.getString("paymentLink")
                        // Only orderId and token are checked for emptiness; paymentLink is passed
                        // on as received. Example: orderId A17, token tk9 and link L publish
                        // "A17_____tk9_____L", which the caller splits back into three values.
                        if (orderId != null && !orderId.equals("") && token != null && !token.equals(
                                ""
                            )
                        ) {
                            Log.d("resonpose_razorpay id ", orderId.toString())
                            // Order id, token and payment link joined by "_____"
                            result.setValue("${orderId}_____${token}_____$payUrl")
                        } else {
                            result.setValue("")
                        }
                    } catch (e: Exception) {
                        result.setValue("")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue("")
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Creates an order for the cart, sending price, address, cart ids and coupon code as text
     * parts in that order. Each local RequestBody shadows the parameter of the same name, and the
     * parameter is still the value being wrapped. The observer receives data.orderId. An empty id,
     * any parse error or a transport failure publishes the empty string instead.
     */
    fun createOrder(price: String?, address: String?, card_ids: String?, couponCode: String?): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val price = RequestBody.create(
                MediaType.parse("text/plain"), price
            )
            val address = RequestBody.create(
                MediaType.parse("text/plain"), address
            )
            val cardIds = RequestBody.create(
                MediaType.parse("text/plain"), card_ids
            )
            val coupon = RequestBody.create(
                MediaType.parse("text/plain"), couponCode
            )

            iRetrofitService.createOrder(
                MyApplication.getDomainCommonHappyGift() + "api/createOrderV2",
                price,
                address,
                cardIds,
                coupon
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val status = jsonObject.getString("status")
                        val data = jsonObject.getString("data")
                        val dataObject = JSONObject(data)
                        val orderId = dataObject.getString("orderId")
                        if (orderId != null && !orderId.equals("")) {
                            Log.d("resonpose_razorpay id ", orderId.toString())
                            result.setValue(orderId)
                        } else {
                            result.setValue("")
                        }
                    } catch (e: Exception) {
                        result.setValue("")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue("")
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Submits a support request with name, email, phone, subject and order id. The order id part
     * is built first but passed last. The argument order of the call, not the order of
     * construction, decides which field each value fills. The server's message field is published,
     * or null when parsing fails or the transport fails.
     */
    fun sendRequest(
        name: String?,
        email: String?,
        phone: String?,
        subject: String?,
        orderid: String?
    ): LiveData<String> {
        val result = MutableLiveData<String>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            val number = RequestBody.create(
                MediaType.parse("text/plain"), orderid
            )
            val nameS = RequestBody.create(
                MediaType.parse("text/plain"), name
            )
            val emailS = RequestBody.create(
                MediaType.parse("text/plain"), email
            )
            val phoneS = RequestBody.create(
                MediaType.parse("text/plain"), phone
            )
            val subjectS = RequestBody.create(
                MediaType.parse("text/plain"), subject
            )
            iRetrofitService.sendRequest(
                MyApplication.getDomainCommonHappyGift() + "api/sendRequest",
                nameS, emailS, phoneS, subjectS, number
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("message")
                        Log.d("respnse_status=> ", message.toString())
                        result.setValue(message)
                    } catch (e: Exception) {
                        result.setValue(null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Fetches the terms page address from data.terms_conditions. data is reparsed from its string
     * form, so it may arrive as an object or as a JSON string. Only success publishes a value. A
     * parse error or transport failure leaves the LiveData empty, so observers should not block on
     * it.
     */
    fun getTermsConditions(): LiveData<String> {
        val result = MutableLiveData<String>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            iRetrofitService.getTermsAndConditions(
                MyApplication.getDomainCommonHappyGift() + "api/getTermsConditions"
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("status")
                        val data = jsonObject.getString("data")
                        val dataObject = JSONObject(data)
                        val url = dataObject.getString("terms_conditions")
                        Log.d("common url => ", url)
                        result.setValue(url)
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Follows the same steps as getTermsConditions but reads data.privacy_policy. Errors and
     * transport failures publish nothing.
     */
    fun getPrivacyPolicy(): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            iRetrofitService.getPrivacyPolicy(
                MyApplication.getDomainCommonHappyGift() + "api/getPrivacyPolicy"
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val jsonObject = JSONObject(response.body().string())
                        val message = jsonObject.getString("status")
                        val data = jsonObject.getString("data")
                        val dataObject = JSONObject(data)
                        val url = dataObject.getString("privacy_policy")
                        Log.d("common url => ", url)
                        result.setValue(url)
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Requests a checksum for the given parameter map from a script under the common domain; the
     * script's file name is read from the checksum preference key. The map must not be null: the
     * !! operator throws a NullPointerException before any request is queued. The decoded
     * PaytmChecksumRes is published, or null on failure.
     */
    fun generateChecksum(params: Map<String, String?>?): LiveData<PaytmChecksumRes> {
        val result = MutableLiveData<PaytmChecksumRes>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.generateChecksum(
                MyApplication.getDomainCommon() + "WebServices/MobileApp/Paytm/" +
                        MyPreference.getAppPrefString("KEY_PAYTM_CHECKSUM"), params!!
            )
                .enqueue(object : Callback<PaytmChecksumRes> {
                    override fun onResponse(
                        call: Call<PaytmChecksumRes>,
                        response: Response<PaytmChecksumRes>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<PaytmChecksumRes>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Loads the home categories through WebService.getInstanceTemp instead of getInstance, as the
     * product, couple T-shirt and config calls below also do. The decoded HomeCategoryPojo, or
     * null, is published. When offline it publishes null at once as well as showing the toast, so
     * observers still hear back.
     */
    fun getHomeCategory(): LiveData<HomeCategoryPojo> {
        val result = MutableLiveData<HomeCategoryPojo>()


        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstanceTemp().getService()

            iRetrofitService.getHomeCategory(
                MyApplication.getDomainCommonHappyGift() + "api/getCategories"
            )
                .enqueue(object : Callback<HomeCategoryPojo> {
                    override fun onResponse(
                        call: Call<HomeCategoryPojo>,
                        response: Response<HomeCategoryPojo>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<HomeCategoryPojo>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            // Set synchronously before returning. Observers that attach later still receive this
            // null, because LiveData keeps its latest value.
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Fetches products for the category id held in CommonMethods.productCategoryID, so that shared
     * field must be set before this runs. The id is sent as a text part, and the decoded
     * ProductCategoryPojo is published, or null.
     */
    fun getProductByCategory(): LiveData<ProductCategoryPojo> {
        val result = MutableLiveData<ProductCategoryPojo>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstanceTemp().getService()

            val id = RequestBody.create(
                MediaType.parse("text/plain"), CommonMethods.productCategoryID
            )
            iRetrofitService.getProductByCategory(
                MyApplication.getDomainCommonHappyGift() + "api/getProduct", id
            )
                .enqueue(object : Callback<ProductCategoryPojo> {
                    override fun onResponse(
                        call: Call<ProductCategoryPojo>,
                        response: Response<ProductCategoryPojo>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<ProductCategoryPojo>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Uses the same product path and category id as getProductByCategory but builds the call
     * through the service's getNonCustomizeProduct method. A change to one request shape needs
     * checking against the other.
     */
    fun getNonCustomizeProduct(): LiveData<ProductCategoryPojo> {
        val result = MutableLiveData<ProductCategoryPojo>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstanceTemp().getService()
            val id = RequestBody.create(
                MediaType.parse("text/plain"), CommonMethods.productCategoryID
            )
            iRetrofitService.getNonCustomizeProduct(
                MyApplication.getDomainCommonHappyGift() + "api/getProduct", id
            )
                .enqueue(object : Callback<ProductCategoryPojo> {
                    override fun onResponse(
                        call: Call<ProductCategoryPojo>,
                        response: Response<ProductCategoryPojo>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<ProductCategoryPojo>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Sends the shared category id to the couple T-shirt path and publishes the decoded
     * CoupleTshirtPojo. It publishes null when offline, on failure, or when the body is missing.
     */
    fun getCoupleTShirtByCategory(): LiveData<CoupleTshirtPojo> {
        val result = MutableLiveData<CoupleTshirtPojo>()
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstanceTemp().getService()
            val id = RequestBody.create(
                MediaType.parse("text/plain"), CommonMethods.productCategoryID
            )
            iRetrofitService.getCoupleTshirtByCategory(
                MyApplication.getDomainCommonHappyGift() + "api/getCoupleTshirt", id
            )
                .enqueue(object : Callback<CoupleTshirtPojo> {
                    override fun onResponse(
                        call: Call<CoupleTshirtPojo>,
                        response: Response<CoupleTshirtPojo>
                    ) {
                        Log.d("response_couple_tshirt", response.body().toString())
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<CoupleTshirtPojo>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Fetches app-wide configuration decoded into ComonConfigRes. Like the other getInstanceTemp
     * calls, it publishes null at once when offline.
     */
    fun getCommonConfig(): LiveData<ComonConfigRes> {
        val result = MutableLiveData<ComonConfigRes>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstanceTemp().getService()

            iRetrofitService.getCommonConfig(
                MyApplication.getDomainCommonHappyGift() + "api/commonConfig"
            )
                .enqueue(object : Callback<ComonConfigRes> {
                    override fun onResponse(
                        call: Call<ComonConfigRes>,
                        response: Response<ComonConfigRes>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<ComonConfigRes>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }
    /**
     * Updates an existing address. It sends the same eleven parts as addAddress, all read from
     * preferences at call time, plus the address id as a twelfth part. The addressId local shadows
     * the parameter, yet its initializer still reads the parameter, because the new val is not in
     * scope there.
     */
    fun editAddressApi(profileId:String?,addressId:String?): LiveData<String> {
        val result = MutableLiveData<String>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()
            Log.d(
                "Response_before_address => ",
                getMyPrefranceAddress("KEY_NUMBER") + getMyPrefranceAddress("KEY_ADDRESS_NAME")
                        + getMyPrefranceAddress("KEY_ADDRESS_NUMBER") + getMyPrefranceAddress("KEY_HOUSE")
                        + getMyPrefranceAddress("KEY_STREET") + getMyPrefranceAddress("KEY_LANDMARK")
                        + getMyPrefranceAddress("KEY_CITY") + getMyPrefranceAddress("KEY_DISTRICT")
                        + getMyPrefranceAddress("KEY_STATE") + getMyPrefranceAddress("KEY_PINCODE")
            )


            val number = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_NUMBER")
            )
            val name = RequestBody.create(
                MediaType.parse("text/plain"), "<br>"
            )
            val addressName = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_ADDRESS_NAME")
            )
            val addressNumber = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_ADDRESS_NUMBER")
            )
            val housenumber = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_HOUSE")
            )
            val street = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_STREET")
            )
            val landmark = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_LANDMARK")
            )
            val city = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_CITY")
            )
            val distict = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_DISTRICT")
            )
            val state = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_STATE")
            )
            val pincode = RequestBody.create(
                MediaType.parse("text/plain"), getMyPrefranceAddress("KEY_PINCODE")
            )
            val addressId = RequestBody.create(
                MediaType.parse("text/plain"), addressId
            )

            // Twelve positional parts of the same type, with the address id last, matching
            // UpdateAddressNew's parameter order.
            iRetrofitService.UpdateAddressNew(
                MyApplication.getDomainCommonHappyGift() + "api/updateAddress",
                number, name, addressName, addressNumber, housenumber, street,
                landmark, city, distict, state, pincode,addressId
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Publishes the reply text, or " " when reading the body threw.
                    var s = " "
                    try {
                        s = response.body().string()
                        Log.d("RESPONDEAS", s)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    result.setValue(if (response != null) s else null)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    result.setValue(null)
                }
            })
        } else {
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Reads the sticker catalogue from a static text file under the gift domain, decoded into
     * StickerPojoMain entries. Offline, failure and a missing body all publish null.
     */
    fun getStickers(): LiveData<List<StickerPojoMain>> {
        val result = MutableLiveData<List<StickerPojoMain>>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.getStickers(
                MyApplication.getDomainCommonHappyGift() + "sticker.txt"
            )
                .enqueue(object : Callback<List<StickerPojoMain>> {
                    override fun onResponse(
                        call: Call<List<StickerPojoMain>>,
                        response: Response<List<StickerPojoMain>>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<List<StickerPojoMain>>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Loads the theme list from a static file under the gift domain into ThemeMainPojo entries. It
     * publishes null when offline or on failure.
     */
    fun getThemes(): LiveData<List<ThemeMainPojo>> {
        val result = MutableLiveData<List<ThemeMainPojo>>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.getTheme(
                MyApplication.getDomainCommonHappyGift() + "Themes.txt"
            )
                .enqueue(object : Callback<List<ThemeMainPojo>> {
                    override fun onResponse(
                        call: Call<List<ThemeMainPojo>>,
                        response: Response<List<ThemeMainPojo>>
                    ) {
                        Log.e("response => ", response.body().toString())
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<List<ThemeMainPojo>>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Unlike the other calls, this uses MyApplication.getDomain as its base to reach a marketplace
     * script. The decoded AccessoriesPojo list is published, or null.
     */
    fun getMarketPlace(): LiveData<List<AccessoriesPojo>> {
        val result = MutableLiveData<List<AccessoriesPojo>>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.getMarketPlace(
                MyApplication.getDomain() + "Marketplace/GetMarketPlaceItems.php"
            )
                .enqueue(object : Callback<List<AccessoriesPojo>> {
                    override fun onResponse(
                        call: Call<List<AccessoriesPojo>>,
                        response: Response<List<AccessoriesPojo>>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<List<AccessoriesPojo>>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Loads category-grouped wallpapers from a static JSON file under the gift domain into
     * WallpaperCategoryRes entries, or publishes null.
     */
    fun getWallpaperByCategoty(): LiveData<List<WallpaperCategoryRes>> {
        val result = MutableLiveData<List<WallpaperCategoryRes>>()

        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val iRetrofitService = WebService.getInstance().getService()

            iRetrofitService.getWalpaperByCategory(
                MyApplication.getDomainCommonHappyGift() + "cateroywisewallpaper.json"
            )
                .enqueue(object : Callback<List<WallpaperCategoryRes>> {
                    override fun onResponse(
                        call: Call<List<WallpaperCategoryRes>>,
                        response: Response<List<WallpaperCategoryRes>>
                    ) {
                        result.setValue(if (response != null) response.body() else null)
                    }

                    override fun onFailure(call: Call<List<WallpaperCategoryRes>>, t: Throwable) {
                        result.setValue(null)
                    }
                })
        } else {
            result.setValue(null)
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
        return result
    }

    /**
     * Gives one shared ApiCall per process. The lazy uses LazyThreadSafetyMode.NONE, which does no
     * locking. getInstance should therefore be called from a single thread, such as the main
     * thread; otherwise two instances could be created. Because the class keeps no state, a second
     * instance would behave the same.
     */
    companion object {
        private val instance: Lazy<ApiCall> = lazy(LazyThreadSafetyMode.NONE) { ApiCall() }
        fun getInstance(): ApiCall {
            return instance.value
        }
    }
}
