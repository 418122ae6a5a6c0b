/*
 * Lists ready-made T-shirt designs in a two-column grid and lets the user narrow them with a
 * filter panel of sizes, colors and design categories. The three filter lists are filled from
 * preferences by addFilterData, and setTSAdapter reads their isSelected flags to build the shirt
 * list, so addFilterData must run first; onCreate ensures this by calling setFilterBar before
 * setTSAdapter. Selections change in the panel but reach the grid only when Apply reruns
 * setTSAdapter. The custom-design card and a ready-made item both serialize a TshirtPojo to the
 * KEY_TSHIRT_EDITOR_POJO preference and then open TshirtEditorActivity.
 */
package com.braririo.module.tshirt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.MyPreference
import com.renlatia.R

class TshirtListActivity : AppCompatActivity() {

    companion object {
        /**
         * One shirt as shown in the grid and handed to the editor as Gson JSON; Size and Category
         * keep their empty defaults unless set, and the custom-design path leaves Url empty.
         */
        class TshirtPojo {
            var mockUp: Int = 0
            var Url: String = ""
            var ColorCode: String = ""
            var ColorName: String = ""
            var CollarType: String = ""
            var SleevSize: String = ""
            var Size: String = ""
            var Category: String = ""
        }

        /**
         * Passed to TshirtListingAdapter; the implementation in setTSAdapter stores the chosen
         * shirt and opens the editor.
         */
        interface TsReadyMadeAddToCart {
            fun onTsAdded(pojo: TshirtPojo)
        }

        interface TsSizeSelection {
            fun onSizeSection(size: String)
        }
    }

    lateinit var tshirtCatLbl: TextView
    lateinit var btnCustomizedTshirt: CardView
    lateinit var tvDesign: TextView
    lateinit var tvColor: TextView
    lateinit var tvSizes: TextView
    lateinit var tvClearAll: TextView
    lateinit var ivFilter: ImageView
    lateinit var tvClose: TextView
    lateinit var clFilter: ConstraintLayout
    lateinit var rvFilters: RecyclerView
    lateinit var rvTshirtList: RecyclerView
    lateinit var tvApply: TextView

