/*
 * Screen for the selected phone model with two tabs. Customize shows wallpaper categories and then
 * one category's wallpapers through BackgroundAdapter, and Template shows themes through
 * TemplateAdapter. currentAction records which view is current: async callbacks check it before
 * replacing the adapter, and onBackPressed uses it to step back to the categories before leaving.
 * Categories are fetched at most once per successful response and kept in wallpaperCategory, while
 * templates are cached as JSON in preferences and refetched only when the stored version differs
 * from the latest one.
 */
package com.braririo.module.preparedmobilelist

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.preparedmobilelist.WallpaperCategoryAdapter.Companion.wallpaperCategoryPreview
import com.braririo.network.ApiCall
import com.priverex.json.pojo.getjson.ThemeMainPojo
import com.renlatia.R

class PreparedMobileListActivity : AppCompatActivity() {
    private lateinit var btnCustomize: TextView
    private lateinit var btnTemplate: TextView
    /**
     * Stays null until the first non-null category response; after that showWallpaperCategory
     * reuses it without another request.
     */
    var wallpaperCategory: List<WallpaperCategoryRes>? = null
    lateinit var recycler_view: RecyclerView
    lateinit var tvLoading: LottieAnimationView

    private var progressDoalog: ProgressDialog? = null
    /**
     * Starts at WALLPAPER_CATEGORY to match the view that onCreate shows first.
     */
    var currentAction = CurrentSelection.WALLPAPER_CATEGORY
    /**
     * Must run before showProgress, since both showProgress and hideProgress do nothing while
     * progressDoalog is null.
     */
    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage(getString(R.string.please_wait))
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    private lateinit var tvTitle: TextView
    fun hideProgress() {
        if (progressDoalog != null && progressDoalog!!.isShowing) progressDoalog!!.dismiss()
    }

