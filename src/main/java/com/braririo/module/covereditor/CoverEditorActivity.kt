/*
 * Lets the user design a phone cover over a mockup of the selected model, using a main photo or
 * template slots, a background, text and stickers, and then saves the composed photo area as a
 * compressed image before opening the preview. onCreate loads the mockup, and when it arrives it
 * captures the photo area's bounds into rectt and calls setEditMode. setEditMode picks a
 * wallpaper, template or free-photo start from the KEY_EDIT_MODE preference. Chosen or captured
 * images come back through onActivityResult and are shown either by loadMainImage in
 * frameZomableImage or, for template slots, in the CollageView stored in collageViewHashMap. Text
 * and sticker views are added to rlEditor, and tempFocusedView holds the one last touched, which
 * the bottom tools act on. Proceed is allowed once selectedUri is set or isBackgroundSelected is
 * true, and it stores the compressed file's path in preferences before PreviewActivity starts.
 */
package com.braririo.module.covereditor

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
import android.os.AsyncTask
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
import com.braririo.common.GlobalConstant
import com.braririo.common.MyPreference
import com.braririo.common.downloadManager.DownloadFontTask
import com.braririo.common.imagescale.CollageView
import com.braririo.common.imagescale.MultiTouchListener
import com.braririo.common.texteditingsticker.AutofitTextRel
import com.braririo.common.texteditingsticker.ComponentInfo
import com.braririo.common.texteditingsticker.ImageUtils
import com.braririo.common.texteditingsticker.ResizableImageview
import com.braririo.common.texteditingsticker.TextInfo
import com.braririo.module.covereditor.preview.PreviewActivity
import com.braririo.module.covereditor.sticker.StickerActivity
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream


import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Registered as the touch callback of every text and sticker view it adds to rlEditor, so
 * selection and the text tools are driven from here.
 */
class CoverEditorActivity : AppCompatActivity(), AutofitTextRel.TouchEventListener,ResizableImageview.TouchEventListener{

    companion object {
        @JvmField
        var CURRENT_IMAGE_CHOOSER = -1
    }

