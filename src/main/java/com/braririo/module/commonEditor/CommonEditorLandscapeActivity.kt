/*
 * Runs a landscape photo editor that loads a product cover image, lets the user place a photo
 * behind it, add text and stickers, set a blur or colour background, and export the result to a
 * preview screen. onCreate binds the views, reads the product from preferences, loads the cover
 * through Glide and wires every toolbar button. Chosen photos come back through onActivityResult
 * and go to loadMainImage, which puts a crop view into frameZomableImage; stickers and text boxes
 * are added to rlEditor. tempFocusedView, selectedUri, isBackgroundSelected and the rect rectt are
 * shared between these steps. Pressing proceed renders frameRawPhoto to a file on a worker thread,
 * compresses it and opens PreviewActivity.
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
import com.renlatia.R
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import ir.siaray.downloadmanagerplus.classes.Downloader
import ir.siaray.downloadmanagerplus.enums.DownloadReason
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener
import ir.siaray.downloadmanagerplus.model.DownloadItem

import java.io.File
import java.io.IOException


/**
 * Also serves as the touch callback for both AutofitTextRel text boxes and ResizableImageview
 * stickers, so one set of onTouchDown, onDelete and related methods handles both kinds of overlay.
 */
class CommonEditorLandscapeActivity : AppCompatActivity() , AutofitTextRel.TouchEventListener, ResizableImageview.TouchEventListener{

    /**
     * Reassigned each time the photo-source dialog is opened; the dialog's buttons dismiss
     * whatever instance this field holds at the moment of the click.
     */
    lateinit var custom_dialog: CustomDialog
    lateinit var tvModelName:TextView
    lateinit var ivCover:ImageView
    lateinit var frameRawPhoto:CustomFrameLayout
    lateinit var ivBackground:LinearLayout
    lateinit var cardBackChooser:CardView
    lateinit var rvColorChooser:RecyclerView
    lateinit var frameZomableImage:CustomFrameLayout
    lateinit var ivAddPhoto:ImageView
    lateinit var tvAddPhoto:TextView

    //color change items
    lateinit var blurSeekBar:AppCompatSeekBar
    lateinit var colorSliderBack:ColorSeekBar
    lateinit var ivBackgroundColorMain:ImageView


    //text change items
    lateinit var etText: EditText
    lateinit var btnProceed:ImageView
    lateinit var ivBack:ImageView
    lateinit var ivAddSticker:LinearLayout
    lateinit var ivAddText:LinearLayout
    lateinit var rlEditor:RelativeLayout
    /**
     * The text box or sticker last touched or added. The text tools cast it to AutofitTextRel, so
     * it must hold a text box whenever they run. unSelectAllSticker does not clear it.
     */
    var tempFocusedView: View? = null
    lateinit var frameMain:CustomFrameLayout
    lateinit var ivFrameTransparent : ImageView
    lateinit var imageContainer : FrameLayout
    lateinit var  ivImages:LinearLayout
    lateinit var  ivAddImage:LinearLayout
    lateinit var  ivScale:ImageView
    lateinit var imgAlignment:ImageView


    //text change layout items
    lateinit var bottomEditor : CardView
    lateinit var colorSlider:ColorSeekBar
    lateinit var imgColor:LinearLayout
    lateinit var imgShadow:LinearLayout
    lateinit var imgEdit:LinearLayout
    lateinit var imgTypeface:LinearLayout
    lateinit var rvFontPreview : RecyclerView
    lateinit var ivDoneTextEditing:LinearLayout


    /**
     * The photo picked from the camera or the gallery. It must be set before loadMainImage runs
     * and before the blur background can be built from it.
     */
    var selectedUri:Uri? = null

    /**
     * Template data read by loadFrame and loadImages. Both dereference it with !!, so it must be
     * set before either one is called.
     */
    var imageData : ThemeMainPojo? = null

    /**
     * Allows proceed to export without a photo. It becomes true once a background option is
     * picked, or once every collage cell has been filled.
     */
    var isBackgroundSelected = false

