/*
 * Lets the user pick a sticker from a list fetched through ApiCall and returns the choice to the
 * calling activity as a result. onCreate creates and shows the spinner dialog, then observes the
 * sticker LiveData. Each emission hides the spinner and, when the list is non-empty, fills the
 * vertical list. A tap in the list sends the sticker back and finishes, while the back icon leaves
 * without a result. initProgress must run before showProgress, or nothing is shown.
 */
package com.braririo.module.covereditor.sticker

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braririo.module.covereditor.StickerPojoMain
import com.braririo.network.ApiCall
import com.renlatia.R

class StickerActivity : AppCompatActivity() {

    /**
     * Stays null until initProgress runs. Show and hide both check for null and for whether the
     * dialog is showing, so repeated calls do nothing.
     */
    private var progressDoalog: ProgressDialog? = null
    lateinit var rvStickerMain: RecyclerView

    /**
     * When it does show, it sets msg first and then hides the status bar on the dialog's window.
     * If that last step fails, the stack trace is printed and nothing is thrown.
     */
    fun showProgress(msg: String = getString(R.string.please_wait)) {
        if (progressDoalog != null && !progressDoalog!!.isShowing) {
            progressDoalog?.setMessage(msg)
            progressDoalog?.show()
            try {
                val decorView: View? = progressDoalog?.window?.decorView
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog?.setMessage(getString(R.string.please_wait))
        progressDoalog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog?.setCancelable(false)
        progressDoalog?.setCanceledOnTouchOutside(false)
    }

    fun hideProgress() {
        if (progressDoalog != null && progressDoalog!!.isShowing) {
            progressDoalog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_sticker)

        rvStickerMain = findViewById(R.id.rvStickerMain)

        initProgress()
        showProgress()

        ApiCall.getInstance().getStickers().observe(this, Observer<List<StickerPojoMain>> {

            hideProgress()

            // A null or empty result only removes the spinner and leaves the list without an
            // adapter.
            if (it != null && it.isNotEmpty()) {
                rvStickerMain.setHasFixedSize(true)
                rvStickerMain.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                // The list is shown in reverse: items A, B, C from the API appear as C, B, A.
                val adapter = StickerMainAdapter(this, it.reversed())
                rvStickerMain.adapter = adapter
                adapter.setOnClick(object : StickerMainAdapter.OnClickNested {
                    override fun onClick(sticker: String?) {

                        // The sticker string, which may be null, goes under the STICKER extra with
                        // RESULT_OK.
                        val returnIntent = Intent()
                        returnIntent.putExtra("STICKER", sticker)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()

                    }
                })
            }
        })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onDestroy() {
        // Dismisses a spinner that is still showing, so its window does not outlive the activity.
        hideProgress()
        super.onDestroy()
    }

    companion object {
        val REQ_CODE: Int = 5732
    }
}