    /**
     * Filled in place by addFilterData and read by setTSAdapter; arrOfColor holds White at index 0
     * and Black at index 1, and setTSAdapter depends on that order.
     */
    val arrOfSize: MutableList<FilterPojo> = ArrayList()
    val arrOfColor: MutableList<FilterPojo> = ArrayList()
    val arrOfDesign: MutableList<FilterPojo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_tshirt_list)
        tshirtCatLbl = findViewById(R.id.tshirtCatLbl)
        tvClose = findViewById(R.id.tvClose)
        ivFilter = findViewById(R.id.ivFilter)
        clFilter = findViewById(R.id.clFilter)
        rvFilters = findViewById(R.id.rvFilters)
        tvSizes = findViewById(R.id.tvSizes)
        tvClearAll = findViewById(R.id.tvClearAll)
        rvTshirtList = findViewById(R.id.rvTshirtList)
        btnCustomizedTshirt = findViewById(R.id.btnCustomizedTshirt)
        tvColor = findViewById(R.id.tvColor)
        tvDesign = findViewById(R.id.tvDesign)
        tvApply = findViewById(R.id.tvApply)
        // The same label is checked again for "Collarless" to pick the collar type and the price.
        tshirtCatLbl.text = MyPreference.getAppPrefString("KEY_TSHIRT_CAT_LABEL")

        // setFilterBar fills the filter lists through addFilterData, and setTSAdapter indexes into
        // them, so this order must stay.
        setFilterBar()
        setTSAdapter()


        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        btnCustomizedTshirt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A label such as "Collarless Tees" gives "Collarless"; any label without that
                // word gives "Collar".
                val tsType =
                    if (MyPreference.getAppPrefString("KEY_TSHIRT_CAT_LABEL").contains(
                            "Collarless"
                        )
                    ) {
                        "Collarless"
                    } else {
                        "Collar"
                    }
                // The custom starting point is a plain white half-sleeve shirt with no design Url.
                val pojo = TshirtPojo()

                pojo.mockUp = R.drawable.heppy_old_icon
                pojo.Url = ""
                pojo.ColorCode = "#FFFFFF"
                pojo.ColorName = "White"
                pojo.CollarType = tsType
                pojo.SleevSize = "Half"

                // Written before startActivity so the stored shirt is already in place when the
                // editor starts.
                MyPreference.writeSharedPreferences(
                    "KEY_TSHIRT_EDITOR_POJO",
                    Gson().toJson(pojo)
                )

                startActivity(Intent(this@TshirtListActivity, TshirtEditorActivity::class.java))
            }
        })
    }

    fun setTSAdapter() {
        val tsType =
            if (MyPreference.getAppPrefString("KEY_TSHIRT_CAT_LABEL").contains("Collarless")) {
                "Collarless"
            } else {
                "Collar"
            }

        val mainArr: MutableList<TshirtPojo> = ArrayList()


        // Black shirts are numbered 1..count from KEY_TSHIRT_BLACK_COUNT with no categories, so
        // the design filter does not apply to them; a count of 0 adds none.
        if (arrOfColor.get(1).isSelected) {
            val count = MyPreference.getAppPrefString("KEY_TSHIRT_BLACK_COUNT").toInt()
            for (i in 1..count) {
                val pojo = TshirtPojo()
                pojo.mockUp = R.drawable.heppy_old_icon
                pojo.Url = MyApplication.getDomain() + "TshirtDesigns/black/" + i + ".png"
                pojo.ColorCode = "#000000"
                pojo.ColorName = "Black"
                pojo.CollarType = tsType
                pojo.SleevSize = "Half"

                mainArr.add(pojo)
            }
        }

        if (arrOfColor.get(0).isSelected) {
            // Parsed from the same preference as in addFilterData, so entry k here lines up with
            // arrOfDesign entry k.
            val arrData: MutableList<TSCategoryPojo> = Gson().fromJson(
                MyPreference.getAppPrefString("KEY_TSHIRT_WHITE_LIST"),
                object : TypeToken<List<TSCategoryPojo?>?>() {}.type
            )

            for ((k, item) in arrData.withIndex()) {
                if (arrOfDesign.get(k).isSelected) {
                    // Each selected category adds item.count shirts whose URLs sit in a folder
                    // named after its catName.
                    for (i in 1..item.count) {
                        val pojo = TshirtPojo()
                        pojo.mockUp = R.drawable.heppy_old_icon
                        pojo.Url =
                            MyApplication.getDomain() + "TshirtDesigns/white/" + item.catName + "/" + i + ".png"
                        pojo.ColorCode = "#FFFFFF"
                        pojo.ColorName = "White"
                        pojo.CollarType = tsType
                        pojo.SleevSize = "Half"
                        pojo.Category = item.catName

                        mainArr.add(pojo)
                    }
                }
            }
        }

        // Black is added before white, so after reversing white comes first: black count 2 and one
        // category A with count 2 go from b1,b2,A1,A2 to A2,A1,b2,b1.
        mainArr.reverse()
        // Every design comes in every size: the sizes chosen in the filter are the ones offered,
        // and with none chosen no shirt is listed.
        val sizes = arrOfSize.filter { it.isSelected }.map { it.filter }
        if (sizes.isEmpty()) mainArr.clear()

        // A new layout manager and adapter are set on every call, replacing whatever Apply built
        // before.
        rvTshirtList.layoutManager = GridLayoutManager(this, 2)
        rvTshirtList.adapter = TshirtListingAdapter(
            mainArr,
            this,
            // every item carries tsType, so it also decides the price when the list is empty
            if (tsType.contains("Collarless")) {
                MyPreference.getAppPrefString("KEY_TSHIRT_NORMAL_PRICE")
            } else {
                MyPreference.getAppPrefString("KEY_TSHIRT_COLLAR_PRICE")
            },
            object : TsReadyMadeAddToCart {
                override fun onTsAdded(pojo: TshirtPojo) {
                    MyPreference.writeSharedPreferences(
                        "KEY_TSHIRT_EDITOR_POJO",
                        Gson().toJson(pojo)
                    )

                    startActivity(Intent(this@TshirtListActivity, TshirtEditorActivity::class.java))
                }
            }, sizes)
    }


    private fun setFilterBar() {
        tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing keeps the current selections in the lists, but the grid stays as it was
                // until Apply.
                clFilter.visibility = View.GONE
            }
        })
        rvFilters.layoutManager =
            LinearLayoutManager(this@TshirtListActivity, LinearLayoutManager.VERTICAL, false)
        // Runs with designsSelected true, so on first open every filter entry starts selected.
        addFilterData()
        ivFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clFilter.visibility = View.VISIBLE
                // Opening the panel always lands on the Design tab.
                tvDesign.performClick()

            }
        })

        tvClearAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resets sizes and colors to selected and designs to unselected; the grid changes
                // only after Apply, and the performClick rebinds the Design tab to the rebuilt
                // entries.
                addFilterData(false)
                tvDesign.performClick()

            }
        })

        tvSizes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rvFilters.adapter = FilterAdapter(this@TshirtListActivity, arrOfSize)
                // White marks the active tab, while "#00000000" is fully transparent for the other
                // two.
                tvSizes.setBackgroundColor(Color.parseColor("#FFFFFF"))
                tvColor.setBackgroundColor(Color.parseColor("#00000000"))
                tvDesign.setBackgroundColor(Color.parseColor("#00000000"))
            }
        })
        tvColor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rvFilters.adapter = FilterAdapter(this@TshirtListActivity, arrOfColor)
                tvSizes.setBackgroundColor(Color.parseColor("#00000000"))
                tvColor.setBackgroundColor(Color.parseColor("#FFFFFF"))
                tvDesign.setBackgroundColor(Color.parseColor("#00000000"))
            }
        })

        tvDesign.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rvFilters.adapter = FilterAdapter(this@TshirtListActivity, arrOfDesign)
                tvSizes.setBackgroundColor(Color.parseColor("#00000000"))
                tvColor.setBackgroundColor(Color.parseColor("#00000000"))
                tvDesign.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        })
        tvApply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rebuilds the grid from the current isSelected flags, then hides the panel.
                setTSAdapter()
                clFilter.visibility = View.GONE
            }
        })

    }


    /**
     * designsSelected sets the starting selection of design entries only, while sizes and colors
     * always start selected.
     */
    fun addFilterData(designsSelected: Boolean = true) {
        // Clearing and refilling keeps the same list objects, which setTSAdapter and the filter
        // adapters refer to.
        arrOfSize.clear()
        arrOfColor.clear()
        arrOfDesign.clear()
        // A value such as "S,M,L" gives three size entries, each starting selected.
        for (item in MyPreference.getAppPrefString("KEY_TSHIRT_SIZE").split(",")) {
            arrOfSize.add(FilterPojo(item, true))
        }
        arrOfColor.add(FilterPojo("White", true))
        arrOfColor.add(FilterPojo("Black", true))

        val arrData: MutableList<TSCategoryPojo> = Gson().fromJson(
            MyPreference.getAppPrefString("KEY_TSHIRT_WHITE_LIST"),
            object : TypeToken<List<TSCategoryPojo?>?>() {}.type
        )

        for (item in arrData) {
            arrOfDesign.add(FilterPojo(item.catName, designsSelected))
        }
    }

    override fun onBackPressed() {
        // The first Back closes an open filter panel; only a second Back leaves the screen.
        if (clFilter.visibility == View.VISIBLE) {
            clFilter.visibility = View.GONE
        } else {
            super.onBackPressed()
        }

    }
}