    @JvmOverloads
    fun showProgress(message: String = getString(R.string.please_wait)) {
        // The message is applied only when the dialog is hidden, so a call while it is already
        // showing changes nothing.
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog!!.setMessage(message)
            progressDoalog!!.show()
            // A failure to reach the dialog window is caught and printed, and the dialog stays
            // shown without the fullscreen flag.
            try {
                progressDoalog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_prepared_mobile_list)
        initProgress()
        tvTitle = findViewById(R.id.tvTitle)
        tvTitle.text = "" + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL")
        btnCustomize = findViewById(R.id.btnCustomize)
        btnTemplate = findViewById(R.id.btnTemplate)
        recycler_view = findViewById(R.id.recycler_view)
        tvLoading = findViewById(R.id.tvLoading)
        // The selected tab uses colorPrimary with white text and the other uses lightGrey with
        // black text; both click listeners swap these colours.
        btnCustomize.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        btnCustomize.setTextColor(ContextCompat.getColor(this, com.paytm.pgsdk.R.color.white))
        btnTemplate.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGrey))
        btnTemplate.setTextColor(ContextCompat.getColor(this, com.paytm.pgsdk.R.color.black))
        btnCustomize.setOnClickListener {
            currentAction = CurrentSelection.WALLPAPER_CATEGORY
            showWallpaperCategory()
            btnCustomize.setBackgroundColor(ContextCompat.getColor(this@PreparedMobileListActivity, R.color.colorPrimary))
            btnCustomize.setTextColor(ContextCompat.getColor(this@PreparedMobileListActivity, com.paytm.pgsdk.R.color.white))
            btnTemplate.setBackgroundColor(ContextCompat.getColor(this@PreparedMobileListActivity, R.color.lightGrey))
            btnTemplate.setTextColor(ContextCompat.getColor(this@PreparedMobileListActivity, com.paytm.pgsdk.R.color.black))
        }
        btnTemplate.setOnClickListener {
            currentAction = CurrentSelection.THEME

            // Refetch templates only when the stored version differs from the latest one
            if (MyPreference.getAppPrefString("KEY_CURRENT_TEMPLATE_VERSION") != MyPreference.getAppPrefString("KEY_LATEST_TEMPLATE_VERSION")) {
                showProgress()
                // hideProgress runs before the null check, so a null result still closes the
                // dialog, but the versions stay different and the next tap fetches again.
                ApiCall.getInstance().getThemes().observe(this@PreparedMobileListActivity, Observer { data ->
                    hideProgress()
                    if (data == null) return@Observer
                    // The current version is written only after a non-null response, together with
                    // the JSON that showThemes later parses.
                    MyPreference.writeSharedPreferences("KEY_CURRENT_TEMPLATE_VERSION", MyPreference.getAppPrefString("KEY_LATEST_TEMPLATE_VERSION"))
                    MyPreference.writeSharedPreferences("KEY_ALL_TEMPLATE", Gson().toJson(data))
                    // If the user switched back to Customize before the data arrived, the themes
                    // are cached but not shown.
                    if (currentAction == CurrentSelection.THEME) showThemes()
                })
            } else {
                // Relies on KEY_ALL_TEMPLATE already holding the JSON that was saved when the
                // versions last matched.
                showThemes()
            }
            btnTemplate.setBackgroundColor(ContextCompat.getColor(this@PreparedMobileListActivity, R.color.colorPrimary))
            btnTemplate.setTextColor(ContextCompat.getColor(this@PreparedMobileListActivity, com.paytm.pgsdk.R.color.white))
            btnCustomize.setBackgroundColor(ContextCompat.getColor(this@PreparedMobileListActivity, R.color.lightGrey))
            btnCustomize.setTextColor(ContextCompat.getColor(this@PreparedMobileListActivity, com.paytm.pgsdk.R.color.black))
        }
        // Three columns, shared by the category, wallpaper and template adapters.
        recycler_view.setLayoutManager(GridLayoutManager(this, 3))
        showWallpaperCategory()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * Parses KEY_ALL_TEMPLATE and reverses it, so the last stored theme appears first. The overlay
     * URL is domain + "PreviewMockup/" + mobileCoverFolder + model + ".png", the same one given to
     * BackgroundAdapter.
     */
    fun showThemes() {
        val themes: List<ThemeMainPojo> = Gson().fromJson<List<ThemeMainPojo>>(
                MyPreference.getAppPrefString("KEY_ALL_TEMPLATE"),
                object : TypeToken<List<ThemeMainPojo?>?>() {}.type).reversed()

        recycler_view.adapter = TemplateAdapter(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" +
                CommonMethods.mobileCoverFolder + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png",
                themes, this)
    }

    fun showWallpaperCategory() {
        if (wallpaperCategory == null || wallpaperCategory.isNullOrEmpty()) {
            // An empty adapter with a no-op click handler clears the previous view right away
            // while tvLoading shows during the fetch.
            recycler_view.adapter = WallpaperCategoryAdapter(ArrayList(), this,
                    object : OnWallpaperCategoryClick {
                        override fun onClick(position: Int) {}
                    })

            tvLoading.visibility = View.VISIBLE

            ApiCall.getInstance().getWallpaperByCategoty().observe(this, Observer<List<WallpaperCategoryRes>?> { res ->
                Log.d("LISTDATA", Gson().toJson(res));
                // Null results are ignored and the loader stays visible. A list that arrives while
                // another view is shown is kept for the Customize button.
                if (res != null) {
                    this@PreparedMobileListActivity.wallpaperCategory = res
                    tvLoading.visibility = View.GONE
                    if (currentAction == CurrentSelection.WALLPAPER_CATEGORY) setWallpaperCategoryAdapter()
                }
            })
        } else {
            setWallpaperCategoryAdapter()
        }
    }

    /**
     * Groups wallpapers by categoryID, and the first wallpaper seen in each category becomes its
     * preview, so previews keep first-seen order. For items with categoryIDs 5, 7, 5 (a, b, c),
     * the map is {5: [a, c], 7: [b]} and the previews come from a and b.
     */
    fun setWallpaperCategoryAdapter() {
        val hashMap = HashMap<Int?, ArrayList<WallpaperCategoryRes>>()
        val wallpaperPreviewList = ArrayList<wallpaperCategoryPreview>()
        // Both callers reach this only after wallpaperCategory holds a non-null list, which the !!
        // requires.
        for (res1 in wallpaperCategory!!) {
            if (hashMap.containsKey(res1.categoryID)) {
                val list = hashMap[res1.categoryID]
                list!!.add(res1)
                // Puts back the same list; the add above has already changed it.
                hashMap[res1.categoryID] = list
            } else {
                val wallpapers = ArrayList<WallpaperCategoryRes>()
                wallpapers.add(res1)
                hashMap[res1.categoryID] = wallpapers
                val wallpaperPreview = wallpaperCategoryPreview()
                wallpaperPreview.categoryID = "" + res1.categoryID //cpmvert integer to string to assign
                wallpaperPreview.categoryName = "" + res1.categoryName
                wallpaperPreview.fileName = "" + res1.fileName
                wallpaperPreviewList.add(wallpaperPreview)
            }
        }
        recycler_view.adapter = WallpaperCategoryAdapter(wallpaperPreviewList, this,
                object : OnWallpaperCategoryClick {
                    // Looks up the map with the Int that onClick receives. When no key matches,
                    // wallpaperUrlList stays empty and BackgroundAdapter shows only the own-photo
                    // tile. Each URL is domain + "wallpaper/" + fileName + ".jpeg".
                    override fun onClick(position: Int) {
                        // Set before the adapter swap, so back navigation now returns to the
                        // categories.
                        currentAction = CurrentSelection.WALLPAPER_DETAIL
                        val wallpaperUrlList = ArrayList<String>()
                        val wallpaperCategoryResList = hashMap[position]
                        if (wallpaperCategoryResList != null) {
                            for (wallpaperCategoryRes in wallpaperCategoryResList) wallpaperUrlList.add(MyApplication.getDomainCommonHappyGift()
                                    + "wallpaper/" + wallpaperCategoryRes.fileName + ".jpeg")
                        }
                        Log.d("Previous Images Model", MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" +
                                CommonMethods.mobileCoverFolder + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png");
                        // The hashMap captured here belongs to this call of
                        // setWallpaperCategoryAdapter, so wallpaper lists reflect
                        // wallpaperCategory as it was when the categories were shown.
                        recycler_view.setAdapter(BackgroundAdapter(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" +
                                CommonMethods.mobileCoverFolder + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png",
                                wallpaperUrlList, this@PreparedMobileListActivity))
                    }
                })
    }

    enum class CurrentSelection {
        WALLPAPER_CATEGORY, WALLPAPER_DETAIL, THEME
    }

    interface OnWallpaperCategoryClick {
        fun onClick(position: Int)
    }

    /**
     * From the template or wallpaper view, back performs a Customize click, which resets
     * currentAction, restores the tab colours and shows the categories again from the cached list.
     * Only from the category view does the activity close.
     */
    override fun onBackPressed() {
        when (currentAction) {
            CurrentSelection.THEME, CurrentSelection.WALLPAPER_DETAIL -> btnCustomize.performClick()
            CurrentSelection.WALLPAPER_CATEGORY -> super.onBackPressed()
        }
    }
}
