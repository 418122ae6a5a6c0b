/*
 * Shows the user's saved addresses as one step of the cart flow. onViewCreated binds the views,
 * wires Next to the host's nextStep and Add to CartActivityNew.addAddress, and then fetches the
 * list. getAddressFromAPI posts the stored number and saves the response's data array in
 * preferences under USER_DATA. setAdapter then rebuilds the list from that saved copy, not from
 * the response. The Next cast needs the host activity to be CartActivityNew.
 */
package com.braririo.module.cart.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.login.MyProfileRes
import com.braririo.network.WebService
import com.renlatia.R
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressFragment : Fragment() {
    /**
     * All four views are bound in onViewCreated, and reading them before that throws.
     */
    lateinit var rvAddress: RecyclerView
    lateinit var btnNext: CardView
    lateinit var addAddress: CardView
    lateinit var llEmpty: LinearLayout


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnNext = view.findViewById(R.id.btnNext)
        addAddress = view.findViewById(R.id.addAddress)
        rvAddress = view.findViewById(R.id.rvAddress)
        llEmpty = view.findViewById(R.id.llEmpty)

        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click after the fragment has detached does nothing.
                if (activity != null) {
                    (activity as CartActivityNew).nextStep()
                }
            }
        })


        addAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CartActivityNew.addAddress(requireActivity())
            }
        })

        // Runs each time the view is created, so coming back to this step reloads the list from
        // the server.
        getAddressFromAPI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getAddressFromAPI() {
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val requestBody: RequestBody
            val service = WebService.getInstance()!!.service
            val MEDIA_TYPE_TEXT = MediaType.parse("text/plain")
            // The body is only the stored number as plain text, not JSON.
            requestBody = RequestBody.create(MEDIA_TYPE_TEXT, MyPreference.getAppPrefString("KEY_NUMBER"))
            val call: Call<ResponseBody> =
                service.getMyCartFromApi(MyApplication.getDomainCommonHappyGift() + "api/getAddressList", requestBody)
            // On Android, Retrofit delivers this callback on the main thread, so setAdapter can
            // update the views directly.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {

                        val jsonobject: JSONObject
                        // Only JSON and IO errors are caught below.
                        // An error status has no body: that reads as an empty, invalid answer.
                        jsonobject = JSONObject(response.body()?.string() ?: "")
                        // The raw array is saved before setAdapter runs because setAdapter reads
                        // only from preferences. If an exception is caught, neither the save nor
                        // the refresh happens, and the list shown stays as it was.
                        val jsonArray: JSONArray = (jsonobject.get("data") as JSONArray)
                        Log.d("Response_cart 1 =>", jsonArray.toString())
                        MyPreference.writeSharedPreferences("USER_DATA", jsonArray.toString())
                        setAdapter()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A network failure is only logged, and the list is left unchanged.
                    Log.d("Respose _user", t.toString())
                }
            })
        } else {

            // When offline, no request is made and the current list stays.
            Toast.makeText(MyApplication.instance(), "No Internet", Toast.LENGTH_LONG).show()
        }
    }

    fun setAdapter() {
        val gson = Gson()
        val json: String = MyPreference.getAppPrefString("USER_DATA")
        val userDataResponse: List<MyProfileRes>
        // The whole list is rebuilt from the last saved JSON, so after a failed fetch it shows the
        // previous answer again.
        userDataResponse = gson.fromJson(json, object : TypeToken<List<MyProfileRes?>?>() {}.type)
        rvAddress.setLayoutManager(LinearLayoutManager(activity))
        val activity = activity
        // An empty list hides both the list and Next and shows the empty view. With a non-empty
        // list but no activity, nothing changes.
        if (userDataResponse.size > 0) {

            if (activity != null) {
                rvAddress.setVisibility(View.VISIBLE)
                btnNext.setVisibility(View.VISIBLE)

                llEmpty.setVisibility(View.GONE)
                val addressFragmentAdapter =
                    AddressFragmentAdapter(userDataResponse, activity as AppCompatActivity)
                rvAddress.setAdapter(addressFragmentAdapter)
                // Scrolls to the remembered selection, which the adapter has already capped at the
                // last index.
                rvAddress.scrollToPosition(addressFragmentAdapter.selectedPosition)
            }
        } else {
            rvAddress.setVisibility(View.GONE)
            btnNext.setVisibility(View.GONE)
            llEmpty.setVisibility(View.VISIBLE)
        }


    }
}
