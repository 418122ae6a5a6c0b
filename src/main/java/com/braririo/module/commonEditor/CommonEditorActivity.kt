/*
 * Builds a customised product image. It loads the product's cover image from the server, using
 * product data saved as JSON in preferences, and lets the user put a photo behind the cover from
 * the camera or a picker. The user can also give the area a blurred or coloured background and add
 * text and sticker overlays to rlEditor. The views share state through a few fields: selectedUri
 * holds the current photo, tempFocusedView the sticker being edited, isBackgroundSelected whether
 * Proceed may run without a photo, and rectt the crop bounds. The cover must load first, because
 * its layout pass fills rectt before loadMainImage uses it. Proceed renders frameRawPhoto to a
 * file, compresses it, stores the path in preferences and opens PreviewActivity.
 */
package com.braririo.module.commonEditor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.developers.imagezipper.ImageZipper
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.CustomCropImageView
import com.braririo.common.MyPreference
import com.braririo.common.imagescale.CollageView
import com.braririo.common.imagescale.MultiTouchListener
import com.braririo.common.texteditingsticker.AutofitTextRel
import com.braririo.common.texteditingsticker.ComponentInfo
import com.braririo.common.texteditingsticker.ImageUtils
import com.braririo.common.texteditingsticker.ResizableImageview
import com.braririo.common.texteditingsticker.TextInfo
import com.braririo.module.covereditor.BlurBuilder
import com.braririo.module.covereditor.ColorChooserAdapater
import com.braririo.module.covereditor.CustomFrameLayout
import com.braririo.module.covereditor.preview.PreviewActivity
import com.braririo.module.covereditor.sticker.StickerActivity
import com.braririo.module.productlist.ProductCategoryPojo
import com.braririo.network.FileUtil
import com.priverex.json.pojo.getjson.ThemeMainPojo
import com.priverex.story.maker.pro.utility.FontListingAdapter
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.renlatia.R

import ir.siaray.downloadmanagerplus.classes.Downloader
import ir.siaray.downloadmanagerplus.enums.DownloadReason
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener
import ir.siaray.downloadmanagerplus.model.DownloadItem

import java.io.File
import java.io.IOException

/**
 * The activity implements both sticker touch interfaces, so every text sticker (AutofitTextRel)
 * and image sticker (ResizableImageview) added here reports its touches to onTouchDown and
 * onDelete. Those two callbacks move the focus and show or hide the text tools; the other
 * callbacks are empty.
 */