    /**
     * Built once by initProgress. Until then showProgress returns without doing anything.
     */
    private var progressDoalog: ProgressDialog? = null
    /**
     * Returns early when the dialog is missing or already showing, so repeated calls while Glide
     * loads never stack dialogs. It always shows the please_wait text. The fullscreen flag goes on
     * the window after show(), which is when the decor view exists.
     */
    fun showProgress(message: String = getString(R.string.please_wait)) {
        if(progressDoalog==null || progressDoalog!!.isShowing) return
        progressDoalog!!.setMessage(getString(R.string.please_wait))
        progressDoalog!!.show()
        try
        {
            progressDoalog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Builds a spinner dialog that cannot be cancelled by back or by an outside tap. The user
     * therefore cannot dismiss it while an export or image load is running, and it only closes
     * through hideProgress.
     */
    private fun initProgress()
    {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage(getString(R.string.please_wait))
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Safe to call whether or not the dialog was shown, because it checks both that the dialog
     * exists and that it is showing.
     */
    fun hideProgress() {
        if(progressDoalog!=null && progressDoalog!!.isShowing)
        progressDoalog!!.dismiss()
    }

    /**
     * Binds every view first, because the listeners set up later read these lateinit fields. It
     * then loads the cover, wires the toolbar, and finally attaches the text-tool listeners in
     * initAllStickerComponant.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_editor_landscape)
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

        // Must run before the Glide cover load below, whose onLoadStarted calls showProgress.
        initProgress()

        var gson = Gson()
        // Decodes the product saved as JSON under KEY_COMMON_EDITOR_POJO. The screen depends on
        // that preference being written before launch, because proName and proCustomizeImage are
        // read from the result without a null check.
        val productData =
            gson.fromJson<ProductCategoryPojo.Data>(MyPreference.getAppPrefString("KEY_COMMON_EDITOR_POJO"), object : TypeToken<ProductCategoryPojo.Data>() {}.type)


        // Asks for storage permission only on versions below Android 13. A refusal just shows a
        // toast and the editor keeps running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13
            Dexter.withContext(this@CommonEditorLandscapeActivity)
                .withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest?>?,
                        token: PermissionToken
                    ) {
                        // Lets the system dialog appear again instead of stopping at the rationale
                        // step.
                        token.continuePermissionRequest()
                    }
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(this@CommonEditorLandscapeActivity,"Please Allow Permission",Toast.LENGTH_SHORT).show()
                        }
                    }

                }).check()
        }

        // Shows the product name from the decoded product in the header.
        tvModelName.text = productData.proName

        // The apply block only logs the cover URL. The real request loads the product's customise
        // image as a bitmap into a CustomTarget, so the callbacks below drive the progress dialog
        // and the edit setup.
        Glide.with(this).asBitmap().apply {
            Log.d("preview_img => ",MyApplication.getDomainCommonHappyGift()+"uploads/Products/"+productData.proCustomizeImage.toString())
        }.load(MyApplication.getDomainCommonHappyGift()+"uploads/Products/"+productData.proCustomizeImage.toString()).into(object : CustomTarget<Bitmap>(){

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ivCover.setImageBitmap(resource)
                // rectt is filled here, once the photo area is laid out around the cover, and
                // later used by loadMainImage as the crop rectangle, so it depends on the cover
                // having loaded.
                frameRawPhoto.post { frameRawPhoto.getDrawingRect(rectt) }
                setEditMode()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // The progress dialog opened here is closed by setEditMode once the cover is ready, or
            // by onLoadFailed.
            override fun onLoadStarted(placeholder: Drawable?) {

                showProgress()
            }

            // Without a cover there is nothing to edit, so the activity closes after hiding the
            // spinner.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideProgress()
                finish()
                Toast.makeText(this@CommonEditorLandscapeActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
            }
        })

        // Works as a toggle. A second tap closes the background panel; otherwise a fresh adapter
        // is built each time the panel opens.
        ivBackground.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(cardBackChooser.visibility == View.VISIBLE){
                    cardBackChooser.visibility = View.GONE
                    return
                }
                rvColorChooser.layoutManager = LinearLayoutManager(this@CommonEditorLandscapeActivity, LinearLayoutManager.HORIZONTAL, false);
                rvColorChooser.adapter = ColorChooserAdapater(this@CommonEditorLandscapeActivity,object : ColorChooserAdapater.BackgroundColorChooser{
                    override fun onItemSelected(colorCode: Int) {
                        // Choosing any background counts as content for proceed. The add-photo
                        // prompt and the frame's click listener are removed so a tap no longer
                        // opens the photo dialog.
                        isBackgroundSelected = true
                        frameZomableImage.setOnClickListener(null)
                        ivAddPhoto.visibility = View.GONE
                        tvAddPhoto.visibility = View.GONE
                        if(colorCode == -11){//select blur
                             blurSeekBar.visibility = View.VISIBLE
                             colorSliderBack.visibility = View.GONE

                            Glide.with(this@CommonEditorLandscapeActivity).asBitmap().load(selectedUri.toString()).into(object : CustomTarget<Bitmap>(){
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // Shows an initial light blur of the chosen photo at radius
                                    // 0.5 before the slider is touched.
                                    ivBackgroundColorMain.setImageBitmap(BlurBuilder.blur(this@CommonEditorLandscapeActivity, resource, 0.5f))
                                    // The listener keeps the original loaded bitmap, so each
                                    // slider move blurs it from scratch rather than blurring an
                                    // already blurred image.
                                    blurSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                                            // Blur radius is 10 plus the slider value; for example
                                            // progress 40 gives radius 50.
                                            ivBackgroundColorMain.setImageBitmap(BlurBuilder.blur(this@CommonEditorLandscapeActivity, resource, 10.0f + progress))
                                        }

                                        override fun onStartTrackingTouch(seekBar: SeekBar) {}
                                        override fun onStopTrackingTouch(seekBar: SeekBar) {}
                                    })
                                }
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })


                        }else if(colorCode == -22){ //select color
                            blurSeekBar.visibility = View.GONE
                            colorSliderBack.visibility = View.VISIBLE
                            colorSliderBack.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener{
                                override fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {
                                    // Clears any blurred bitmap first, because the image drawable
                                    // would otherwise cover the background colour.
                                    ivBackgroundColorMain.setImageDrawable(null)
                                    ivBackgroundColorMain.setBackgroundColor(color)
                                }
                            })
                        }else{
                            blurSeekBar.visibility = View.GONE
                            colorSliderBack.visibility = View.GONE
                            ivBackgroundColorMain.setImageDrawable(null)
                            // For the ready-made swatches, colorCode is the colour itself and is
                            // applied directly.
                            ivBackgroundColorMain.setBackgroundColor(colorCode)
                        }
                    }
                }, selectedUri != null)
                cardBackChooser.visibility = View.VISIBLE
            }
        })



        // Closes the background panel before showing the camera-or-gallery dialog.
        ivAddImage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cardBackChooser.visibility = View.GONE
                custom_dialog = CustomDialog(this@CommonEditorLandscapeActivity)
                custom_dialog.show()
            }
        })

        ivAddSticker.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears selection borders and the text tools so the sticker picker opens on a
                // clean editor.
                unSelectAllSticker()
                showHideTextEditorTools(false)
                cardBackChooser.visibility = View.GONE
                var i = Intent(
                    this@CommonEditorLandscapeActivity,
                    StickerActivity::class.java
                )
                // The chosen sticker path returns in onActivityResult under
                // StickerActivity.REQ_CODE.
                startActivityForResult(i, StickerActivity.REQ_CODE)
            }
        })


        ivImages.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            }

        })

        // Flips auto-scale on the crop view. The icon is picked from the value before the flip.
        // Wrapping the image to the crop bounds runs only when auto-scale is now on.
        ivScale.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // The crop view exists only after loadMainImage has added it as the first child,
                // so before a photo is chosen this tap does nothing.
                if(frameZomableImage.childCount>0 && frameZomableImage.getChildAt(0) is CustomCropImageView)
                {
                    frameZomableImage.getChildAt(0)?.let {
                        (it as CustomCropImageView).apply {
                            val isAutoScaling = isAutoScale
                            isAutoScale = !isAutoScaling

                            if(isAutoScaling)
                                ivScale.setImageResource(R.drawable.ic_auto_scale_on)
                            else
                                ivScale.setImageResource(R.drawable.ic_auto_scale_off)

                            if(isAutoScale)
                            {
                                setImageToWrapCropBounds()
                            }
                        }
                    }
                }
            }
        })



        // Adds a new text box centred in rlEditor, focuses it and opens the keyboard and text
        // tools.
        ivAddText.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                cardBackChooser.visibility = View.GONE
                unSelectAllSticker()
                // The current time in milliseconds is narrowed to Int, so the view id keeps only
                // the low 32 bits of the clock.
                val id = System.currentTimeMillis().toInt()
                val textRel = AutofitTextRel(this@CommonEditorLandscapeActivity)
                // The text box needs the editor size so it can stay inside rlEditor while it is
                // dragged.
                textRel.setMainLayoutWH(rlEditor.width, rlEditor.height)
                val textInfo = TextInfo()
                textInfo.TEXT = "Enter Text Here "
                // The box is sized from the photo frame, not the editor; for example a frame 700
                // px wide gives a 500 px wide box.
                textInfo.WIDTH = (frameRawPhoto.width/1.4).toInt()
                textInfo.HEIGHT = ImageUtils.dpToPx(this@CommonEditorLandscapeActivity, 25)
                // Centres the box in the editor; for an editor 1000 px wide and a box 500 px wide,
                // POS_X is 500 − 250 = 250.
                textInfo.POS_X = rlEditor.width / 2 - textInfo.WIDTH / 2
                textInfo.POS_Y = rlEditor.height / 2 - textInfo.HEIGHT / 2
                textInfo.TEXT_COLOR = Color.BLACK
                textRel.setTextInfo(textInfo,false)
                textRel.id = id
                textRel.textGravity = "C"
                textRel.setOnTouchCallbackListener(this@CommonEditorLandscapeActivity)
                textRel.setBorderVisibility(true)
                rlEditor.addView(textRel)
                tempFocusedView = textRel
                // The TextWatcher in initAllStickerComponant skips this exact placeholder, so
                // filling etText here does not overwrite the new box's text.
                etText.setText("Enter Text Here ")
                etText.requestFocus()
                // Posting waits until etText has taken focus, so the forced keyboard attaches to
                // it.
                etText.post {
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }

                // Safe here because tempFocusedView was just set to a text box, which this call
                // casts to.
                showHideTextEditorTools(true)
            }
        })


             // Only active until a photo or background is chosen; loadMainImage and the background
             // picker both remove this listener.
             frameZomableImage.setOnClickListener(object : View.OnClickListener{
                 override fun onClick(v: View?) {
                     custom_dialog = CustomDialog(this@CommonEditorLandscapeActivity)
                     custom_dialog.show()
                 }
             })


        // Export flow: hide the keyboard, check for content, strip untouched placeholder boxes,
        // clear selection borders, then render and compress on a worker thread.
        btnProceed.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                try {
                    CommonMethods.hideKeyboard(this@CommonEditorLandscapeActivity, etText)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Export needs either a photo or a background, which includes a fully filled
                // collage.
                if(selectedUri == null && !isBackgroundSelected){
                    Toast.makeText(this@CommonEditorLandscapeActivity,"Select Image First",Toast.LENGTH_LONG).show()
                    return
                }

                // Matching boxes are collected first and removed afterwards, because removing
                // during the index loop would shift later children and skip some. Both spellings
                // of the placeholder, with and without the trailing space, are dropped.
                val removeList: MutableList<View> = ArrayList<View>()
                for (i in 0 until rlEditor.childCount) {
                    val child: View = rlEditor.getChildAt(i)
                    if (child is AutofitTextRel) {
                        if (child.text == "Enter Text Here " || child.text == "Enter Text Here") {
                            removeList.add(child)
                        }
                    }
                }


                for (childView in removeList) {
                    rlEditor.removeView(childView)
                }


                // Hides selection borders and the text tools so they do not appear in the rendered
                // bitmap.
                unSelectAllSticker()

                showProgress()

                // Reloads the cover, and the rendering happens inside onResourceReady, so export
                // waits until that load completes.
                Glide.with(this@CommonEditorLandscapeActivity).asBitmap().load(MyApplication.getDomainCommonHappyGift()+"uploads/Products/"+productData.proCustomizeImage.toString())
                    .into(object : CustomTarget<Bitmap>(){
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        runOnUiThread {
                            // Saving and compressing run on a worker thread. Hiding the progress
                            // dialog and starting PreviewActivity, or the failure message, go back
                            // to the UI thread.
                            val thread = Thread {
                                // A new file named with the .covermaker suffix receives the
                                // full-size render of frameRawPhoto.
                                val newFile = FileUtil.getNewFile(this@CommonEditorLandscapeActivity, ".covermaker")
                                FileUtil.saveImageToGallery(newFile, frameRawPhoto.createBitmap(), false)

                                var compressedFile:File? = null
                                // Compresses the saved render. On IOException the spinner is
                                // closed and an error shown on the UI thread, and the thread ends
                                // without starting the preview.
                                try {
                                    val imageZipper = ImageZipper(this@CommonEditorLandscapeActivity)
                                     compressedFile = imageZipper.compressToFile(newFile)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    runOnUiThread {
                                        hideProgress()
                                        Toast.makeText(this@CommonEditorLandscapeActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                                    }
                                    return@Thread
                                }

                                // The compressed file's path is stored under
                                // KEY_COMPRESSED_FILE_PATH before PreviewActivity is started.
                                MyPreference.writeSharedPreferences("KEY_COMPRESSED_FILE_PATH",compressedFile!!.absolutePath)


                                runOnUiThread(object : Runnable{
                                    override fun run() {
                                        hideProgress()
                                        startActivity(Intent(this@CommonEditorLandscapeActivity,PreviewActivity::class.java))
                                    }

                                })
                            }
                            thread.start()
                        }
                    }
                })




            }
        })


        // Routes the back icon through onBackPressed, so it closes open panels first and then asks
        // for confirmation.
        ivBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Must come after the views are bound; it attaches the touch, text and colour listeners
        // used by the text boxes.
        initAllStickerComponant()
    }



    /**
     * Bounds of frameRawPhoto. They are set when the cover bitmap arrives and are read
     * as the crop rect in loadMainImage.
     */
    val rectt = Rect()

    /**
     * Called when the cover bitmap is ready. It only closes the progress dialog opened by the
     * cover load.
     */
    fun setEditMode() {



        // Posting to a view delays the hide until after the next layout pass, so the spinner stays
        // up until the new cover has been laid out.
        ivAddImage.post {





            hideProgress()

        }




    }




    /**
     * Loads a frame image with submit(), which has no view target, so the listener itself puts the
     * drawable into ivFrameTransparent.
     */
    fun loadFrame(url: String) {

        Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // On failure the listener leaves the progress dialog showing.
                showProgress()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {

                runOnUiThread(object : Runnable {
                    override fun run() {
                        // The drawable is set after a 500 ms delay on the main thread.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                ivFrameTransparent.setImageDrawable(resource)

                                // Needs imageData to be set. With no labels the spinner is closed
                                // here.
                                if (imageData!!.labels.size > 0) {
                                    for (label in imageData!!.labels) {
                                    }
                                } else hideProgress()
                            }

                        }, 500)
                    }

                })
                // Returning false lets Glide finish its normal handling of the result.
                return false
            }


        }).submit()


    }


    /**
     * Maps a collage cell index to its image view, so the crop result can find the cell that was
     * tapped.
     */
    private val collageViewHashMap = HashMap<Int,View>()
    /**
     * Indices of collage cells still waiting for a photo. Cells are added by loadImages and
     * removed when their crop returns; an empty set marks the collage complete.
     */
    val imageSelectionRemainHashSet : HashSet<Int> = HashSet()



    /**
     * Builds one collage cell from imageData.userImages[index]. Template coordinates are on a 1000
     * by 1800 grid and are scaled to frameMain's current size, so frameMain must already be laid
     * out.
     */
    fun loadImages(index:Int){

        // For example x = 500 with frameMain 1080 px wide gives 500 × 1080 / 1000 = 540 px. y and
        // h use the 1800 height grid the same way.
        var x = ((imageData!!.userImages[index].x).toFloat() * frameMain.width/1000f)
        var y = (imageData!!.userImages[index].y).toFloat() * frameMain.height/1800f
        var h = (imageData!!.userImages[index].h).toFloat() * frameMain.height/1800f
        var w = (imageData!!.userImages[index].w).toFloat() * frameMain.width/1000f

        Log.e("test", "frameMain.width = ${frameMain.width}  frameMain.height = ${frameMain.height} " +
                "   newWidth = $w  newHeight = $h newX = $x  newY= $y")

        var newlayout = LinearLayout(this)
        newlayout.layoutParams = FrameLayout.LayoutParams(
            w.toInt(),
            h.toInt(),
        )

        // Template x and y mark the cell's centre, so half the width and height is subtracted to
        // get the top-left corner.
        newlayout.x = x-w/2f
        newlayout.y = y-h/2f

        var image = CollageView(this)
        image.setImageResource(R.drawable.ic_plus)

        image.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        image.adjustViewBounds = true
        image.setBackgroundColor(Color.parseColor("#f0e9e9"))
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // A tap crops only while the cell is still empty. It records the index in
        // CURRENT_IMAGE_CHOOSER for onActivityResult and fixes the crop aspect to the cell's pixel
        // size.
        image.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(imageSelectionRemainHashSet.contains(index)) {
                    CURRENT_IMAGE_CHOOSER = index
                        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(
                                w.toInt(),
                                h.toInt()
                            )
                            .start(this@CommonEditorLandscapeActivity)
                    // After the first crop request the cell also responds to drag and pinch
                    // through MultiTouchListener.
                    image.setOnTouchListener(MultiTouchListener())
                }
            }
        })

        newlayout.addView(image)

        imageContainer.addView(newlayout)

        collageViewHashMap[index] = image

        // The new cell starts as waiting for a photo, which keeps isBackgroundSelected false until
        // every cell is filled.
        imageSelectionRemainHashSet.add(index)

    }


    /**
     * Chooses the gallery route by Android version. Android 13 and above opens the system photo
     * picker directly. Older versions ask for storage permission and then use a chooser (Android
     * 10 to 12) or CropImage's picker (below 10).
     */
    fun openChooseImage()
    {
        // Results from both the photo picker and the chooser routes return under request code
        // 1245.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or higher version
            startActivityForResult(Intent(MediaStore.ACTION_PICK_IMAGES), 1245)

        } else {

            Dexter.withContext(this@CommonEditorLandscapeActivity)
                .withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest?>?,
                        token: PermissionToken?
                    ) {
                        // The token is nullable here, so the safe call skips continuing when none
                        // is given.
                        token?.continuePermissionRequest()
                    }
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                        // When permission is refused only a toast appears, and no picker is
                        // opened.
                        if (!report.areAllPermissionsGranted()) {
                            Toast.makeText(this@CommonEditorLandscapeActivity,"Please Allow Permission",Toast.LENGTH_SHORT).show()
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val getContentIntent = Intent(MediaStore.ACTION_PICK_IMAGES)
                                getContentIntent.type = "image/*"

                                val chooserIntent = Intent.createChooser(getContentIntent, "Select Image")
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(getContentIntent))
                                this@CommonEditorLandscapeActivity.startActivityForResult(chooserIntent, 1245)
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The chooser lists GET_CONTENT apps and also offers a direct pick
                                // from the media store through EXTRA_INITIAL_INTENTS.
                                val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
                                getContentIntent.type = "image/*"

                                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                pickIntent.type = "image/*"

                                val chooserIntent = Intent.createChooser(getContentIntent, "Select Image")
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(pickIntent))
                                this@CommonEditorLandscapeActivity.startActivityForResult(chooserIntent, 1245)
                            } else {
                                // The result of this route comes back under
                                // CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
                                CropImage.startPickImageActivity(this@CommonEditorLandscapeActivity)
                            }
                        }
                    }

                }).check()
        }

    }


    /**
     * Loads the sticker at path through Glide and, once it arrives, adds a ResizableImageview to
     * rlEditor on the UI thread.
     */
    fun loadMainSticker(path : String){

        Glide.with(this).load(path).listener(object : RequestListener<Drawable> {

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                runOnUiThread(object : Runnable
                {
                    override fun run() {
                        val stickerView = ResizableImageview(this@CommonEditorLandscapeActivity)
                        // The sticker needs the editor size so it can stay inside rlEditor while
                        // it is dragged.
                        stickerView.setMainLayoutWH(rlEditor.width, rlEditor.height)
                        val ci = ComponentInfo()
                        // Square sticker sized from the photo frame; a 700 px frame gives 700 /
                        // 2.5 = 280 px per side, centred in rlEditor like a new text box.
                        ci.WIDTH = (frameRawPhoto.getWidth() / 2.5).toInt()
                        ci.HEIGHT = ci.WIDTH
                        ci.POS_X = rlEditor.getWidth() / 2 - ci.WIDTH / 2
                        ci.POS_Y = rlEditor.getHeight() / 2 - ci.HEIGHT / 2
                        ci.ROTATION = 0f
                        ci.STC_COLOR = 0
                        ci.STC_OPACITY = 100
                        ci.TYPE = "STICKER"
                        ci.STC_HUE = 1
                        ci.EDITABLE = "NotEdit"
                        ci.SCALE_XY = 0f
                        stickerView.setComponentInfo(ci)
                        stickerView.setDrawable(resource)
                        // New stickers start without a border; the border appears on touch through
                        // onTouchDown.
                        stickerView.setBorderVisibility(false)
                        stickerView.setOnTouchCallbackListener(this@CommonEditorLandscapeActivity)
                        rlEditor.addView(stickerView)


                    }
                })

                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // On a failed load nothing is added and no message is shown.
                return false
            }
        }).submit()
    }


    /**
     * Lets the user pick a photo source. Both buttons dismiss the activity's custom_dialog first,
     * then start the camera or gallery flow, whose result comes back in onActivityResult.
     */
    inner class CustomDialog(ac: Context) : Dialog(ac) {
        var activity: Context

        lateinit var btnAdd: LinearLayout
        lateinit var btnView: LinearLayout
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.common_dialog)
            btnAdd = findViewById<LinearLayout>(R.id.btnAdd)
            btnView = findViewById<LinearLayout>(R.id.btnView)
            btnAdd.setOnClickListener(View.OnClickListener { v: View? ->
                custom_dialog.dismiss()
                // Camera capture through ImagePicker uses request code 46, the first branch of
                // onActivityResult.
                ImagePicker.with(this@CommonEditorLandscapeActivity)
                    .cameraOnly()
                    .start(46)
            })
            btnView.setOnClickListener(View.OnClickListener { v: View? ->
                custom_dialog.dismiss()
                // The gallery route follows openChooseImage's version checks.
                openChooseImage()

            })
        }

        /**
         * Gives a file URI for profile.png in the external cache directory, or null when no
         * external cache directory is available.
         */
        private val captureImageOutputUri: Uri?
            private get() {
                var outputFileUri: Uri? = null
                val getImage = externalCacheDir
                if (getImage != null) {
                    outputFileUri = Uri.fromFile(File(getImage.path, "profile.png"))
                }
                return outputFileUri
            }

        init {
            activity = ac


        }
    }


    /**
     * Sorts results by request code: 46 and 1245 set selectedUri and load it as the main photo,
     * the CropImage chooser does the same for older versions, the sticker code adds a sticker, and
     * the crop code fills a collage cell.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 46 )// camera
        {
            if (resultCode == Activity.RESULT_OK && data!=null) {


                    // The photo URI is read from the result intent's data.
                    selectedUri= data.data
                    Log.d("Camera Selected Image", selectedUri?.path)

                    loadMainImage(false)


            }
        }else if(requestCode == 1245 )//  gallery
        {
            if (resultCode == Activity.RESULT_OK && data!=null) {

                selectedUri= data.data

                Log.d("Selected Image", selectedUri?.path)
                loadMainImage(false)

            }

        }else if(requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE)// gallery pic
        {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // CropImage resolves the URI from the chooser result, whether it came from the
                // camera or the gallery.
                selectedUri = CropImage.getPickImageResultUri(this, data)

                    loadMainImage(false)


            }

        }else if(requestCode == StickerActivity.REQ_CODE){
            if (resultCode == Activity.RESULT_OK ) {

                // The sticker path arrives as the STICKER string extra set by StickerActivity.
                loadMainSticker(data?.getStringExtra("STICKER").toString())

            }
        }
        else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            // Parsed before the result code is checked; result.uri is used only when the crop
            // succeeded.
            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {

                // CURRENT_IMAGE_CHOOSER was set by the tapped cell's click in loadImages, which
                // links this crop to that cell.
                var singleImageView = collageViewHashMap[CURRENT_IMAGE_CHOOSER]

                imageSelectionRemainHashSet.remove(CURRENT_IMAGE_CHOOSER)

                // Once the last cell is filled, the collage counts as content and proceed is
                // allowed.
                if(imageSelectionRemainHashSet.isEmpty())
                    isBackgroundSelected = true // means user complete to select single image

                Glide.with(this).load(result.uri).transition(
                    DrawableTransitionOptions.withCrossFade()).into((singleImageView as CollageView))

            }
        }



    }

    /**
     * Replaces the main photo with a new crop view showing selectedUri. isWithError wraps
     * setImageURI in a try so a failing URI is logged instead of thrown.
     */
    fun loadMainImage(isWithError : Boolean){
        try {
            // Removes any earlier crop view so picking again replaces the photo instead of
            // stacking views.
            frameZomableImage.removeAllViews()
        }catch (e: java.lang.Exception)
        {
            e.printStackTrace()
        }

        val cropimageview = CustomCropImageView(this)
        cropimageview.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The crop rect comes from rectt, which is filled only after the cover loads; before that
        // it is still all zeros.
        cropimageview.setCropRect(RectF(rectt))
        frameZomableImage.addView(cropimageview)


        if(isWithError)
        {
            try {
                cropimageview.setImageURI(selectedUri)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }else{
            cropimageview.setImageURI(selectedUri)
        }


        // Fits the image to the crop bounds after the URI is set, which is the same call the scale
        // toggle uses.
        cropimageview.setImageToWrapCropBounds()
        cropimageview.setCropBoundsChangeListener(null)
        // Once a photo is shown, tapping the frame no longer reopens the source dialog; photos can
        // still be changed from ivAddImage. The add-photo prompt gives way to the scale toggle.
        frameZomableImage.setOnClickListener(null)
        ivAddPhoto.visibility = View.GONE
        tvAddPhoto.visibility = View.GONE
        ivScale.visibility = View.VISIBLE
    }

    // text editing methods

    override fun onDelete() {
        showHideTextEditorTools(false)
    }

    override fun getResBytes(context: Context?, resId: String?): ByteArray {
        return ByteArray(10)
    }

    /**
     * Makes the touched overlay the focus. Borders are cleared on every overlay first, so only the
     * touched one shows a border. The text tools reopen only for text boxes, because they cast
     * tempFocusedView.
     */
    override fun onTouchDown(view: View) {
        tempFocusedView = view
        unSelectAllSticker()
        if (view is AutofitTextRel) {
            view.setBorderVisibility(true)
            showHideTextEditorTools(true)
        } else if (view is ResizableImageview) {
            view.setBorderVisibility(true)
        }
    }

    /**
     * Only logs; no edit flow is triggered.
     */
    override fun onEdit(view: View, resId: Uri) {

        Log.e("test", "onEdit")

    }

    /**
     * The remaining gesture callbacks need no handling here.
     */
    override fun onTouchMove(view: View) {}
    override fun onTouchUp(view: View) {}
    override fun onDoubleTap() {}
    override fun onRotateDown(view: View) {}
    override fun onRotateMove(view: View) {}
    override fun onRotateUp(view: View) {}
    override fun onScaleDown(view: View) {}
    override fun onScaleMove(view: View) {}
    override fun onScaleUp(view: View) {}
    override fun onCenterX(view: View) {}
    override fun onCenterY(view: View) {}
    override fun onCenterXY(view: View) {}
    override fun onOtherXY(view: View) {}

    /**
     * A touch-down on empty editor space deselects everything. Returning false leaves the event
     * unconsumed, so the touch still reaches any other listener.
     */
    private val outSideTouchListner = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            unSelectAllSticker()
        }
        false
    }

    /**
     * Hides the border on every text box and sticker in rlEditor and closes the text tools. Other
     * child types are skipped.
     */
    fun unSelectAllSticker() {
        val childCount = rlEditor.childCount
        for (i in 0 until childCount) {
            val child = rlEditor.getChildAt(i)
            if (child is AutofitTextRel) {
                child.setBorderVisibility(false)
            } else if (child is ResizableImageview) {
                child.setBorderVisibility(false)
            }
        }
        showHideTextEditorTools(false)
    }

    /**
     * Precondition for showing: tempFocusedView must be an AutofitTextRel, or the casts throw.
     * Showing fills etText with the box's text and sets the alignment icon to its gravity.
     */
    fun showHideTextEditorTools(isShow: Boolean) {
        if (isShow) {
            etText.setText("" + (tempFocusedView as AutofitTextRel).text)
            // Puts the cursor at the end so typing appends to the existing text.
            etText.setSelection(etText.length())
            // Gravity is stored as a letter; anything other than R or L shows the centre icon.
            if ((tempFocusedView as AutofitTextRel).textGravity == "R") {
                imgAlignment.setImageResource(R.drawable.ic_blue_right)
            } else if ((tempFocusedView as AutofitTextRel).textGravity == "L") {
                imgAlignment.setImageResource(R.drawable.ic_blue_left)
            } else {
                imgAlignment.setImageResource(R.drawable.ic_blue_center)
            }
            bottomEditor.visibility = View.VISIBLE
            // The colour slider and font list always start hidden, so each tool opens only when
            // its button is tapped.
            colorSlider.visibility = View.GONE
            rvFontPreview.visibility = View.GONE
            // Plays the Landing animation on the editor bar for 500 ms, repeated once.
            YoYo.with(Techniques.Landing).duration(500).repeat(1).playOn(
                bottomEditor
            )
            // An empty click listener makes the bar clickable, so taps on it are consumed and do
            // not reach the editor underneath.
            bottomEditor.setOnClickListener { }
        } else {
            bottomEditor.visibility = View.GONE
            bottomEditor.setOnClickListener(null)
        }
    }


    /**
     * Returns true when every font in CommonMethods.getFontsName() is already in the font folder.
     * Otherwise it starts downloading the missing fonts and returns false, and when all downloads
     * complete it taps imgTypeface again so the font list opens.
     */
    fun isAllFontsAvailable(showProgress: Boolean):Boolean
    {
            // Creates the font folder when it is absent, so the existence checks and download
            // destinations have a directory.
            val fontFile =File(MyApplication.getFontPath(this))
            if(!fontFile.exists())
            {
                fontFile.mkdirs()
            }

            val fontNameList = CommonMethods.getFontsName()
            val downloadFontList = ArrayList<String>()

            for(item in fontNameList)
            {
                // A font is present when a file named after the last path segment of its name
                // exists; for example a name a/b/x.ttf is looked up as x.ttf.
                if(!File(MyApplication.getFontPath(this) + "/" + item.substring(item.lastIndexOf('/') + 1)).exists())
                    downloadFontList.add(item)

            }

            // Nothing is missing, so the caller can go on to show the font list.
            if(downloadFontList.size <= 0) return true


            val totalSize = downloadFontList.size
            // This counter is shared by every download listener below and drives both the progress
            // bar and the final check.
            var totalDownloaded = 0

            val downloader: Downloader = Downloader.getInstance(this)


            val progressDialog = Dialog(this)
            progressDialog.setCancelable(false)
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressDialog.setContentView(R.layout.custom_progress_dialog)
            progressDialog.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.downloading_files)
            progressDialog.findViewById<Button>(R.id.btnCancel).visibility = View.GONE

            val window: Window? = progressDialog.getWindow()
            if (window != null) {
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                val screenWidth = metrics.widthPixels
                // The dialog is 90% of the screen width; a 1080 px screen gives 972 px.
                val factor = 0.9f
                val lp = WindowManager.LayoutParams()
                lp.copyFrom(window.attributes)
                lp.width = (screenWidth * factor).toInt()
                window.setAttributes(lp)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // Downloads start even when the dialog is not shown.
            if(showProgress)
                progressDialog.show()

            // Each missing font gets its own request, saved in the font folder under the last path
            // segment of its URL.
            for(fonts in downloadFontList)
            {
                val url = "https://fonts.example/files/" + fonts

                val uri = Uri.parse(url)
                downloader
                    .setUrl(uri.toString())
                    .setListener(object : DownloadListener{
                        override fun onComplete(id: Int, item: DownloadItem?) {

                            // Completion callbacks for different fonts all add to the shared
                            // counter. The dialog closes only when it reaches totalSize.
                            totalDownloaded+=1
                            if(totalDownloaded == totalSize)
                            {
                                progressDialog.dismiss()
                                // Re-runs the font button, which this time finds every font
                                // present and opens the list.
                                imgTypeface.performClick()
                            }
                            else{
                                // Integer percentage; for example 3 of 8 done gives 300 / 8 = 37.
                                progressDialog.findViewById<ProgressBar>(R.id.progressbar).progress = totalDownloaded*100/totalSize
                                Log.e("progress ==> ",""+ (totalDownloaded*100/totalSize))
                            }
                        }

                        // A failed or cancelled download closes the dialog with a message; the
                        // fonts still missing are downloaded at the next tap.
                        override fun onCancel(id: Int, reasonCode: Int, item: DownloadItem?) {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                                Toast.makeText(this@CommonEditorLandscapeActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onFail(
                            id: Int,
                            reason: DownloadReason?,
                            reasonCode: Int,
                            statusCode: Int,
                            item: DownloadItem?
                        ) {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                                Toast.makeText(this@CommonEditorLandscapeActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onPause(
                            id: Int,
                            reason: DownloadReason?,
                            reasonCode: Int,
                            statusCode: Int,
                            item: DownloadItem?
                        ) {
                        }

                        override fun onPending(
                            id: Int,
                            reasonCode: Int,
                            statusCode: Int,
                            item: DownloadItem?
                        ) {
                        }

                        override fun onRunning(
                            id: Int,
                            reasonCode: Int,
                            statusCode: Int,
                            speed: Float,
                            item: DownloadItem?
                        ) {
                        }

                    })
                    .setAllowedOverMetered(true)
                    .setDestinationDir(MyApplication.getFontPath(this) + "/",url.substring(url.lastIndexOf('/') + 1))
                    .setNotificationVisibility(8)
                    .setKeptAllDownload(true) // keep in list after download done.
                // Starts the download configured for this font.
                downloader.start()




            }


        // Downloads are still running, so the caller must not open the font list yet.
        return false
    }

    /**
     * Wires the text tools: outside-touch deselection, the live text watcher, alignment cycling,
     * fonts, keyboard, and text and shadow colour. It relies on the views bound in onCreate.
     */
    private fun initAllStickerComponant() {
        // Lets taps on empty editor space clear the selection through outSideTouchListner.
        rlEditor.setOnTouchListener(outSideTouchListner)
        etText.setFocusableInTouchMode(true)
        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Every edit is copied to the focused text box, except the bare placeholder. The
            // placeholder is removed from the text, so typing A after it gives Enter Text Here A,
            // which becomes A.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.toString() != "Enter Text Here ") {
                    if (tempFocusedView != null) {
                        (tempFocusedView as AutofitTextRel).setText(
                            charSequence.toString().replace("Enter Text Here ", "")
                        )
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Cycles the focused box's gravity R to L, L to C, and anything else to R, and shows the
        // icon for the new value.
        imgAlignment.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                if(tempFocusedView!=null) {
                    if (tempFocusedView!=null&&(tempFocusedView as AutofitTextRel).textGravity == "R") {
                        imgAlignment.setImageResource(R.drawable.ic_blue_left)
                        if(tempFocusedView!=null)
                        (tempFocusedView as AutofitTextRel).textGravity = "L"
                    } else {
                        if(tempFocusedView!=null) {
                            if ((tempFocusedView as AutofitTextRel).textGravity == "L") {
                                imgAlignment.setImageResource(R.drawable.ic_blue_center)
                                if (tempFocusedView != null)
                                    (tempFocusedView as AutofitTextRel).textGravity = "C"
                            } else {
                                imgAlignment.setImageResource(R.drawable.ic_blue_right)
                                if (tempFocusedView != null)
                                    (tempFocusedView as AutofitTextRel).textGravity = "R"
                            }
                        }
                    }
                }
            }
        })

        // Opens the font list only when all fonts are on disk; otherwise the download flow runs
        // and taps this button again when it ends.
        imgTypeface.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(!isAllFontsAvailable(true)) return
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                val fontNames = ArrayList<String>()
                // Lists whatever files are in the font folder; a null result from listFiles leaves
                // the list empty.
                val fontFiles: Array<File>? = File(MyApplication.getFontPath(this@CommonEditorLandscapeActivity)).listFiles()

                if (fontFiles != null) {
                    for (f in fontFiles) {
                        fontNames.add(f.name)
                    }
                }
                rvFontPreview.layoutManager = LinearLayoutManager(
                    this@CommonEditorLandscapeActivity, LinearLayoutManager.HORIZONTAL,
                    false
                )
                val fontListingAdapter = FontListingAdapter(
                    this@CommonEditorLandscapeActivity,
                    fontNames
                )
                rvFontPreview.adapter = fontListingAdapter
                rvFontPreview.visibility = View.VISIBLE
                YoYo.with(Techniques.BounceInUp).duration(700).playOn(
                    rvFontPreview
                )
                // A font is applied only when the focused view is a text box; the typeface is
                // built from the file at the tapped position.
                fontListingAdapter.setOnClick(object : FontListingAdapter.OnFrameClicked {
                    override fun onClick(pos: Int) {
                        if(tempFocusedView is AutofitTextRel) {
                            if (tempFocusedView != null) {
                                (tempFocusedView as AutofitTextRel).setDirectTypeFace(
                                    Typeface.createFromFile(
                                        MyApplication.getFontPath(this@CommonEditorLandscapeActivity) +
                                                "/" + fontNames[pos]
                                    )
                                )
                            }
                        }
                    }
                })
            }
        })

        // Focuses etText and, after a post so focus has landed, forces the keyboard open to edit
        // the focused box's text.
        imgEdit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                etText.requestFocus()
                etText.post{
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }
        })

        // Local flag shared by the colour, shadow and slider listeners below; it decides whether a
        // slider change sets the text colour or the shadow colour.
        var isEditingTextColor = true
        imgShadow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isEditingTextColor = false
                colorSlider.visibility = View.VISIBLE
                if (tempFocusedView!=null)
                    // Starts the slider at the box's current shadow colour, so opening the tool
                    // does not change it.
                    colorSlider.color = (tempFocusedView as AutofitTextRel).shadowColor
            }
        })
        imgColor.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                isEditingTextColor = true
                colorSlider.visibility = View.VISIBLE
                if (tempFocusedView!=null)
                    // Starts the slider at the box's current text colour.
                    colorSlider.color = (tempFocusedView as AutofitTextRel).textColor
            }
        })


        // Ends text editing: clears every border, hides the colour slider and font list, and
        // closes the editor bar.
        ivDoneTextEditing.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                unSelectAllSticker()
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                showHideTextEditorTools(false)
            }
        })
        colorSlider.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener{
            override fun onColorChangeListener(
                colorBarPosition: Int,
                alphaBarPosition: Int,
                color: Int
            ) {
                // The try also covers a sticker being the focused view, where the AutofitTextRel
                // cast would throw. Changing the shadow colour also sets the shadow amount to 10.
                try {
                    if (tempFocusedView != null) {
                        if (isEditingTextColor) {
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
     * Back closes one layer at a time: first the background panel, then the text editor bar, and
     * only then asks whether to discard the edit.
     */
    override fun onBackPressed() {

        if(cardBackChooser.visibility == View.VISIBLE)
        {
            cardBackChooser.visibility = View.GONE
            return
        }

        if(bottomEditor.visibility == View.VISIBLE)
        {
            bottomEditor.visibility = View.GONE
            return
        }

        val message: String = resources.getString(R.string.discard_editing)
        val positiveClick: String = resources.getString(R.string.discard)
        val negativeClick: String = resources.getString(R.string.no)

        // Confirming discard finishes the activity; choosing no keeps the editor open unchanged.
        CommonMethods.showCommonDialog(
            this@CommonEditorLandscapeActivity,
            "",
            message,
            positiveClick,
            negativeClick,
            object : CommonMethods.Companion.MyDialogClick {
                override fun onPositiveClick() {
                    finish()
                }

                override fun onNegativeClick() {

                }
            })
    }

    /**
     * CURRENT_IMAGE_CHOOSER holds the index of the collage cell waiting for a crop result. It is
     * -1 until a cell is tapped, and it is shared across instances because it lives in the
     * companion.
     */
    companion object {
        @JvmField
        var CURRENT_IMAGE_CHOOSER = -1
    }
}
