/*
 * Lists the models of the company name stored under KEY_SELECTED_COMAPNY_NAME in a two-column grid
 * and lets the user narrow them with a search field. modelFromCompanyName keeps the full list;
 * every text change builds a new filtered list and hands it to the adapter through
 * replaceAllItems, so empty text can restore the full list. The own-device card is shown only when
 * KEY_MY_MODEL_NAME is non-empty. Tapping a model or that card writes the chosen model under
 * KEY_SELECTED_COMAPNY_MODEL before starting PreparedMobileListActivity.
 */
package com.braririo.module.companymodellisting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.preparedmobilelist.PreparedMobileListActivity
import com.renlatia.R
import java.util.ArrayList

class ModelListingActivity : AppCompatActivity() {
    lateinit var rvCategory: RecyclerView
    /**
     * Full, unfiltered model list; the search filter reads from it and never modifies it.
     */
    var modelFromCompanyName = ArrayList<String>()
    private lateinit var modelListingAdapter: ModelListingAdapter
    lateinit var cardMyMobile: CardView
    lateinit var etSearchBrand: EditText
    lateinit var ivSearch: ImageView
    lateinit var ivCloseSearch: ImageView
    lateinit var frameSearch: FrameLayout
    lateinit var tvHeader: TextView
    lateinit var tvMobileName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_category)
        rvCategory = findViewById<RecyclerView>(R.id.rvCategory)
        cardMyMobile = findViewById(R.id.cardMyMobile)
        etSearchBrand = findViewById(R.id.etSearchBrand)
        ivCloseSearch = findViewById(R.id.ivCloseSearch)
        ivSearch = findViewById(R.id.ivSearch)
        tvHeader = findViewById(R.id.tvHeader)
        frameSearch = findViewById(R.id.frameSearch)
        if (MyPreference.getAppPrefString("KEY_MY_MODEL_NAME").isEmpty()) {
            cardMyMobile.visibility = View.GONE
        } else {
            cardMyMobile.visibility = View.VISIBLE
            val model = resources.getString(R.string.you_phone)
            val des: Spanned = Html.fromHtml(model + " <b>" + MyPreference.getAppPrefString("KEY_MY_MODEL_NAME") + "</b>", Html.FROM_HTML_MODE_LEGACY)
            tvMobileName = findViewById(R.id.tvMobileName)
            tvMobileName.text = des
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // Closing search clears the text first, which fires onTextChanged with empty text and
        // restores the full list; it then swaps the search frame back for the header.
        ivCloseSearch.setOnClickListener {
            etSearchBrand.setText("")
            ivCloseSearch.visibility = View.GONE
            ivSearch.visibility = View.VISIBLE
            tvHeader.visibility = View.VISIBLE
            frameSearch.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        ivSearch.setOnClickListener {
            ivSearch.visibility = View.GONE
            tvHeader.visibility = View.GONE
            frameSearch.visibility = View.VISIBLE
            etSearchBrand.requestFocus()
            // Opening the keyboard is posted to the field's queue, so it runs after this click
            // handler has finished and the focus request has been made.
            etSearchBrand.post {
                CommonMethods.openKeyboard(
                    this@ModelListingActivity,
                    etSearchBrand
                )
            }
        }
        // A null result from getModelFromCompanyName becomes an empty list, so the adapter and the
        // filter never see null.
        modelFromCompanyName = CommonMethods.getModelFromCompanyName(MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_NAME")) ?: ArrayList()
        Log.e("modelFrom 111 =>", "$modelFromCompanyName")
        modelListingAdapter = ModelListingAdapter(modelFromCompanyName, this)
        rvCategory.layoutManager = GridLayoutManager(this, 2)
        rvCategory.adapter = modelListingAdapter
        etSearchBrand.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon appears for any non-empty text, but only the close button hides
                // it; deleting the text does not.
                if ((s?.length ?: 0) > 0) {
                    ivCloseSearch.visibility = View.VISIBLE
                }
                val modulesFiltered = ArrayList<String>()
                val filterPattern = s.toString()
                // Whitespace-only text counts as empty and restores the full list. Otherwise the
                // untrimmed text is matched case-insensitively as a substring: "a1" keeps "Galaxy
                // A10" but drops "Note 8", and " a" only matches names containing a space before
                // an a.
                if (filterPattern.trim { it <= ' ' }.isNotEmpty()) {
                    for (i in 0 until modelFromCompanyName.size) {
                        val filteredNames = modelFromCompanyName[i]
                        if (filteredNames.lowercase()
                                .contains(filterPattern.lowercase())
                        ) {
                            modulesFiltered.add(modelFromCompanyName[i])
                        }
                    }
                    modelListingAdapter.replaceAllItems(
                        modulesFiltered)
                } else {
                    modelListingAdapter.replaceAllItems(
                        modelFromCompanyName)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The selected model is written before the next screen starts; the own-device card below
        // runs the same flow with the stored device model.
        modelListingAdapter.setMyOnClick(object : ModelListingAdapter.MyOnClick {
            override fun onClick(model: String) {
                MyPreference.writeSharedPreferences("KEY_SELECTED_COMAPNY_MODEL", model)
                startActivity(Intent(this@ModelListingActivity, PreparedMobileListActivity::class.java))
            }
        })
        cardMyMobile.setOnClickListener {
            MyPreference.writeSharedPreferences(
                "KEY_SELECTED_COMAPNY_MODEL", MyPreference.getAppPrefString("KEY_MY_MODEL_NAME"))
            startActivity(Intent(this, PreparedMobileListActivity::class.java))
        }
    }

}