class CommonEditorActivity : AppCompatActivity(), AutofitTextRel.TouchEventListener,
    ResizableImageview.TouchEventListener {

    lateinit var tvModelName: TextView
    lateinit var ivCover: ImageView
    lateinit var frameRawPhoto: CustomFrameLayout
    lateinit var ivBackground: LinearLayout
    lateinit var cardBackChooser: CardView
    lateinit var rvColorChooser: RecyclerView
    /**
     * Holds the user photo. loadMainImage removes all its children and adds a single
     * CustomCropImageView, which ivScale later finds as child 0.
     */
    lateinit var frameZomableImage: CustomFrameLayout
    lateinit var ivAddPhoto: ImageView
    lateinit var tvAddPhoto: TextView
    lateinit var blurSeekBar: AppCompatSeekBar
    lateinit var colorSliderBack: ColorSeekBar
    lateinit var ivBackgroundColorMain: ImageView
    lateinit var ivAddImage: LinearLayout
    lateinit var ivAddSticker: LinearLayout
    lateinit var ivImages: LinearLayout
    lateinit var ivScale: ImageView
    lateinit var ivAddText: LinearLayout
    lateinit var rlEditor: RelativeLayout
    lateinit var etText: EditText
    lateinit var btnProceed: ImageView
    lateinit var ivBack: ImageView
    /**
     * Its measured width and height are the scale that loadImages uses to turn stored slot
     * coordinates into pixels, so it must be laid out before loadImages runs.
     */
    lateinit var frameMain: CustomFrameLayout
    lateinit var ivFrameTransparent: ImageView
    /**
     * Parent of the collage slot frames that loadImages creates, one LinearLayout per slot.
     */
    lateinit var imageContainer: FrameLayout
    lateinit var imgAlignment: ImageView
    lateinit var bottomEditor: CardView
    lateinit var colorSlider: ColorSeekBar
    lateinit var rvFontPreview: RecyclerView
    lateinit var imgTypeface: LinearLayout
    lateinit var imgEdit: LinearLayout
    lateinit var imgShadow: LinearLayout
    lateinit var imgColor: LinearLayout
    lateinit var ivDoneTextEditing: LinearLayout
    /**
     * The sticker most recently added or touched. The etText watcher, the alignment, shadow,
     * colour and font tools, and showHideTextEditorTools(true) all cast it to AutofitTextRel, so
     * it must point at a text sticker whenever those run.
     */
    var tempFocusedView: View? = null
    /**
     * Set when a background option is picked, or when the last collage slot receives a cropped
     * image. It lets Proceed continue when selectedUri is still null.
     */
    var isBackgroundSelected: Boolean = false
    /**
     * Maps a collage slot index to the CollageView that loadImages created for it. The crop result
     * handler looks up CURRENT_IMAGE_CHOOSER here to know which view receives the cropped image.
     */
    private val collageViewHashMap = HashMap<Int, View>()
    /**
     * Slot indexes that have no cropped image yet. A slot opens the cropper only while its index
     * is in this set. The crop result removes the index, and once the set is empty
     * isBackgroundSelected becomes true.
     */
    val imageSelectionRemainHashSet = HashSet<Int>()
    /**
     * The photo area's bounds, filled when the cover loads and used as the crop bounds for
     * the user photo.
     */
    val rectt = Rect()

    /**
     * The single progress dialog. It stays null until initProgress runs in onCreate, so
     * showProgress and hideProgress do nothing before then.
     */
    private var progressDoalog: ProgressDialog? = null
    /**
     * Reassigned to a new dialog each time an add-photo control is tapped. The dialog's own
     * buttons dismiss it through this field, so it must hold the dialog before show() is called.
     */
    lateinit var custom_dialog: CustomDialog

    companion object {
        /**
         * Kept in the companion object, so it is shared by all instances. It holds the slot index
         * whose crop is pending between the slot click and onActivityResult, and is -1 until any
         * slot has been tapped.
         */
        var CURRENT_IMAGE_CHOOSER = -1
    }

    /**
     * Theme data read with !! by loadFrame and loadImages. Both need it to be non-null before they
     * are called.
     */
    var imageData: ThemeMainPojo? = null

    /**
     * A touch on the bare editor area clears every sticker border and hides the text tools on
     * ACTION_DOWN. It returns false so the touch is not consumed.
     */
    private val outSideTouchListner: View.OnTouchListener =
        View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                unSelectAllSticker()
            }
            false
        }

    /**
     * Shows only when the dialog exists and is not already visible, so repeated calls do not
     * stack. The status bar is hidden through the dialog's decor view, and any exception there is
     * only printed.
     */
    fun showProgress(message: String = getString(R.string.please_wait)) {
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog!!.setMessage(getString(R.string.please_wait))
            progressDoalog!!.show()
            try {
                progressDoalog!!.window!!.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The spinner cannot be closed with back or by touching outside it. It therefore stays up
     * until hideProgress is called, either on success or on one of the failure paths.
     */
    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage(getString(R.string.please_wait))
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Dismisses only a showing dialog, so calling it when nothing is visible has no effect.
     */
    fun hideProgress() {
        if (progressDoalog != null && progressDoalog!!.isShowing) {
            progressDoalog!!.dismiss()
        }
    }

    /**
     * Binds every view, reads the chosen product from preferences and requests media permissions.
     * It then starts the cover load, wires the buttons, and last sets up the text tools, which
     * need the views to be bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_editor)

        tvModelName = findViewById(R.id.tvModelName)
        ivCover = findViewById(R.id.ivCover)
        frameRawPhoto = findViewById(R.id.frameRawPhoto)
        ivBackground = findViewById(R.id.ivBackground)
        cardBackChooser = findViewById(R.id.cardBackChooser)
        rvColorChooser = findViewById(R.id.rvColorChooser)
        frameZomableImage = findViewById(R.id.frameZomableImage)
        ivAddPhoto = findViewById(R.id.ivAddPhoto)
        tvAddPhoto = findViewById(R.id.tvAddPhoto)
        blurSeekBar = findViewById(R.id.blurSeekBar)
        colorSliderBack = findViewById(R.id.colorSliderBack)
        ivBackgroundColorMain = findViewById(R.id.ivBackgroundColorMain)
        ivAddImage = findViewById(R.id.ivAddImage)
        ivAddSticker = findViewById(R.id.ivAddSticker)
        ivImages = findViewById(R.id.ivImages)
        ivScale = findViewById(R.id.ivScale)
        ivAddText = findViewById(R.id.ivAddText)
        rlEditor = findViewById(R.id.rlEditor)
        etText = findViewById(R.id.etText)
        btnProceed = findViewById(R.id.btnProceed)
        ivBack = findViewById(R.id.ivBack)
        frameMain = findViewById(R.id.frameMain)
        ivFrameTransparent = findViewById(R.id.ivFrameTransparent)
        imageContainer = findViewById(R.id.imageContainer)
        imgAlignment = findViewById(R.id.imgAlignment)
        bottomEditor = findViewById(R.id.bottomEditor)
        colorSlider = findViewById(R.id.colorSlider)
        rvFontPreview = findViewById(R.id.rvFontPreview)
        imgTypeface = findViewById(R.id.imgTypeface)
        imgEdit = findViewById(R.id.imgEdit)
        imgShadow = findViewById(R.id.imgShadow)
        imgColor = findViewById(R.id.imgColor)
        ivDoneTextEditing = findViewById(R.id.ivDoneTextEditing)


        initProgress()
        // The product record is parsed with a Gson TypeToken from the KEY_COMMON_EDITOR_POJO
        // preference. Its name fills the title, and its customise-image path builds the cover URL
        // both here and again in Proceed.
        val gson = Gson()
        val selectedCommonImage: ProductCategoryPojo.Data = gson.fromJson(
            MyPreference.getAppPrefString("KEY_COMMON_EDITOR_POJO"),
            object : TypeToken<ProductCategoryPojo.Data>() {}.type
        )

        // The permission set depends on the API level: below 33 it has the media permissions plus
        // two names given as plain strings, and from 33 it adds audio and notifications. In both
        // branches denial does not stop the editor.
        if (Build.VERSION.SDK_INT < 33) {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    "android.permission.WRITE_MEDIA_IMAGES",
                    "android.permission.WRITE_MEDIA_VIDEO"
                )
                .withListener(object : MultiplePermissionsListener {
                    // When any permission is refused, only a toast is shown and editing goes on.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(
                                this@CommonEditorActivity,
                                "Please Allow Permission",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        // Tells Dexter to go on to the system prompt instead of stopping at the
                        // rationale step.
                        token.continuePermissionRequest()
                    }
                }).check()
        } else {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS,
                )
                .withListener(object : MultiplePermissionsListener {
                    // On API 33 and up a refusal opens the system photo picker instead. Its result
                    // arrives in onActivityResult under request code 1245 and becomes the main
                    // photo.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        if (!report.areAllPermissionsGranted()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                                startActivityForResult(intent, 1245)
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        // After continuing the request, the system photo picker is also launched,
                        // with the same 1245 result route as a refusal.
                        token.continuePermissionRequest()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                            startActivityForResult(intent, 1245)
                        }
                    }
                }).check()
        }

        tvModelName.text = selectedCommonImage.proName

        Log.d(
            "preview_img => ",
            MyApplication.getDomainCommonHappyGift() + " uploads/Products/" + selectedCommonImage.proCustomizeImage
        )
        // The cover is loaded as a bitmap. Progress shows when the load starts. A failure closes
        // the screen with a toast, and success sets the cover, records the photo area bounds and
        // hides progress through setEditMode.
        Glide.with(this).asBitmap()
            .load(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + selectedCommonImage.proCustomizeImage)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    showProgress()
                }

                // finish() only schedules the activity's end, so the toast that follows can still
                // use this activity as its context.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideProgress()
                    finish()
                    Toast.makeText(
                        this@CommonEditorActivity,
                        "Something went Wrong !!",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {

                    ivCover.setImageBitmap(resource)
                    // Records the bounds of the photo area once it has been laid out around the
                    // cover. loadMainImage later uses them as the crop rectangle.
                    frameRawPhoto.post { frameRawPhoto.getDrawingRect(rectt) }
                    setEditMode()
                }

                // Left empty, so nothing is removed from ivCover when Glide clears this target.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })


        // Toggles the background card. Each time it opens, a new horizontal ColorChooserAdapater
        // is attached. The adapter's last argument tells it whether a photo has been chosen, which
        // the blur option needs.
        ivBackground.setOnClickListener {
            if (cardBackChooser.visibility == View.VISIBLE) {
                cardBackChooser.visibility = View.GONE
            } else {
                rvColorChooser.layoutManager =
                    LinearLayoutManager(this@CommonEditorActivity, LinearLayoutManager.HORIZONTAL, false)
                rvColorChooser.adapter =
                    ColorChooserAdapater(this@CommonEditorActivity, object : ColorChooserAdapater.BackgroundColorChooser {
                            // Any choice counts as a background, so Proceed no longer needs a
                            // photo. It also stops taps on the photo area from opening the
                            // add-photo dialog and hides the add-photo icon and label.
                            override fun onItemSelected(code: Int) {
                                isBackgroundSelected = true
                                frameZomableImage.setOnClickListener(null)
                                ivAddPhoto.visibility = View.GONE
                                tvAddPhoto.visibility = View.GONE

                                // Code -11 shows a blurred copy of the selected photo in
                                // ivBackgroundColorMain. The seek bar sets the third argument to
                                // BlurBuilder.blur: it starts at 0.5, and later progress p gives
                                // 10 + p, so progress 0 gives 10 and progress 15 gives 25.
                                if (code == -11) {
                                    blurSeekBar.visibility = View.VISIBLE
                                    colorSliderBack.visibility = View.GONE

                                    Glide.with(this@CommonEditorActivity).asBitmap()
                                        .load(selectedUri.toString())
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    ivBackgroundColorMain.setImageBitmap(
                                                        BlurBuilder.blur(this@CommonEditorActivity, resource, 0.5F))

                                                    // The seek bar listener is registered inside
                                                    // onResourceReady, so it always blurs the bitmap
                                                    // just loaded. Choosing the option again replaces
                                                    // the listener.
                                                    blurSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                                            override fun onProgressChanged(
                                                                seekBar: SeekBar?,
                                                                progress: Int,
                                                                fromUser: Boolean
                                                            ) {
                                                                ivBackgroundColorMain.setImageBitmap(
                                                                    BlurBuilder.blur(this@CommonEditorActivity, resource, (10f + progress)))
                                                            }

                                                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                                            }

                                                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                                            }
                                                        })
                                                }

                                            override fun onLoadCleared(placeholder: Drawable?) {
                                            }

                                        })
                                    // apply blur
                                } else if (code == -22) {
                                    blurSeekBar.visibility = View.GONE
                                    colorSliderBack.visibility = View.VISIBLE

                                    colorSliderBack.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                                            override fun onColorChangeListener(
                                                barProgress: Int,
                                                colorBarPosition: Int,
                                                color: Int
                                            ) {
                                                ivBackgroundColorMain.setImageDrawable(null)
                                                ivBackgroundColorMain.setBackgroundColor(color)
                                            }
                                        })
                                } else {
                                    blurSeekBar.visibility = View.GONE
                                    colorSliderBack.visibility = View.GONE
                                    ivBackgroundColorMain.setImageDrawable(null)
                                    ivBackgroundColorMain.setBackgroundColor(code)
                                }
                            }
                        }, selectedUri != null
                    )

                cardBackChooser.visibility = View.VISIBLE
            }
        }

        // Closes the background card and shows a new camera or gallery dialog, assigning
        // custom_dialog before show() as the dialog requires.
        ivAddImage.setOnClickListener {
            cardBackChooser.visibility = View.GONE
            custom_dialog = CustomDialog(this@CommonEditorActivity)
            custom_dialog.show()
        }

        // Clears the sticker selection and hides the text tools, then opens StickerActivity. Its
        // result comes back under StickerActivity.REQ_CODE and is passed to loadMainSticker.
        ivAddSticker.setOnClickListener {
            unSelectAllSticker()
            showHideTextEditorTools(false)
            cardBackChooser.visibility = View.GONE
            startActivityForResult(
                Intent(this@CommonEditorActivity, StickerActivity::class.java),
                StickerActivity.REQ_CODE
            )
        }

        ivImages.setOnClickListener {

        }

        // Acts only when the photo area's first child is the CustomCropImageView that
        // loadMainImage adds. For example, with auto-scale on, a tap turns it off and sets
        // ic_auto_scale_on. With it off, a tap turns it on, sets ic_auto_scale_off and fits the
        // image to the crop bounds again.
        ivScale.setOnClickListener {
            if (frameZomableImage.childCount > 0) {
                if (frameZomableImage.getChildAt(0) is CustomCropImageView) {
                    frameZomableImage.getChildAt(0)?.let { frame ->
                        val currentFrame = frame as CustomCropImageView
                        val flag = currentFrame.isAutoScale
                        currentFrame.isAutoScale = !flag
                        if (flag) {
                            ivScale.setImageResource(R.drawable.ic_auto_scale_on)
                        } else {
                            ivScale.setImageResource(R.drawable.ic_auto_scale_off)
                        }
                        if (currentFrame.isAutoScale) {
                            currentFrame.setImageToWrapCropBounds()
                        }
                    }
                }
            }
        }


        // Adds a text sticker centred in rlEditor and selects it. Its width is frameRawPhoto.width
        // / 1.4 and its height 25 dp. Example: with frameRawPhoto 700 px wide, rlEditor 1000×1200
        // and 25 dp equal to 75 px, the width is 500, x = 500 - 250 = 250 and y = 600 - 37 = 563.
        ivAddText.setOnClickListener {
            cardBackChooser.visibility = View.GONE
            unSelectAllSticker()
            // The view id comes from the clock in milliseconds, narrowed to Int.
            val id = System.currentTimeMillis().toInt()
            val component = AutofitTextRel(this@CommonEditorActivity)
            component.setMainLayoutWH(rlEditor.width, rlEditor.height)
            val textInfo = TextInfo()
            textInfo.setTEXT("Enter Text Here ")
            textInfo.setWIDTH((frameRawPhoto.width.toDouble() / 1.4).toInt())
            textInfo.setHEIGHT(ImageUtils.dpToPx(this@CommonEditorActivity, 25))
            textInfo.setPOS_X(rlEditor.width / 2 - textInfo.getWIDTH() / 2)
            textInfo.setPOS_Y(rlEditor.height / 2 - textInfo.getHEIGHT() / 2)
            textInfo.setTEXT_COLOR(Color.BLACK)
            component.setTextInfo(textInfo, false)
            component.id = id
            component.setTextGravity("C")
            component.setOnTouchCallbackListener(this@CommonEditorActivity)
            component.setBorderVisibility(true)
            rlEditor.addView(component)
            tempFocusedView = component

            // etText gets exactly the placeholder, which the TextWatcher ignores, so the sticker
            // keeps its placeholder until the user types.
            etText.setText("Enter Text Here ")
            etText.requestFocus()

            // Posted so that the keyboard request runs after etText has taken focus.
            etText.post(Runnable {
                val inputMethodManager: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Show the soft input method for the current focused view
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0
                )
            })

            // tempFocusedView has already been set to the new sticker, which this call casts to
            // read its text and gravity.
            showHideTextEditorTools(true)
        }

        // Taps on the empty photo area open the add-photo dialog. loadMainImage and any background
        // choice remove this listener.
        frameZomableImage.setOnClickListener {
            custom_dialog = CustomDialog(this@CommonEditorActivity)
            custom_dialog.show()
        }


        // Proceed hides the keyboard, requires a photo or a background, and removes text stickers
        // that still hold the placeholder. It then clears the selection, and renders and
        // compresses the result on a worker thread.
        btnProceed.setOnClickListener {

            try {
                CommonMethods.hideKeyboard(this@CommonEditorActivity, etText)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stops when there is neither a selected photo nor a background or completed collage.
            if (selectedUri == null && !isBackgroundSelected) {
                Toast.makeText(this@CommonEditorActivity, "Select Image First", Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }

            // Stickers are collected first and removed afterwards, so that removing a view does
            // not shift the child indexes while the loop is still reading them.
            val removeComponents = ArrayList<View>()

            // Drop text stickers that still show the placeholder text
            for (i in 0 until rlEditor.childCount) {
                val child = rlEditor.getChildAt(i)
                if (child is AutofitTextRel) {
                    if (child.getText().equals("Enter Text Here ") || child.getText()
                            .equals("Enter Text Here")
                    ) {
                        removeComponents.add(child)
                    }
                }
            }

            for (comp in removeComponents) {
                rlEditor.removeView(comp)
            }


            // Hides all sticker borders and the text tool card before the capture.
            unSelectAllSticker()

            showProgress()

            // The cover is requested again only to start the save step. The bitmap it delivers is
            // not used; the saved image comes from frameRawPhoto.createBitmap().
            Glide.with(this@CommonEditorActivity).asBitmap()
                .load(MyApplication.getDomainCommonHappyGift() + "uploads/Products/" + selectedCommonImage.proCustomizeImage )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        runOnUiThread {
                            // Rendering, writing and compressing run on a worker thread. Only
                            // hideProgress and the next screen, or the failure message, go back
                            // to the UI thread.
                            Thread {
                                // FileUtil.getNewFile creates the output file, and the render of
                                // frameRawPhoto is written into it before compression.
                                val outFile =
                                    FileUtil.getNewFile(this@CommonEditorActivity, ".covermaker")

                                FileUtil.saveImageToGallery(
                                    outFile,
                                    frameRawPhoto.createBitmap(),
                                    false
                                )
                                // If compression fails, progress is hidden and a toast shown on
                                // the UI thread, and the thread returns without starting the
                                // preview.
                                var compressedImageFile: File? = null
                                try {
                                    compressedImageFile = ImageZipper(this@CommonEditorActivity).compressToFile(outFile)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    runOnUiThread {
                                        hideProgress()
                                        Toast.makeText(this@CommonEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                                    }
                                    return@Thread
                                }
                                // The compressed file's path is saved under
                                // KEY_COMPRESSED_FILE_PATH before PreviewActivity starts.
                                MyPreference.writeSharedPreferences(
                                    "KEY_COMPRESSED_FILE_PATH",
                                    compressedImageFile!!.absolutePath
                                )

                                runOnUiThread {
                                    hideProgress()
                                    startActivity(
                                        Intent(this@CommonEditorActivity, PreviewActivity::class.java)
                                    )
                                }
                            }.start()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

        // The toolbar back button goes through onBackPressed, so open panels close first and
        // leaving asks for confirmation.
        ivBack.setOnClickListener { onBackPressed() }

        // Must run after the views above are bound, because it registers listeners on rlEditor,
        // etText and the text tool buttons.
        initAllStickerComponant()
    }


    /**
     * Only hides progress. Posting it to ivAddImage runs it on the UI thread after the queued
     * layout work, including the rectt post from the cover load.
     */
    fun setEditMode() {
        ivAddImage.post {
            hideProgress()
        }

    }

    /**
     * Loads a frame image with Glide's submit(). When it arrives, it switches to the UI thread and
     * waits 500 ms before setting ivFrameTransparent. It hides progress only when imageData has no
     * labels. Both callbacks return false, so Glide's own handling goes on.
     */
    fun loadFrame(url: String) {
        Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                showProgress()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                runOnUiThread {

                    Handler().postDelayed({
                        ivFrameTransparent.setImageDrawable(resource)
                        if (imageData!!.labels.size > 0) {
                            for (i in 0 until imageData!!.labels.size) {

                            }
                        } else {
                            hideProgress()
                        }
                    }, 500)
                }
                return false
            }
        }).submit()
    }

    /**
     * Turns stored slot values into pixels: x and width are scaled by frameMain.width / 1000, and
     * y and height by frameMain.height / 1800. Example: frameMain 500×900 with x=500, y=900,
     * w=400, h=600 gives newX 250, newY 450, width 200 and height 300.
     */
    fun loadImages(img: Int) {

        val newX = imageData!!.userImages[img].getX()
            .toFloat() * frameMain.width.toFloat() / 1000f
        val newY = imageData!!.userImages[img].getY()
            .toFloat() * frameMain.height.toFloat() / 1800f
        val newHeight = imageData!!.userImages[img].getH()
            .toFloat() * frameMain.height.toFloat() / 1800f
        val newWidth = imageData!!.userImages[img].getW()
            .toFloat() * frameMain.width.toFloat() / 1000f

        Log.e(
            "test",
            "frameMain.width = " + frameMain.width + "  frameMain.height = " + frameMain.height
                    + "    newWidth = " + newWidth + "  newHeight = " + newHeight + " newX = " + newX + "  newY= " + newY
        )

        val frameLayout = LinearLayout(this)

        frameLayout.layoutParams = FrameLayout.LayoutParams(
            newWidth.toInt(),
            newHeight.toInt()
        )

        // The stored x and y are the slot's centre, so half the size is subtracted. In the example
        // above the frame lands at (150, 300).
        frameLayout.x = newX - newWidth / 2
        frameLayout.y = newY - newHeight / 2

        // Every new slot shows a plus icon on a light grey background and is cropped to fill the
        // slot.
        val ivImage = CollageView(this)
        ivImage.setImageResource(R.drawable.ic_plus)
        ivImage.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        ivImage.adjustViewBounds = true
        ivImage.setBackgroundColor(Color.parseColor("#f0e9e9"))
        ivImage.scaleType = ImageView.ScaleType.CENTER_CROP

        // A slot opens the cropper only while it is still in the remaining set. The cropper is
        // locked to the slot's aspect ratio, for example 200:300, and the slot index is recorded
        // so that the result can find the view. From this click on, the view also gets a
        // MultiTouchListener.
        ivImage.setOnClickListener {
            if (imageSelectionRemainHashSet.contains(img)) {
                CURRENT_IMAGE_CHOOSER = img
                CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(newWidth.toInt(), newHeight.toInt())
                    .start(this)
                ivImage.setOnTouchListener(MultiTouchListener())
            }
        }

        frameLayout.addView(ivImage)
        imageContainer.addView(frameLayout)

        // The slot is registered in both the map and the remaining set, so that a crop result can
        // locate it and Proceed treats it as unfilled.
        collageViewHashMap[img] = ivImage
        imageSelectionRemainHashSet.add(img)
    }

    /**
     * On API 33 and up, it opens a chooser with the system photo picker and a gallery pick of
     * MediaStore images. Below 33 it first asks for WRITE_EXTERNAL_STORAGE through Dexter and on
     * grant picks by API level. Results return under 1245 or
     * CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public fun openChooseImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val take = Intent(MediaStore.ACTION_PICK_IMAGES)
            take.setType("image/*");

            val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pick.setType("image/*");

            val chooserIntent = Intent.createChooser(take, "Select Image")
            // EXTRA_INITIAL_INTENTS adds the gallery pick as a second option beside the photo
            // picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(pick));

            startActivityForResult(chooserIntent, 1245)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(
                                this@CommonEditorActivity,
                                "Please Allow Permission",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val take = Intent(MediaStore.ACTION_PICK_IMAGES)
                                take.setType("image/*");

                                val pick =
                                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                pick.setType("image/*");

                                val chooserIntent = Intent.createChooser(take, "Select Image")
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(pick));

                                startActivityForResult(chooserIntent, 1245)
                            } else {
                                // From Android Q, a chooser built on ACTION_GET_CONTENT with a
                                // gallery pick is used. Older versions use the cropper library's
                                // picker, whose result is resolved with getPickImageResultUri.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    val getContent = Intent(Intent.ACTION_GET_CONTENT)
                                    getContent.setType("image/*");

                                    val pick =
                                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                    pick.setType("image/*");

                                    val chooserIntent = Intent.createChooser(getContent, "Select Image")
                                    chooserIntent.putExtra(
                                        Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(
                                            pick
                                        )
                                    );

                                    startActivityForResult(chooserIntent, 1245)
                                } else {
                                    CropImage.startPickImageActivity(this@CommonEditorActivity)
                                }
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        token.continuePermissionRequest()
                    }
                }).check()
        } else {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    "android.permission.WRITE_MEDIA_IMAGES",
                    "android.permission.WRITE_MEDIA_VIDEO",
                    Manifest.permission.POST_NOTIFICATIONS
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(
                                this@CommonEditorActivity,
                                "Please Allow Permission",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val take = Intent(MediaStore.ACTION_PICK_IMAGES)
                                take.setType("image/*");

                                val pick =
                                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                pick.setType("image/*");

                                val chooserIntent = Intent.createChooser(take, "Select Image")
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(pick));

                                startActivityForResult(chooserIntent, 1245)
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    val getContent = Intent(Intent.ACTION_GET_CONTENT)
                                    getContent.setType("image/*");

                                    val pick =
                                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                    pick.setType("image/*");

                                    val chooserIntent = Intent.createChooser(getContent, "Select Image")
                                    chooserIntent.putExtra(
                                        Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(
                                            pick
                                        )
                                    );

                                    startActivityForResult(chooserIntent, 1245)
                                } else {
                                    CropImage.startPickImageActivity(this@CommonEditorActivity)
                                }
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        token.continuePermissionRequest()
                    }
                }).check()

        }
    }

    /**
     * The current main photo. onActivityResult sets it; loadMainImage, the blur background, the
     * background adapter flag and the Proceed check read it.
     */
    var selectedUri: Uri? = null


    /**
     * Loads a sticker from the string that StickerActivity returns. On success it adds a
     * ResizableImageview on the UI thread. A failed load returns false and adds nothing.
     */
    fun loadMainSticker(sticker: String) {
        Glide.with(this).load(sticker).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                runOnUiThread(Runnable {
                    val imageView = ResizableImageview(this@CommonEditorActivity)

                    imageView.setMainLayoutWH(rlEditor.width, rlEditor.height)
                    val componentInfo = ComponentInfo()


                    // The sticker is square, with a side of frameRawPhoto.width / 2.5, and is
                    // centred in rlEditor. Example: a width of 700 gives a 280 px side, and in a
                    // 1000×1200 editor its position is (360, 460).
                    componentInfo.setWIDTH((frameRawPhoto.width / 2.5).toInt())
                    componentInfo.setHEIGHT(componentInfo.getWIDTH())
                    componentInfo.setPOS_X(rlEditor.width / 2 - componentInfo.getWIDTH() / 2)
                    componentInfo.setPOS_Y(rlEditor.height / 2 - componentInfo.getHEIGHT() / 2)
                    // Start values: no rotation, colour 0, full opacity (100), type STICKER, hue
                    // 1, marked NotEdit, scale 0.
                    componentInfo.setROTATION(0.0f)
                    componentInfo.setSTC_COLOR(0)
                    componentInfo.setSTC_OPACITY(100)
                    componentInfo.setTYPE("STICKER")
                    componentInfo.setSTC_HUE(1)
                    componentInfo.setEDITABLE("NotEdit")
                    componentInfo.setSCALE_XY(0.0f)
                    imageView.setComponentInfo(componentInfo)

                    imageView.setDrawable(resource)
                    // Unlike a new text sticker, an added image sticker has no border and does not
                    // become tempFocusedView until it is touched.
                    imageView.setBorderVisibility(false)
                    imageView.setOnTouchCallbackListener(this@CommonEditorActivity)
                    rlEditor.addView(imageView)
                })
                return false
            }
        }).submit()
    }

    /**
     * Routes each result by request code. 46 is the camera capture started in CustomDialog, 1245
     * covers the pickers, and the cropper library has its own codes for picking and cropping.
     * StickerActivity.REQ_CODE returns a sticker. Every photo route stores the URI and calls
     * loadMainImage(false).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 46) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Takes the URI from the returned intent's data.
                selectedUri = data.data!!
                Log.d("Camera Selected Image", selectedUri!!.path!!)
                loadMainImage(false)
            }
        } else if (requestCode == 1245) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                selectedUri = data.data!!
                Log.d("Selected Image", selectedUri!!.path!!)
                loadMainImage(false)
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedUri = CropImage.getPickImageResultUri(this, data)
                loadMainImage(false)
            }
        } else if (requestCode == StickerActivity.REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The STICKER extra is turned into a string and passed to loadMainSticker as the
                // image to load.
                loadMainSticker(data?.getStringExtra("STICKER").toString())
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop fills the slot recorded in CURRENT_IMAGE_CHOOSER with a cross-fade
            // and marks it done. When the last slot is filled, Proceed is allowed without a main
            // photo.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val ivImage = collageViewHashMap[CURRENT_IMAGE_CHOOSER]
                imageSelectionRemainHashSet.remove(CURRENT_IMAGE_CHOOSER)

                if (imageSelectionRemainHashSet.isEmpty()) isBackgroundSelected = true

                Glide.with(this).load(result.getUri())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivImage as CollageView)
            }
        }
    }

    /**
     * Replaces the photo area's content with a new CustomCropImageView that uses rectt as its crop
     * rectangle and shows selectedUri fitted to those bounds. It then disables tap-to-add, hides
     * the hints and shows the scale button. isCamera only decides whether setImageURI is wrapped
     * in try; every caller here passes false.
     */
    fun loadMainImage(isCamera: Boolean) {
        try {
            frameZomableImage.removeAllViews()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val currentFrame = CustomCropImageView(this@CommonEditorActivity)
        currentFrame.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The crop bounds come from rectt, which the cover load fills, so a photo loaded before
        // the cover has finished gets whatever rectt holds at that moment.
        currentFrame.setCropRect(RectF(rectt))

        frameZomableImage.addView(currentFrame)
        if (isCamera) {
            try {
                currentFrame.setImageURI(selectedUri)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            currentFrame.setImageURI(selectedUri)
        }
        // Run after the image is set, so the new photo is scaled and moved to cover the crop
        // rectangle.
        currentFrame.setImageToWrapCropBounds()
        currentFrame.setCropBoundsChangeListener(null)
        frameZomableImage.setOnClickListener(null)
        ivAddPhoto.visibility = View.GONE
        tvAddPhoto.visibility = View.GONE
        ivScale.visibility = View.VISIBLE
    }

    /**
     * Offers two sources. btnAdd starts a camera-only ImagePicker with request code 46, and
     * btnView calls openChooseImage. It is an inner class so that it can reach the activity's
     * custom_dialog and methods.
     */
    inner class CustomDialog(private var activity: Context) : Dialog(activity) {
        lateinit var btnAdd: LinearLayout
        lateinit var btnView: LinearLayout
        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.common_dialog)
            btnAdd = findViewById(R.id.btnAdd)
            btnView = findViewById(R.id.btnView)

            btnAdd.setOnClickListener {
                // Dismisses through the outer field, which holds this dialog because both callers
                // assign it before show().
                custom_dialog.dismiss()
                ImagePicker.with(this@CommonEditorActivity)
                    .cameraOnly()
                    .start(46)
            }

            btnView.setOnClickListener {
                custom_dialog.dismiss()
                openChooseImage()
            }
        }

        /**
         * Builds a file Uri for profile.png in the external cache directory. It returns null when
         * getExternalCacheDir gives null.
         */
        private val captureImageOutputUri: Uri?
            get() {
                var outputFileUri: Uri? = null
                getExternalCacheDir()?.let {
                    outputFileUri = Uri.fromFile(File(it.path, "profile.png"))
                }
                return outputFileUri
            }
    }

    /**
     * Called after a sticker is deleted; closes the text tool card.
     */
    override fun onDelete() {
        showHideTextEditorTools(false)
    }

    override fun onEdit(v: View, uri: Uri) {
        Log.e("test", "onEdit")
    }

    /**
     * The touched sticker becomes tempFocusedView. unSelectAllSticker clears every border and
     * hides the tools, and then only this sticker gets its border back. A text sticker also
     * reopens the tool card.
     */
    override fun onTouchDown(v: View) {
        tempFocusedView = v
        unSelectAllSticker()
        if (v is AutofitTextRel) {
            v.setBorderVisibility(true)
            showHideTextEditorTools(true)
        } else if (v is ResizableImageview) {
            v.setBorderVisibility(true)
        }
    }

    override fun onTouchUp(v: View) {
    }

    override fun onTouchMove(v: View) {
    }

    override fun getResBytes(context: Context?, directoryName: String?): ByteArray {
        return ByteArray(10)
    }

    override fun onCenterX(v: View) {
    }

    override fun onCenterY(v: View) {
    }

    override fun onCenterXY(v: View) {
    }

    override fun onOtherXY(v: View) {
    }

    override fun onScaleDown(v: View) {
    }

    override fun onScaleUp(v: View) {
    }

    override fun onScaleMove(v: View) {
    }

    override fun onRotateDown(v: View) {
    }

    override fun onRotateUp(v: View) {
    }

    override fun onRotateMove(v: View) {
    }

    override fun onDoubleTap() {
    }

    /**
     * Changes only AutofitTextRel and ResizableImageview children of rlEditor and always ends by
     * hiding the text tool card.
     */
    fun unSelectAllSticker() {
        for (i in 0 until rlEditor.childCount) {
            val component = rlEditor.getChildAt(i)
            if (component is AutofitTextRel) {
                component.setBorderVisibility(false)
            } else if (component is ResizableImageview) {
                component.setBorderVisibility(false)
            }
        }
        showHideTextEditorTools(false)
    }

    /**
     * When showing, it copies the focused sticker's text into etText with the cursor at the end.
     * The alignment icon shows R as right, L as left and any other value as centre. The colour and
     * font panels are collapsed and the Landing animation is played on the card.
     */
    fun showHideTextEditorTools(show: Boolean) {
        if (show) {
            // Requires tempFocusedView to be an AutofitTextRel; every caller passing true sets it
            // to one first.
            etText.setText("" + (tempFocusedView as AutofitTextRel).getText())
            etText.setSelection(etText.length())
            if ((tempFocusedView as AutofitTextRel).getTextGravity().equals("R")) {
                imgAlignment.setImageResource(R.drawable.ic_blue_right)
            } else if ((tempFocusedView as AutofitTextRel).getTextGravity().equals("L")) {
                imgAlignment.setImageResource(R.drawable.ic_blue_left)
            } else {
                imgAlignment.setImageResource(R.drawable.ic_blue_center)
            }
            bottomEditor.visibility = View.VISIBLE
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            YoYo.with(Techniques.Landing)
                .duration(500)
                .repeat(1)
                .playOn(bottomEditor);

            // An empty listener makes the card clickable, so taps on it are consumed instead of
            // reaching the editor behind it.
            bottomEditor.setOnClickListener {

            }
        } else {
            bottomEditor.visibility = View.GONE
            // Removing the listener when hiding undoes the clickability set above.
            bottomEditor.setOnClickListener(null)
        }
    }

    /**
     * Returns true only when every expected font file is already in the font directory. Otherwise
     * it starts a download for each missing font, optionally shows a progress dialog, and returns
     * false at once. When the last download completes, it clicks imgTypeface, which calls this
     * method again and finds every file present.
     */
    fun isAllFontsAvailable(shouldShowProgress: Boolean): Boolean {
        val dir = File(MyApplication.getFontPath(this))

        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fontsName = CommonMethods.getFontsName()

        val pendingFontPath = ArrayList<String>()

        for (i in 0 until fontsName.size) {
            // The local name is the text after the last slash, or the whole name when there is
            // none, because lastIndexOf then returns -1 and substring starts at 0.
            val outputPath: String = (MyApplication.getFontPath(this) + "/"
                    + fontsName[i].substring(fontsName[i].lastIndexOf('/') + 1))
            val fileToDownload = File(outputPath)
            if (!fileToDownload.exists()) {
                pendingFontPath.add(fontsName[i])
            }
        }

        if (pendingFontPath.size <= 0) {
            return true
        }

        val size = pendingFontPath.size
        var downloaded = 0

        // One Downloader instance is configured and started once for each missing font in the loop
        // below.
        val downloader = Downloader.getInstance(this)
        val dialog =
            Dialog(this@CommonEditorActivity)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_progress_dialog)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        tvTitle.text = getString(R.string.downloading_files)
        btnCancel.visibility = View.GONE

        // The dialog is sized to 90% of the screen width, for example 972 px on a 1080 px display,
        // and given a transparent window background.
        val window: Window? = dialog.window
        if (window != null) {
            // Set the width to 90% of the screen width
            val displayMetrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(window.attributes)
            layoutParams.width = (screenWidth * 0.9f).toInt() // 90% width
            window.attributes = layoutParams
            // Set background to transparent
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        if (shouldShowProgress)
            dialog.show()

        // Each missing font is fetched from a fixed base URL plus its listed path. It is saved in
        // the font directory under the same file name that the existence check above looks for.
        for (fontPath in pendingFontPath) {
            val uri: Uri =
                Uri.parse("https://fonts.example/fonts/" + fontPath)
            val outputPath: String = MyApplication.getFontPath(this) + "/"
            val fileName: String = fontPath.substring(fontPath.lastIndexOf('/') + 1)

            downloader.setUrl(uri.toString())
                .setListener(object : DownloadListener {
                    override fun onPending(
                        downloadId: Int,
                        bytesDownloadedSoFar: Int,
                        bytesTotal: Int,
                        downloader: DownloadItem
                    ) {

                    }

                    override fun onRunning(
                        downloadId: Int,
                        bytesDownloadedSoFar: Int,
                        bytesTotal: Int,
                        progress: Float,
                        downloader: DownloadItem
                    ) {

                    }

                    override fun onPause(
                        downloadId: Int,
                        reason: DownloadReason,
                        bytesDownloadedSoFar: Int,
                        bytesTotal: Int,
                        item: DownloadItem
                    ) {

                    }

                    override fun onComplete(
                        downloadId: Int,
                        downloader: DownloadItem
                    ) {
                        // Only onComplete advances the count. A failed or cancelled download
                        // closes the dialog with a message instead; the fonts still missing are
                        // downloaded at the next tap.
                        downloaded++
                        if (downloaded == size) {
                            // When the last download completes, the dialog closes and the font
                            // panel opens. Otherwise the bar shows downloaded * 100 / size: with 4
                            // missing fonts, it shows 25 after one and 75 after three.
                            dialog.dismiss()
                            imgTypeface.performClick()
                        } else {
                            dialog.findViewById<ProgressBar>(R.id.progressbar)
                                .setProgress(downloaded * 100 / size)
                            Log.e("progress ==> ", "" + downloaded * 100 / size)
                        }
                    }

                    override fun onCancel(
                        downloadId: Int,
                        bytesDownloadedSoFar: Int,
                        item: DownloadItem
                    ) {
                        // Only a dialog that is still showing triggers the toast, so after one
                        // failure later failures stay silent. When the dialog was never shown,
                        // failures are silent as well.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            Toast.makeText(this@CommonEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFail(
                        downloadId: Int,
                        reason: DownloadReason,
                        code: Int,
                        bytesDownloadedSoFar: Int,
                        downloader: DownloadItem
                    ) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            Toast.makeText(this@CommonEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .setAllowedOverMetered(true)
                .setDestinationDir(outputPath, fileName)
                .setNotificationVisibility(8)
                .setKeptAllDownload(true)
            downloader.start()
        }

        // Downloads are still running, so the caller must not open the font panel yet.
        return false
    }

    /**
     * Wires the outside-touch listener, the text watcher, the alignment, font, edit, shadow and
     * colour buttons, the done button and the colour slider. onCreate calls it once after binding.
     */
    private fun initAllStickerComponant() {
        rlEditor.setOnTouchListener(outSideTouchListner)
        etText.isFocusableInTouchMode = true
        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change except the exact placeholder is copied to the focused sticker, with
            // each placeholder occurrence removed. For example, typing "Hi" after the placeholder
            // gives "Enter Text Here Hi", and the sticker shows "Hi".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s?.toString().equals("Enter Text Here ")) {
                    if (tempFocusedView != null) {
                        (tempFocusedView as AutofitTextRel).setText(s?.toString()?.replace("Enter Text Here ", ""))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Cycles the gravity R to L, L to C, and C or any other value to R. The icon is set to
        // match the new gravity.
        imgAlignment.setOnClickListener {
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            if (tempFocusedView != null) {
                if ((tempFocusedView as AutofitTextRel).getTextGravity().equals("R")) {
                    imgAlignment.setImageResource(R.drawable.ic_blue_left)
                    (tempFocusedView as AutofitTextRel).setTextGravity("L")
                } else if ((tempFocusedView as AutofitTextRel).getTextGravity().equals("L")) {
                    imgAlignment.setImageResource(R.drawable.ic_blue_center)
                    (tempFocusedView as AutofitTextRel).setTextGravity("C")
                } else {
                    imgAlignment.setImageResource(R.drawable.ic_blue_right)
                    (tempFocusedView as AutofitTextRel).setTextGravity("R")
                }
            }
        }

        // Opens the font list only when every font is on disk; otherwise isAllFontsAvailable
        // starts the downloads and clicks this button again later. The list holds the font
        // directory's file names, and tapping one applies Typeface.createFromFile to the focused
        // text sticker.
        imgTypeface.setOnClickListener {
            if (isAllFontsAvailable(true)) {
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                val font = ArrayList<String>()
                val files: Array<File>? = File(MyApplication.getFontPath(this)).listFiles()
                if (files != null) for (file in files) {
                    font.add(file.name)
                }

                rvFontPreview.layoutManager =
                    LinearLayoutManager(this@CommonEditorActivity, LinearLayoutManager.HORIZONTAL, false)

                val fontListingAdapter: FontListingAdapter =
                    FontListingAdapter(this@CommonEditorActivity, font)
                rvFontPreview.adapter = fontListingAdapter
                rvFontPreview.visibility = View.VISIBLE
                YoYo.with(Techniques.BounceInUp)
                    .duration(700)
                    .playOn(rvFontPreview);

                fontListingAdapter.setOnClick(object : FontListingAdapter.OnFrameClicked {
                        override fun onClick(position: Int) {
                            if (tempFocusedView is AutofitTextRel) {
                                (tempFocusedView as AutofitTextRel).setDirectTypeFace(
                                    Typeface.createFromFile(
                                        MyApplication.getFontPath(this@CommonEditorActivity) + "/" + font[position]
                                    )
                                )
                            }
                        }
                    })
            }
        }

        // Closes the colour and font panels, focuses etText and then, posted, asks for the
        // keyboard so that the sticker's text can be edited.
        imgEdit.setOnClickListener {
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            etText.requestFocus()
            etText.post(Runnable {
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE)
                // Show the soft input method for the current focused view
                if (inputMethodManager != null) {
                    (inputMethodManager as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        0
                    )
                }
            })
        }

        // A flag shared by the shadow, colour and slider listeners. true sends slider colours to
        // the text colour, and false sends them to the shadow colour.
        var textColor = true
        // Switches the slider to shadow mode and sets it to the focused sticker's current shadow
        // colour.
        imgShadow.setOnClickListener {
            textColor = false
            colorSlider.visibility = View.VISIBLE
            if (tempFocusedView != null) {
                colorSlider.setColor((tempFocusedView as AutofitTextRel).shadowColor)
            }
        }

        // Switches the slider back to text colour mode and sets it to the focused sticker's
        // current text colour.
        imgColor.setOnClickListener {
            textColor = true
            colorSlider.visibility = View.VISIBLE
            if (tempFocusedView != null) {
                colorSlider.setColor((tempFocusedView as AutofitTextRel).getTextColor())
            }
        }

        // Clears every selection and closes the colour panel, the font panel and the tool card.
        ivDoneTextEditing.setOnClickListener {
            unSelectAllSticker()
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            showHideTextEditorTools(false)
        }

        // Applies each slider colour to the focused sticker. In shadow mode it also sets the
        // shadow progress to 10. Any exception thrown while applying is printed and that change is
        // dropped.
        colorSlider.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(
                barProgress: Int,
                colorBarPosition: Int,
                color: Int
            ) {

                try {
                    if (tempFocusedView != null) {
                        if (textColor) {
                            (tempFocusedView as AutofitTextRel).setTextColor(color)
                        } else {
                            (tempFocusedView as AutofitTextRel).setTextShadowColor(color)
                            (tempFocusedView as AutofitTextRel).setTextShadowProg(10)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Back first closes the background card, then the text tool card, and only then asks whether
     * to discard the edit. The positive answer finishes the activity and the negative answer keeps
     * the editor open.
     */
    override fun onBackPressed() {
        if (cardBackChooser.visibility == View.VISIBLE) {
            cardBackChooser.visibility = View.GONE
            return
        }
        if (bottomEditor.visibility == View.VISIBLE) {
            bottomEditor.visibility = View.GONE
            return
        }
        val message = resources.getString(R.string.discard_editing )
        val yes = resources.getString(R.string.discard )
        val no = resources.getString(R.string.no)
        CommonMethods.showCommonDialog(this@CommonEditorActivity,
            "",
            message,
            yes,
            no,
            object : CommonMethods.Companion.MyDialogClick {
                override fun onPositiveClick() {
                    finish()
                }

                override fun onNegativeClick() {

                }


            })
    }
}