    /**
     * Created once in initProgress and shared by every load and save step. It is null before then,
     * which makes showProgress and hideProgress do nothing.
     */
    private var progressDoalog: ProgressDialog? = null
    lateinit var tvModelName: TextView
    lateinit var tvAddPhoto: TextView
    lateinit var ivCover: ImageView
    lateinit var ivFrameTransparent: ImageView
    lateinit var frameZomableImage: CustomFrameLayout
    /**
     * Maps each template slot index to the CollageView that loadImages made for it, so a crop
     * result can be routed back to its slot.
     */
    private val collageViewHashMap = HashMap<Int, View>()
    /**
     * Slot indices that still have no photo. loadImages adds each index and a successful crop
     * removes it. When the set becomes empty, isBackgroundSelected is set so Proceed is allowed.
     */
    val imageSelectionRemainHashSet = HashSet<Int>()
    lateinit var frameRawPhoto: CustomFrameLayout
    lateinit var ivAddImage: LinearLayout
    lateinit var ivBackground: LinearLayout
    lateinit var ivAddSticker: LinearLayout
    lateinit var ivImages: LinearLayout
    lateinit var ivScale: ImageView
    lateinit var imgAlignment: ImageView
    lateinit var ivAddText: LinearLayout
    lateinit var ivDoneTextEditing: LinearLayout
    lateinit var cardBackChooser: CardView
    lateinit var rvColorChooser: RecyclerView
    lateinit var frameMain: CustomFrameLayout
    lateinit var etText: EditText
    /**
     * Together with selectedUri this gates Proceed. It becomes true when any background option is
     * picked or when every template slot has received a photo.
     */
    var isBackgroundSelected = false
    /**
     * Holds frameRawPhoto's drawing bounds once the mockup has loaded. loadMainImage passes a
     * RectF copy of it to each new crop view.
     */
    val rectt = Rect()
    lateinit var btnProceed: ImageView
    lateinit var imageContainer: FrameLayout
    lateinit var ivBack: ImageView
    lateinit var rlEditor: RelativeLayout
    /**
     * Parsed from the KEY_SELECTED_TEMPLATE preference in template mode only. loadFrame and
     * loadImages read it, so they must not run before setEditMode assigns it.
     */
    lateinit var imageData: ThemeMainPojo
    lateinit var ivAddPhoto: ImageView
    /**
     * Reassigned each time the source dialog opens. CustomDialog's buttons dismiss whatever
     * instance this field holds at that moment.
     */
    lateinit var custom_dialog: CustomDialog
    lateinit var bottomEditor: CardView
    lateinit var colorSlider: ColorSeekBar
    lateinit var colorSliderBack: ColorSeekBar
    lateinit var blurSeekBar: AppCompatSeekBar
    lateinit var ivBackgroundColorMain: ImageView
    lateinit var rvFontPreview: RecyclerView
    lateinit var imgColor: LinearLayout
    lateinit var imgEdit: LinearLayout
    lateinit var imgShadow: LinearLayout
    lateinit var imgTypeface: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_cover_editor)

        tvModelName = findViewById(R.id.tvModelName)
        ivCover = findViewById(R.id.ivCover)
        frameRawPhoto = findViewById(R.id.frameRawPhoto)
        ivBackground=findViewById(R.id.ivBackground)
        cardBackChooser=findViewById(R.id.cardBackChooser)
        rvColorChooser=findViewById(R.id.rvColorChooser)
        frameZomableImage = findViewById(R.id.frameZomableImage)
        ivAddPhoto = findViewById(R.id.ivAddPhoto)
        tvAddPhoto = findViewById(R.id.tvAddPhoto)
        blurSeekBar = findViewById(R.id.blurSeekBar)
        colorSliderBack = findViewById(R.id.colorSliderBack)
        ivBackgroundColorMain = findViewById(R.id.ivBackgroundColorMain)
        ivAddImage = findViewById(R.id.ivAddImage)
        ivAddSticker=findViewById(R.id.ivAddSticker)
        ivImages=findViewById(R.id.ivImages)
        ivScale=findViewById(R.id.ivScale)
        ivAddText=findViewById(R.id.ivAddText)
        rlEditor=findViewById(R.id.rlEditor)
        etText=findViewById(R.id.etText)
        btnProceed = findViewById(R.id.btnProceed)
        ivBack = findViewById(R.id.ivBack)
        frameMain = findViewById(R.id.frameMain)
        ivFrameTransparent = findViewById(R.id.ivFrameTransparent)
        imageContainer = findViewById(R.id.imageContainer)
        imgAlignment=findViewById(R.id.imgAlignment)
        bottomEditor=findViewById(R.id.bottomEditor)
        colorSlider=findViewById(R.id.colorSlider)
        rvFontPreview=findViewById(R.id.rvFontPreview)

        imgTypeface=findViewById(R.id.imgTypeface)
        imgEdit=findViewById(R.id.imgEdit)
        imgShadow=findViewById(R.id.imgShadow)
        imgColor=findViewById(R.id.imgColor)
        ivDoneTextEditing=findViewById(R.id.ivDoneTextEditing)

        // The dialog must exist before the mockup load below, because that load's onLoadStarted
        // calls showProgress, which does nothing while progressDoalog is null.
        initProgress()

        // The four edge-line layouts are shown only for the Printed cover type, and every other
        // value hides them.
        if (CommonMethods.mobileCoverType == "Printed") {
            findViewById<LinearLayout>(R.id.llLeft).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTopLine).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.llBottomLine).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llRight).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llLeft).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTopLine).visibility= View.GONE
            findViewById<LinearLayout>(R.id.llBottomLine).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRight).visibility = View.GONE
        }

        // Below API 33 write permission is requested up front, and a refusal only shows a toast.
        // openChooseImage and the wallpaper branch of setEditMode check it again where they need
        // it.
        if(Build.VERSION.SDK_INT<33)
        {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report!!.areAllPermissionsGranted()) {

                        } else {
                            Toast.makeText(this@CoverEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the request lets Dexter go on to the system prompt instead of
                        // stopping at the rationale step.
                        token!!.continuePermissionRequest()
                    }

                }).check()
        }

        // Shows the selected model's name, read from the same preference that forms the mockup
        // file name below.
        tvModelName.setText(MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL"))

        // The mockup URL is the common domain, then PreviewMockup/, the cover folder, the model
        // name and .png. A failed load closes the editor, so editing never starts without a
        // mockup.
        Glide.with(this).asBitmap().load(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + CommonMethods.mobileCoverFolder + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png").into (object : CustomTarget<Bitmap>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                showProgress()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideProgress()
                finish()
                Toast.makeText(this@CoverEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ivCover.setImageBitmap(resource)
                // The photo area's bounds must be captured into rectt before setEditMode runs,
                // because setEditMode can call loadMainImage, which uses rectt as the crop
                // rectangle.
                frameRawPhoto.getDrawingRect(rectt)
                setEditMode()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })

        // Toggles the background panel. Its adapter is rebuilt each time the panel opens and is
        // told whether a main photo has been chosen.
        ivBackground.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if(cardBackChooser.visibility==View.VISIBLE)
                    cardBackChooser.visibility=View.GONE
                else{
                    rvColorChooser.layoutManager = LinearLayoutManager(this@CoverEditorActivity, LinearLayoutManager.HORIZONTAL, false)
                    rvColorChooser.adapter = ColorChooserAdapater(this@CoverEditorActivity,object: ColorChooserAdapater.BackgroundColorChooser{
                        override fun onItemSelected(position: Int) {
                            // Any background pick counts as content for Proceed and removes the
                            // tap-to-add-photo handler from the photo area.
                            isBackgroundSelected=true
                            frameZomableImage.setOnClickListener(null)
                            ivAddPhoto.visibility=View.GONE
                            tvAddPhoto.visibility=View.GONE
                            // The position argument carries three meanings: -11 selects a blurred
                            // copy of the main photo, -22 selects the free colour slider, and any
                            // other value is used directly as a colour int.
                            if(position==-11)
                            {
                                blurSeekBar.visibility=View.VISIBLE
                                colorSliderBack.visibility=View.GONE
                                // Loads the photo at selectedUri again as a bitmap. The slider
                                // listener keeps that original bitmap, so each move blurs the
                                // original rather than the previous blurred result.
                                Glide.with(this@CoverEditorActivity)
                                    .asBitmap()
                                    .load(selectedUri.toString()) // The image URL you want to load
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // The blurred background starts with a radius of 0.5
                                            // until the slider is first moved.
                                            ivBackgroundColorMain.setImageBitmap(BlurBuilder.blur(this@CoverEditorActivity,resource,0.5f))

                                            blurSeekBar.setOnSeekBarChangeListener(object:
                                                SeekBar.OnSeekBarChangeListener {
                                                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                                    // The radius is 10 plus the slider progress, so
                                                    // progress 0 gives 10 and progress 15 gives 25.
                                                    ivBackgroundColorMain.setImageBitmap(BlurBuilder.blur(this@CoverEditorActivity,resource, 10F+progress))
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
                            }
                            else if(position==-22){
                                blurSeekBar.visibility=View.GONE
                                colorSliderBack.visibility=View.VISIBLE
                                colorSliderBack.setOnColorChangeListener(object: ColorSeekBar.OnColorChangeListener {
                                    override fun onColorChangeListener(progress: Int, gradient2: Int, color: Int) {
                                        // The image is cleared so that the chosen background
                                        // colour behind it shows through.
                                        ivBackgroundColorMain.setImageDrawable(null)
                                        ivBackgroundColorMain.setBackgroundColor(color)
                                    }
                                })
                            }
                            else{
                                blurSeekBar.visibility=View.GONE
                                colorSliderBack.visibility=View.GONE
                                ivBackgroundColorMain.setImageDrawable(null)
                                // A preset colour also clears the image and hides both sliders, so
                                // only the flat colour remains.
                                ivBackgroundColorMain.setBackgroundColor(position)
                            }
                        }
                    },selectedUri!=null)
                    cardBackChooser.visibility=View.VISIBLE
                }
            }
        })

        // Closes the background panel before opening the camera-or-picker dialog.
        ivAddImage.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                cardBackChooser.visibility=View.GONE
                custom_dialog = CustomDialog(this@CoverEditorActivity)
                custom_dialog.show()
            }
        })

        ivAddSticker.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears any selection and hides the text tools before opening the sticker picker.
                // Its result comes back under StickerActivity.REQ_CODE.
                unSelectAllSticker()
                showHideTextEditorTools(false)
                cardBackChooser.visibility=View.GONE
                startActivityForResult(Intent(this@CoverEditorActivity, StickerActivity::class.java),StickerActivity.REQ_CODE)
            }
        })

        ivImages.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        ivScale.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Acts only when the photo area's first child is the crop view that loadMainImage
                // adds.
                if (frameZomableImage.childCount > 0) {
                    if (frameZomableImage.getChildAt(0) is CustomCropImageView) {
                        val imageView: CustomCropImageView? = frameZomableImage.getChildAt(0) as CustomCropImageView?
                        if (imageView != null) {
                            // The previous auto-scale state is read and then negated, and the icon
                            // is chosen from that previous state.
                            val inSampleMode = imageView.isAutoScale()
                            imageView.setAutoScale(!inSampleMode)
                            if (inSampleMode)
                                ivScale.setImageResource(R.drawable.ic_auto_scale_on)
                            else
                                ivScale.setImageResource(R.drawable.ic_auto_scale_off)

                            // When auto-scale is now on, the image is refitted over the crop
                            // bounds straight away.
                            if (imageView.isAutoScale())
                                imageView.setImageToWrapCropBounds()
                        }
                    }
                }
            }
        })

        ivAddText.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                cardBackChooser.visibility=View.GONE
                unSelectAllSticker()
                // The id is the current time in milliseconds truncated to an Int, so it can be
                // negative.
                val id = System.currentTimeMillis().toInt()
                val mTextRES = AutofitTextRel(this@CoverEditorActivity)
                // The new text view is given the editor's size, so rlEditor must already be laid
                // out when this runs.
                mTextRES.setMainLayoutWH(rlEditor.width, rlEditor.height)
                val mTextInfo = TextInfo()
                mTextInfo.setTEXT("Enter Text Here ")
                // Width is the photo area's width divided by 1.4, so 700 px gives 500. The box is
                // then centred in rlEditor: with a 1000 px wide editor, x = 500 - 250 = 250.
                mTextInfo.setWIDTH((frameRawPhoto.width/1.4).toInt())
                mTextInfo.setHEIGHT(ImageUtils.dpToPx(this@CoverEditorActivity,25))
                mTextInfo.setPOS_X(rlEditor.width / 2 - mTextInfo.getWIDTH() / 2)
                mTextInfo.setPOS_Y(rlEditor.height / 2 - mTextInfo.getHEIGHT() / 2)
                mTextInfo.setTEXT_COLOR(Color.BLACK)
                mTextRES.setTextInfo(mTextInfo,false)
                mTextRES.setId(id)
                mTextRES.setTextGravity("C")
                mTextRES.setOnTouchCallbackListener(this@CoverEditorActivity)
                mTextRES.setBorderVisibility(true)
                rlEditor.addView(mTextRES)
                // The new text becomes the focused view before showHideTextEditorTools(true) runs,
                // because that method casts tempFocusedView to AutofitTextRel.
                tempFocusedView = mTextRES
                // The edit box starts with the placeholder. The text watcher ignores exactly this
                // string, so the view is not overwritten with it.
                etText.setText("Enter Text Here ")
                etText.requestFocus()
                // The keyboard is forced open in a post, so it runs after the focus request has
                // been handled.
                etText.post {
                    val imm = getSystemService(
                        Activity.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
                showHideTextEditorTools(true)
            }
        })

        // Tapping the empty photo area opens the source dialog. The listener is removed once a
        // photo, template or background fills the area.
        frameZomableImage.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                custom_dialog = CustomDialog(this@CoverEditorActivity)
                custom_dialog.show()
            }
        })

        btnProceed.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                try {
                    // A failure to hide the keyboard is only logged, so it cannot stop the save.
                    CommonMethods.hideKeyboard(this@CoverEditorActivity, etText)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Proceed needs either a main photo or something counted as background content.
                if (selectedUri == null && !isBackgroundSelected) {
                    Toast.makeText(this@CoverEditorActivity, "Select Image First", Toast.LENGTH_LONG)
                        .show()
                    return
                }

                // Text views still holding the placeholder, with or without its trailing space,
                // are collected first and removed afterwards. Removing them inside the index loop
                // would shift later children and skip some.
                var removableSticker = ArrayList<View>()
                for (i in 0 until rlEditor.childCount) {
                    val childTextView: View = rlEditor.getChildAt(i)
                    if (childTextView is AutofitTextRel) {
                        if (childTextView.text.equals("Enter Text Here ")
                            || childTextView.text.equals("Enter Text Here")) {
                            removableSticker.add(childTextView)
                        }
                    }
                }

                for (sticker in removableSticker) {
                    rlEditor.removeView(sticker)
                }
                // Hides every text and sticker border and the text tools before the capture
                // starts.
                unSelectAllSticker()

                showProgress()

                // The capture runs only when this mockup load succeeds. If it fails, the progress
                // dialog is hidden, nothing is saved and the user is told.
                Glide.with(this@CoverEditorActivity)
                    .asBitmap()
                    .load(MyApplication.getDomainCommonHappyGift() + "PreviewMockup/" + CommonMethods.mobileCoverFolder + MyPreference.getAppPrefString("KEY_SELECTED_COMAPNY_MODEL") + ".png") // The image URL you want to load
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The save runs on a new worker thread, which keeps file writing and
                            // compression off the main thread. Every UI change inside it goes back
                            // through runOnUiThread.
                            runOnUiThread(object: Runnable{
                                override fun run() {
                                    Thread(object: Runnable{
                                        override fun run() {
                                            // The composed photo area is written to a new file
                                            // from FileUtil, and ImageZipper then compresses that
                                            // file into another one.
                                            val currentFile = FileUtil.getNewFile(
                                                this@CoverEditorActivity,
                                                ".covermaker"
                                            )

                                            FileUtil.saveImageToGallery(
                                                currentFile,
                                                frameRawPhoto.createBitmap(),
                                                false
                                            )

                                            // If ImageZipper throws, the progress dialog is hidden,
                                            // the user is told and nothing is stored.
                                            var compressImage: File?=null
                                            try {
                                                compressImage = ImageZipper(this@CoverEditorActivity).compressToFile(currentFile)
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                                runOnUiThread {
                                                    hideProgress()
                                                    Toast.makeText(this@CoverEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                                                }
                                                return
                                            }

                                            // The compressed file's path is passed on through this
                                            // preference rather than through the intent.
                                            MyPreference.writeSharedPreferences("KEY_COMPRESSED_FILE_PATH", compressImage!!.absolutePath)

                                            runOnUiThread(object: Runnable{
                                                override fun run() {
                                                    hideProgress()
                                                    startActivity(Intent(this@CoverEditorActivity, PreviewActivity::class.java))
                                                }
                                            })
                                        }
                                    }).start()
                                }
                            })
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            hideProgress()
                            Toast.makeText(this@CoverEditorActivity, "Something went Wrong !!", Toast.LENGTH_SHORT).show()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        })

        ivBack.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Sends the back arrow through onBackPressed, so open panels close before the
                // discard question is asked.
                onBackPressed()
            }
        })

        // Wires the text-tool listeners once every view above has been found.
        initAllStickerComponant()
    }

    /**
     * Builds the single shared spinner. It cannot be cancelled by back or by an outside touch, so
     * only hideProgress closes it.
     */
    private fun initProgress(){
        progressDoalog=ProgressDialog(this);
        progressDoalog!!.setMessage(getString(R.string.please_wait));
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so repeated calls do no
     * harm.
     */
    fun hideProgress() {
        if (progressDoalog != null && progressDoalog!!.isShowing) progressDoalog!!.dismiss()
    }

    /**
     * The message defaults to the please_wait string, and a dialog that is already showing is
     * left as it is.
     */
    fun showProgress(msg:String=getString(R.string.please_wait)) {
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog!!.setMessage(msg)
            progressDoalog!!.show()
            // If the dialog has no window, the !! throws and the catch only logs it, leaving the
            // dialog shown without the fullscreen flag.
            try {
                progressDoalog!!.getWindow()!!.getDecorView()
                    .systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Chooses how editing starts from the KEY_EDIT_MODE preference. Wallpaper mode downloads an
     * image and uses it as the main photo, template mode builds the frame and its slots from
     * stored JSON, and any other value opens the photo source dialog. It runs from the mockup's
     * onResourceReady, after rectt has been filled.
     */
    fun setEditMode() {
        if (MyPreference.getAppPrefString("KEY_EDIT_MODE") == GlobalConstant.EDIT_MODE_WALLPAPER) {
            Glide
                .with(this)
                .asBitmap()
                .load(MyPreference.getAppPrefString("KEY_WALLPAPER_URL"))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The wallpaper is saved to a new file, and that file's absolute path, not
                        // a content URI, becomes selectedUri.
                        val currentFile = FileUtil.getNewFile(this@CoverEditorActivity, ".covermaker")
                        // If no file could be made, nothing is shown, but the progress dialog is
                        // still hidden below.
                        if (currentFile != null) {
                            try {
                                // From API 33 the file is written without a permission request.
                                // Below that, writing waits for WRITE_EXTERNAL_STORAGE to be
                                // granted.
                                if(Build.VERSION.SDK_INT>=33){
                                    FileUtil.saveImageToGallery(
                                        currentFile,
                                        resource,
                                        false
                                    )
                                    selectedUri = Uri.parse(currentFile.absolutePath);
                                    // Passing true makes loadMainImage catch an exception from
                                    // setImageURI instead of letting it propagate.
                                    loadMainImage(true);
                                }else{
                                    Dexter.withActivity(this@CoverEditorActivity)
                                        .withPermissions(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ).withListener(object : MultiplePermissionsListener {
                                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                                if (report!!.areAllPermissionsGranted()) {
                                                    FileUtil.saveImageToGallery(
                                                        currentFile,
                                                        resource,
                                                        false
                                                    )
                                                    selectedUri = Uri.parse(currentFile.absolutePath);
                                                    loadMainImage(true);
                                                } else {
                                                    Toast.makeText(this@CoverEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT)
                                                        .show()
                                                }
                                            }

                                            override fun onPermissionRationaleShouldBeShown(
                                                permissions: MutableList<PermissionRequest>?,
                                                token: PermissionToken?
                                            ) {
                                                token!!.continuePermissionRequest()
                                            }

                                        }).check()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace();
                            }
                        }
                        // This runs as soon as the wallpaper arrives, which can be before the
                        // permission answer comes back.
                        hideProgress();
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                });
        } else if (MyPreference.getAppPrefString("KEY_EDIT_MODE") == GlobalConstant.EDIT_MODE_TEMPLATE) {
            // Template mode has no single main photo, so the add-image button and the photo area's
            // tap handler are disabled.
            ivAddImage.visibility=View.GONE
            frameZomableImage.setOnClickListener(null)
            ivAddPhoto.visibility=View.GONE
            tvAddPhoto.visibility=View.GONE
            val gson = Gson();
            // The TypeToken gives Gson the full target type for the parse.
            val listType = object : TypeToken<ThemeMainPojo>() {}.type
            imageData = gson.fromJson(MyPreference.getAppPrefString("KEY_SELECTED_TEMPLATE"), listType);
            // The frame image is the first main image's name under Themes/mockup/ on the common
            // domain, so mainImages must not be empty.
            loadFrame(MyApplication.getDomainCommonHappyGift() + "Themes/mockup/" + imageData.mainImages.get(0).getName());

            // Posting waits for frameMain's pending layout, because loadImages scales by
            // frameMain's width and height, which are zero before measuring.
            frameMain.post(object: Runnable{
                override fun run() {
                    // One slot view is created for each user image, indexed from 0 in list order.
                    if (imageData.userImages.size > 0) {
                        var i = 0
                        for (userImage in imageData.userImages) {
                            loadImages(i)
                            i++
                        }
                    }

                    hideProgress();
                }
            })
        }
        else{
            // With any other mode, the add-image click is replayed after layout, so the source
            // dialog opens straight away.
            ivAddImage.post(object: Runnable{
                override fun run() {
                    hideProgress()
                    ivAddImage.performClick()
                }
            })
        }
    }

    /**
     * Loads the template frame image into ivFrameTransparent. submit() starts the load without a
     * view target, so the listener is what applies the drawable. Both callbacks return false so
     * Glide continues its normal handling.
     */
    fun loadFrame(framePath: String?) {
        Glide.with(this).load(framePath).listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                hideProgress();
                return false;
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The drawable is applied on the main thread, after a 500 ms delay on the main
                // looper.
                runOnUiThread {
                    Handler().postDelayed({
                        ivFrameTransparent.setImageDrawable(resource)

                        if (imageData.labels.size > 0) {
                            for (label in imageData.labels) {
                            }
                        } else {
                            // When the template has no labels, the progress dialog is hidden here.
                            hideProgress()
                        }
                    }, 500)
                }
                return false
            }
        }).submit()
    }

    /**
     * Builds the placeholder view for template slot i, sized and placed from the slot's centre and
     * size scaled to frameMain. Each !! throws a NullPointerException if the matching slot value
     * is null.
     */
    fun loadImages(i: Int) {
        // Template coordinates are given on a 1000 x 1800 canvas.
        val scalePointCenterX: Float =
            (imageData.userImages.get(i).getX()?.toFloat()?.times(frameMain.width))?.div(1000f)!!
        val scalePointCenterY: Float =
            (imageData.userImages.get(i).getY()?.toFloat()?.times(frameMain.height))?.div(1800f)!!
        val newRectHeight: Float =
            (imageData.userImages.get(i).getH()?.toFloat()?.times(frameMain.height))?.div(1800f)!!
        val newRectWidth: Float =
            (imageData.userImages.get(i).getW()?.toFloat()?.times(frameMain.width))?.div(1000f)!!

        Log.e(
            "test",
            "frameMain.width = " + frameMain.width + "  frameMain.height = " + frameMain.height +
                    "    newWidth = " + newRectWidth +
                    "  newHeight = " + newRectHeight +
                    " newX = " + scalePointCenterX + "  newY= " +
                    scalePointCenterY
        );

        val view = LinearLayout(this)
        val lp =
            FrameLayout.LayoutParams(newRectWidth.toInt(), newRectHeight.toInt())
        view.layoutParams = lp
        // x and y are the slot's centre, so half the size is subtracted. With frameMain at 500 x
        // 900, a slot with x 500, y 900, w 400 and h 600 scales to centre 250, 450 and size 200 x
        // 300, so its top-left lands at 150, 300.
        view.x = scalePointCenterX - newRectWidth / 2f
        view.y = scalePointCenterY - newRectHeight / 2f


        // Each slot starts as a plus icon on a light grey fill, scaled to cover the slot.
        val collageView: CollageView = CollageView(this)
        collageView.setImageResource(R.drawable.ic_plus);
        val linearlp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        collageView.setLayoutParams(linearlp)
        collageView.setAdjustViewBounds(true)
        collageView.setBackgroundColor(Color.parseColor("#f0e9e9"));
        collageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        collageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a slot still waiting for a photo opens the cropper. The index is stored
                // first because the crop result does not carry it, and the crop aspect ratio is
                // the slot's pixel size, for example 200 x 300.
                if (imageSelectionRemainHashSet.contains(i)) {
                    CURRENT_IMAGE_CHOOSER = i
                    CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(
                            newRectWidth.toInt(),
                            newRectHeight.toInt()
                        ).start(this@CoverEditorActivity)
                    // The touch listener is attached during this tap, so the slot image becomes
                    // movable only after the cropper has been opened for it.
                    collageView.setOnTouchListener(MultiTouchListener())
                }
            }
        })

        view.addView(collageView)
        imageContainer.addView(view)
        // Registered under its index so onActivityResult can find it, and marked as still waiting
        // for a photo.
        collageViewHashMap[i] = collageView
        imageSelectionRemainHashSet.add(i)
    }

    /**
     * Opens an image picker whose result arrives in onActivityResult. From API 33 it uses the
     * system photo picker with request code 1245 and no permission. Below that it first needs
     * write permission, then uses the cropper library's picker before Android Q, or a chooser of
     * content and gallery intents under 1245 otherwise.
     */
    fun openChooseImage(){
        if(Build.VERSION.SDK_INT>=33)
        {
            startActivityForResult(
                Intent(
                    MediaStore.ACTION_PICK_IMAGES
                ), 1245
            )
        }
        else{
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report!!.areAllPermissionsGranted())
                        {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                CropImage.startPickImageActivity(this@CoverEditorActivity)
                            } else {
                                var intent1 = Intent(
                                    Intent.ACTION_GET_CONTENT
                                ).apply {
                                    type = "image/*"
                                }
                                var intent2 = Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ).apply {
                                    type = "image/*"
                                }

                                // The gallery pick intent is offered as an extra choice next to
                                // the content chooser.
                                var chooser =
                                    Intent.createChooser(intent1, "Select Image").putExtra(
                                        Intent.EXTRA_INITIAL_INTENTS,
                                        arrayOf(intent2)
                                    );
                                startActivityForResult(chooser, 1245)
                            }
                        } else {
                            Toast.makeText(this@CoverEditorActivity, "Please Allow Permission", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token!!.continuePermissionRequest()
                    }

                }).check()
        }
    }

    /**
     * Loads the sticker at path and, once it is ready, adds it to the middle of rlEditor as a
     * ResizableImageview. A failed load adds nothing.
     */
    fun loadMainSticker(path: String) {

        Glide.with(this)
            .load(path)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        val stickerView = ResizableImageview(this@CoverEditorActivity)
                        stickerView.setMainLayoutWH(rlEditor.width, rlEditor.height)
                        val mComponentInfo = ComponentInfo()
                        // The sticker is a square whose side is the photo area's width divided by
                        // 2.5, so 700 px gives 280 x 280. It is centred in rlEditor the same way
                        // as new text.
                        mComponentInfo.setWIDTH((frameRawPhoto.width/2.5).toInt())
                        mComponentInfo.setHEIGHT(mComponentInfo.getWIDTH())
                        mComponentInfo.setPOS_X(rlEditor.width / 2 - mComponentInfo.getWIDTH() / 2)
                        mComponentInfo.setPOS_Y(rlEditor.height / 2 - mComponentInfo.getHEIGHT() / 2)
                        mComponentInfo.setROTATION(0f)
                        mComponentInfo.setSTC_COLOR(0)
                        mComponentInfo.setSTC_OPACITY(100)
                        mComponentInfo.setTYPE("STICKER")
                        mComponentInfo.setSTC_HUE(1)
                        mComponentInfo.setEDITABLE("NotEdit")
                        mComponentInfo.setSCALE_XY(0f)
                        stickerView.setComponentInfo(mComponentInfo)
                        stickerView.setDrawable(resource)
                        stickerView.setBorderVisibility(false)
                        // Touches on the sticker report to this activity, which selects it in
                        // onTouchDown.
                        stickerView.setOnTouchCallbackListener(this@CoverEditorActivity)
                        rlEditor.addView(stickerView)

                    }
                    return false
                }

            })
            .submit()

    }

    /**
     * The main photo from the camera, either picker or the wallpaper download. Proceed and the
     * blur background option depend on it being non-null.
     */
    var selectedUri: Uri? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 46 is the camera request started by CustomDialog and 1245 is the picker from
        // openChooseImage. Both take the URI straight from the result intent.
        if (requestCode == 46) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedUri=data.data
                    // data.data must be non-null here, or the !! in the log call throws.
                    Log.d("Camera Selected Image", selectedUri?.path!!)
                    loadMainImage(false)
                }
            }
        } else if (requestCode == 1245) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedUri=data.data
                    Log.d("Selected Image", selectedUri?.path!!)
                    loadMainImage(false)
                }
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                // The cropper library's picker result is resolved by its helper rather than read
                // from data directly.
                selectedUri = CropImage.getPickImageResultUri(this, data)
                loadMainImage(false)
            }
        } else if (requestCode == StickerActivity.REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The sticker's path comes back as the STICKER string extra.
                loadMainSticker(data?.getStringExtra("STICKER").toString())
            }
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is parsed before resultCode is checked (a cancelled crop gives none),
            // but result.uri is used only on RESULT_OK.
            val result: CropImage.ActivityResult? = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                // The cropped image goes to the slot recorded in CURRENT_IMAGE_CHOOSER, and that
                // slot leaves the waiting set. When no slot remains, Proceed is allowed.
                val collageView: View? = collageViewHashMap[CURRENT_IMAGE_CHOOSER]
                imageSelectionRemainHashSet.remove(CURRENT_IMAGE_CHOOSER)
                if(imageSelectionRemainHashSet.isEmpty())
                    isBackgroundSelected=true
                Glide.with(this)
                    .load(result?.uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((collageView as CollageView))
            }
        }
    }

    /**
     * Replaces whatever is in the photo area with a new crop view that shows selectedUri inside
     * rectt. fromDrawable is true on the wallpaper path, where an exception from setImageURI is
     * caught and logged; for picked images it propagates.
     */
    fun loadMainImage(fromDrawable:Boolean) {
        try {
            frameZomableImage.removeAllViews();
        } catch (e: Exception) {
            e.printStackTrace();
        }
        val imageView = CustomCropImageView(this)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        imageView.setLayoutParams(params)
        // The crop rectangle is the photo area's bounds captured when the mockup loaded. Before
        // that, rectt is an empty Rect.
        imageView.setCropRect(RectF(rectt))
        frameZomableImage.addView(imageView);
        if(fromDrawable)
        {
            try{
                imageView.setImageURI(selectedUri)
            }catch (e: java.lang.Exception) {
                e.printStackTrace();
            }
        }
        else
            imageView.setImageURI(selectedUri)
        // The image is first fitted over the crop bounds. Then the photo area's tap handler is
        // removed, the add prompts are hidden and the auto-scale button is shown.
        imageView.setImageToWrapCropBounds()
        imageView.setCropBoundsChangeListener(null)
        frameZomableImage.setOnClickListener(null)
        ivAddPhoto.visibility=View.GONE
        tvAddPhoto.visibility=View.GONE
        ivScale.visibility=View.VISIBLE
    }

    /**
     * Dialog that offers the camera or the picker. Each button dismisses the activity's
     * custom_dialog field, so the instance shown must be the one stored there, as both openers
     * ensure.
     */
    inner class CustomDialog(var activity: Context) : Dialog(activity) {

        lateinit var btnAdd: LinearLayout
        lateinit var btnView: LinearLayout

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.common_dialog)

            btnAdd=findViewById(R.id.btnAdd)
            btnView=findViewById(R.id.btnView)

            btnAdd.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    custom_dialog.dismiss()
                    // The camera result comes back under request code 46.
                    ImagePicker.with(this@CoverEditorActivity).cameraOnly().start(46)
                }
            })

            btnView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    custom_dialog.dismiss()
                    openChooseImage()
                }
            })
        }

        /**
         * Builds a file URI for profile.png in the external cache folder, or returns null when
         * that folder is not available.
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
    }

    override fun getResBytes(context: Context, resName: String): ByteArray {
        return ByteArray(10)
    }

    /**
     * Makes the touched view the focused one. All borders are cleared first, then only the touched
     * view's border is shown again, and the text tools open only for text views.
     */
    override fun onTouchDown(view: View) {
        tempFocusedView = view
        unSelectAllSticker()

        if (view is AutofitTextRel) {
            view.setBorderVisibility(true);
            showHideTextEditorTools(true)
        } else if (view is ResizableImageview) {
            view.setBorderVisibility(true);
        }
    }

    /**
     * This callback and the ones after it, up to onDoubleTap, have empty bodies.
     */
    override fun onTouchUp(view: View?) {

    }

    override fun onTouchMove(view: View?) {

    }

    override fun onScaleDown(view: View?) {

    }

    override fun onScaleMove(view: View?) {

    }

    override fun onScaleUp(view: View?) {

    }

    override fun onRotateDown(view: View?) {

    }

    override fun onRotateMove(view: View?) {

    }

    override fun onRotateUp(view: View?) {

    }

    override fun onCenterX(view: View?) {

    }

    override fun onCenterY(view: View?) {

    }

    override fun onCenterXY(view: View?) {

    }

    override fun onOtherXY(view: View?) {

    }

    override fun onDoubleTap() {

    }

    /**
     * Hides the text tools when a view reports a delete.
     */
    override fun onDelete() {
        showHideTextEditorTools(false)
    }

    override fun onEdit(view: View?, uri: Uri?) {
        Log.e("test","onEdit")
    }

    /**
     * Hides the border of every text and sticker child of rlEditor and then hides the text tools.
     * tempFocusedView is left unchanged.
     */
    fun unSelectAllSticker() {
        for (i in 0 until rlEditor.childCount) {
            val childSticker = rlEditor.getChildAt(i)
            if (childSticker is AutofitTextRel) {
                childSticker.setBorderVisibility(false)
            } else if (childSticker is ResizableImageview) {
                childSticker.setBorderVisibility(false)
            }
        }
        showHideTextEditorTools(false)
    }
    /**
     * The view last touched or added, which the text tools, font list and colour slider act on.
     * Clearing the selection does not clear it.
     */
    var tempFocusedView: View? = null
    /**
     * Touching bare editor space clears the selection. Returning false leaves the event
     * unconsumed.
     */
    private val outSideTouchListner =
        View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    unSelectAllSticker()
                }
            }
            false
        }

    /**
     * Shows or hides the bottom text tools. When isShow is true, tempFocusedView must be an
     * AutofitTextRel, because it is cast without a check, and its text and gravity fill the edit
     * box and the alignment icon.
     */
    fun showHideTextEditorTools(isShow:Boolean){
        if(isShow)
        {
            etText.setText(""+(tempFocusedView as AutofitTextRel).text)
            // Puts the cursor at the end of the copied text.
            etText.setSelection(etText.length())
            when((tempFocusedView as AutofitTextRel).textGravity)
            {
                "L"->imgAlignment.setImageResource(R.drawable.ic_blue_left)
                "R"->imgAlignment.setImageResource(R.drawable.ic_blue_right)
                else -> imgAlignment.setImageResource(R.drawable.ic_blue_center)
            }

            // Sub-panels left open from an earlier session are closed each time the tools open.
            bottomEditor.visibility= View.VISIBLE
            colorSlider.visibility=View.GONE
            rvFontPreview.visibility=View.GONE
            YoYo.with(Techniques.Landing)
                .duration(500)
                .repeat(1)
                .playOn(bottomEditor)

            // Setting a listener makes the panel clickable, so taps on it are consumed rather than
            // passing to views behind it.
            bottomEditor.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {

                }

            })
        }
        else{
            bottomEditor.visibility= View.GONE
            bottomEditor.setOnClickListener(null)
        }

    }


    /**
     * Back closes the background panel first, then the text tools, and only asks whether to
     * discard and finish when both are closed.
     */
    override fun onBackPressed() {
        if(cardBackChooser.visibility==View.VISIBLE)
            cardBackChooser.visibility=View.GONE
        else if(bottomEditor.visibility== View.VISIBLE)
            bottomEditor.visibility=View.GONE
        else{
            CommonMethods.showCommonDialog(
                this@CoverEditorActivity, "",
                resources.getString(R.string.discard_editing), resources.getString(
                    R.string.discard),
                resources.getString(R.string.no),
                object : CommonMethods.Companion.MyDialogClick {
                    override fun onPositiveClick() {
                        finish()
                    }

                    override fun onNegativeClick() {
                    }
                })
        }
    }

    /**
     * Returns true only when every font file is already in the font folder. Otherwise it starts
     * downloads for the missing ones and returns false; once they have all arrived, the font
     * panel opens by itself.
     */
    fun isAllFontsAvailable(isFromEditor:Boolean):Boolean{
        val fontsFolderPath=MyApplication.getFontPath(this)
        val root = File(fontsFolderPath)
        Log.d("file_path_font ",""+root.path)

        // The font folder is created on first use.
        if (!root.exists()) {
            root.mkdirs()
        }

        val fontsName=CommonMethods.getFontsName()
        val fontsDownloadURL= ArrayList<String>();
        for(font in fontsName)
        {
            // The local name is the part after the last '/', so fonts/bold.ttf gives bold.ttf. A
            // name with no '/' is used whole, because lastIndexOf returns -1.
            val filePath=StringBuilder().append(MyApplication.getFontPath(this)).append("/").append(font.substring(font.lastIndexOf('/') + 1)).toString();
            val file= File(filePath)
            if(!file.exists())
            {
                fontsDownloadURL.add(font)
            }
        }

        // An empty missing list means there is nothing to fetch.
        if (fontsDownloadURL.size <= 0) {
            return true
        }


        // countDownloaded is captured by every task's callback, and only successful downloads
        // increase it.
        val totalFiles=fontsDownloadURL.size
        var countDownloaded=0
        val downloader = Downloader.getInstance(this);
        val dialog: Dialog=Dialog(this);
        // The dialog cannot be cancelled and its cancel button is hidden. It is dismissed only in
        // the callback after the last counted download.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_progress_dialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text=getString(R.string.downloading_files)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.visibility=View.GONE

        val window: Window? = dialog.getWindow()
        if (window != null) {
            val displayMetrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // For example, a 1080 px wide display gives a 972 px dialog.
            val widthLcl = (displayMetrics.widthPixels * 0.90f).toInt()

            // Set alert dialog width equal to screen width 90%
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(window.attributes)
            layoutParams.width = widthLcl

            window.attributes = layoutParams

            // Set transparent background
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        var result:Boolean = false;
        dialog.show()
        for(downloadUrl in fontsDownloadURL)
        {

            // Each missing entry is appended to the font download base address, and the file keeps
            // the name derived the same way as in the check above.
            val url = Uri.parse("https://cdn.example/app/printfont/"+downloadUrl);
            val downloadDirectory = StringBuilder().append(MyApplication.getFontPath(this)).append("/")
                .toString();

            val destFileName= downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1)
            try {
                object : DownloadFontTask(this,downloadDirectory,destFileName) {
                    override fun onPostExecute(done: Boolean?) {
                        // The prefix ++ runs only when done is true, so a failed download is not
                        // counted. When the count reaches totalFiles, the dialog closes and the
                        // typeface button is clicked again, and this time every font is found.
                        if (done == true && ++countDownloaded == totalFiles) {
                            dialog.dismiss()
                            imgTypeface.performClick()
                        }
                    }
                }
                    .execute(
                        url.toString(),
                    );

            } catch (e: Exception) {
                // A failure to start a task is only logged.
                Log.e("downloading_error", e.toString())
            }

        }

        return result
    }


    /**
     * Fetches imageUrl with OkHttp on an AsyncTask background thread and copies the body to
     * destinationFileName in destinationDirectory in 1024-byte chunks. Nothing is returned to the
     * caller, and exceptions are only printed.
     */
    fun downloadImage(imageUrl: String, destinationDirectory: String, destinationFileName: String) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    val client = OkHttpClient()
                    val request = Request.Builder().url(imageUrl).build()
                    val response = client.newCall(request).execute()
                    try {
                        if (!response.isSuccessful) {
                            Log.e("downloadImage_error", response.toString())
                        }
                        else{
                            Log.e("downloadImage_success", imageUrl)
                            Log.e("downloadImage_path", destinationDirectory+ destinationFileName)
                        }

                        val inputStream: InputStream = response.body()!!.byteStream()
                        val fileDestination = File(destinationDirectory, destinationFileName)
                        val outputStream = FileOutputStream(fileDestination)

                        // use closes both streams when the copy ends or throws, and the finally
                        // block closes the response.
                        inputStream.use { input ->
                            outputStream.use { output ->
                                val buffer = ByteArray(1024)
                                var bytesRead: Int
                                // read returns -1 at the end of the stream, and each pass writes
                                // only the bytes actually read.
                                while (input.read(buffer).also { bytesRead = it } != -1) {
                                    output.write(buffer, 0, bytesRead)
                                }
                                output.flush()
                            }
                        }
                    } finally {
                        response.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }.execute()
    }

    /**
     * Does the same download as downloadImage but on the calling thread, so it blocks until the
     * file is written. On the main thread Android rejects the network call with
     * NetworkOnMainThreadException, which the catch only logs.
     */
    fun downloadImageSync(imageUrl: String, destinationDirectory: String, destinationFileName: String) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(imageUrl).build()
            val response = client.newCall(request).execute()

            // use closes the response however the block ends.
            response.use { response ->
                if (!response.isSuccessful) {
                    Log.e("downloadImage_error", response.toString())
                } else {
                    Log.e("downloadImage_success", imageUrl)
                    Log.e("downloadImage_path", destinationDirectory + destinationFileName)
                }

                val inputStream: InputStream = response.body()!!.byteStream()
                val fileDestination = File(destinationDirectory, destinationFileName)
                val outputStream = FileOutputStream(fileDestination)

                outputStream.use { output ->
                    inputStream.use { input ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("download_exception", e.toString())
            e.printStackTrace()
        }
    }



    /**
     * Sets up the outside-touch deselect on rlEditor and all bottom text-tool listeners. Each tool
     * acts on tempFocusedView.
     */
    private fun initAllStickerComponant(){
        rlEditor.setOnTouchListener(outSideTouchListner);
        etText.setFocusableInTouchMode(true)


        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing updates the focused text unless the box holds exactly the placeholder.
                // Otherwise the placeholder is stripped, so typing A after it gives A.
                // tempFocusedView must be a text view here.
                if (s?.toString() != "Enter Text Here " && tempFocusedView != null) {
                    (tempFocusedView as AutofitTextRel).text = s?.toString()?.replace("Enter Text Here ","",false);
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        imgAlignment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                // Cycles right to left, left to centre, and any other gravity to right. The icon
                // shows the new gravity.
                if (tempFocusedView != null) {
                    if ((tempFocusedView as AutofitTextRel).textGravity == "R") {
                        imgAlignment.setImageResource(R.drawable.ic_blue_left)
                        (tempFocusedView as AutofitTextRel).textGravity = "L"
                    } else if ((tempFocusedView as AutofitTextRel).textGravity == "L") {
                        imgAlignment.setImageResource(R.drawable.ic_blue_center)
                        (tempFocusedView as AutofitTextRel).textGravity = "C"
                    } else {
                        imgAlignment.setImageResource(R.drawable.ic_blue_right)
                        (tempFocusedView as AutofitTextRel).textGravity = "R"
                    }
                }
            }

        })

        imgTypeface.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When fonts are missing, this returns false and starts their downloads. The last
                // successful download clicks this button again.
                if (isAllFontsAvailable(true)) {
                    colorSlider.visibility = View.GONE
                    rvFontPreview.visibility = View.GONE
                    val inFiles = ArrayList<String>()


                    // The list shows every file in the font folder in listFiles order, and pos
                    // indexes that same list.
                    val root = File(MyApplication.getFontPath(this@CoverEditorActivity))
                    val files = root.listFiles()
                    if (files != null) {
                        for (file in files) {
                            inFiles.add(file.name)
                        }
                    }

                    rvFontPreview.layoutManager = LinearLayoutManager(
                        this@CoverEditorActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    val adapter = FontListingAdapter(this@CoverEditorActivity, inFiles)
                    rvFontPreview.adapter = adapter
                    rvFontPreview.visibility = View.VISIBLE
                    YoYo.with(Techniques.BounceInUp)
                        .duration(700)
                        .playOn(rvFontPreview)

                    adapter.setOnClick(object : FontListingAdapter.OnFrameClicked {
                        override fun onClick(pos: Int) {
                            // The typeface is built from the chosen file on every tap and applied
                            // only when a text view is focused.
                            if (tempFocusedView is AutofitTextRel && tempFocusedView != null) {
                                (tempFocusedView as AutofitTextRel).setDirectTypeFace(
                                    Typeface.createFromFile(
                                        MyApplication.getFontPath(
                                            this@CoverEditorActivity
                                        ) + "/" + inFiles[pos]
                                    )
                                )
                            }
                        }
                    })
                }
            }

        })

        imgEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                colorSlider.visibility = View.GONE
                rvFontPreview.visibility = View.GONE
                // Reopens the keyboard on the shared edit box, which the text watcher ties to the
                // focused text.
                etText.requestFocus()
                etText.post {
                    val imm = getSystemService(
                        Activity.INPUT_METHOD_SERVICE
                    ) as InputMethodManager?
                    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }

        })

        // The shadow and colour buttons both change the flag that the slider listener reads. Its
        // default of true sends slider colours to the text.
        var isText = true

        imgShadow.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Slider colours now go to the shadow, and the slider starts at the focused text's
                // current shadow colour.
                isText=false
                colorSlider.visibility=View.VISIBLE
                tempFocusedView?.let {

                    colorSlider.setColor((it as AutofitTextRel).shadowColor)

                }
            }
        })

        imgColor.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Slider colours now go to the text itself, starting from its current colour.
                isText=true
                colorSlider.visibility=View.VISIBLE
                tempFocusedView?.let {

                    colorSlider.setColor((it as AutofitTextRel).textColor)

                }
            }
        })


        ivDoneTextEditing.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the selection and closes the colour slider, the font list and the tools.
                unSelectAllSticker()
                colorSlider.visibility=View.GONE
                rvFontPreview.visibility=View.GONE
                showHideTextEditorTools(false)
            }
        })

        // One listener serves both the text colour and the shadow, chosen by isText at the moment
        // the colour changes.
        colorSlider.setOnColorChangeListener(
            object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChangeListener(progress: Int, gradient2: Int, color: Int) {
                    try {
                        tempFocusedView?.let {
                            val sticker = it as AutofitTextRel
                            // A shadow change also sets the shadow strength to 10. When a sticker
                            // is focused the cast throws, and the catch absorbs it.
                            if (isText) {
                                sticker.setTextColor(color)
                            } else {
                                sticker.setTextShadowColor(color)
                                sticker.setTextShadowProg(10)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })


    }
}
