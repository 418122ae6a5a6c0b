/*
 * Shows a company list screen. If a model name is stored under KEY_MY_MODEL_NAME, a card shows it;
 * tapping the card copies the name to KEY_SELECTED_COMAPNY_MODEL and opens
 * PreparedMobileListActivity. With a network connection the screen shows the loading animation and
 * chains two observed requests: generateFile first, then getAllCompanyModels once generateFile
 * emits. A non-null company response hides the loader and fills the one-column list from
 * CommonMethods.getAllCompanyName(); the response body itself is only tested for null. Without a
 * network the loader stays hidden and only a toast appears.
 */
package com.braririo.module.companylist

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.preparedmobilelist.PreparedMobileListActivity
import com.braririo.network.ApiCall
import com.renlatia.R
import okhttp3.ResponseBody

class CompanyListingActivity : AppCompatActivity() {
    lateinit var tvMobileName: TextView
    lateinit var cardView: CardView
    lateinit var rvCategory: RecyclerView
    private lateinit var lottieAnimationView: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_company_listing)
        cardView = findViewById(R.id.cardMyMobile)
        lottieAnimationView = findViewById(R.id.lottieLoading)
        // Hidden at start so it is visible only while requests run; the network branch below shows
        // it again just before generateFileAPI.
        lottieAnimationView.visibility = View.GONE


        // An empty stored name hides the card, and tvMobileName is assigned only in the else
        // branch, when the card is shown.
        if (MyPreference.getAppPrefString("KEY_MY_MODEL_NAME").isEmpty()) {
            cardView.visibility = View.GONE
        } else {
            cardView.visibility = View.VISIBLE
            val model = resources.getString(R.string.you_phone)
            // Builds the label as the you_phone string, a space, then the stored name in bold,
            // parsed as HTML.
            val des: Spanned = Html.fromHtml(model + " <b>" + "${
                MyPreference.getAppPrefString(
                    "KEY_MY_MODEL_NAME")
            }</b>", Html.FROM_HTML_MODE_LEGACY)
            tvMobileName = findViewById(R.id.tvMobileName)
            tvMobileName.text = des
        }
        rvCategory = findViewById<RecyclerView>(R.id.rvCategory)
        rvCategory.layoutManager = GridLayoutManager(this, 1)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<CardView>(R.id.cardMyMobile).setOnClickListener {
            MyPreference.writeSharedPreferences(
                "KEY_SELECTED_COMAPNY_MODEL",
                MyPreference.getAppPrefString("KEY_MY_MODEL_NAME")
            )
            startActivity(Intent(this, PreparedMobileListActivity::class.java))
        }
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            lottieAnimationView.visibility = View.VISIBLE
            generateFileAPI()
        } else {
            lottieAnimationView.visibility = View.GONE
            Toast.makeText(
                MyApplication.instance(), "No Internet", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Each emission of generateFile, null included, is logged and then starts the company request,
     * so the company list is only requested after generateFile has emitted.
     */
    fun generateFileAPI() {
        ApiCall.getInstance().generateFile().observe(this@CompanyListingActivity, object :
            Observer<String> {
            override fun onChanged(response: String?) {
                Log.e("generateFileAPI => ", "company list response => ${response.toString()}")
                getAllCompanyModel()
            }
        })
    }

    /**
     * Observes the company request with this activity as lifecycle owner. A null body calls this
     * method again, adding a new request and observer each time, and the loader stays visible
     * until a non-null body arrives.
     */
    fun getAllCompanyModel() {
        ApiCall.getInstance().getAllCompanyModels()
            .observe(this@CompanyListingActivity, object : Observer<ResponseBody?> {
                override fun onChanged(companyres: ResponseBody?) {
                    if (companyres != null) {
                        lottieAnimationView.visibility = View.GONE
                        val companyListingAdapter =
                            CompanyListingAdapter(
                                CommonMethods.getAllCompanyName(),
                                this@CompanyListingActivity
                            )
                        rvCategory.adapter = companyListingAdapter
                    } else {
                        getAllCompanyModel()
                    }
                }

            })
    }
}
