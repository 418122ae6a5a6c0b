/*
 * Shared helpers and app-wide mutable state for the screens. The companion's fields hold the
 * current product, mobile cover, tracking, token and policy values that screens set and read.
 * Three dialog builders inflate a layout, fill it, wire its buttons to a callback and then size
 * the window. The size dialogs and `getInvoiceId`/`getCartArr` read values saved through
 * `MyPreference`, and `getFontsName` fills a private font list on its first call and reuses it
 * afterwards. The rest are stateless wrappers over storage, connectivity and the keyboard.
 */
package com.braririo.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.module.cart.CartPojo
import com.braririo.module.tshirt.TShirtGuideActivity
import com.braririo.module.tshirt.TshirtListActivity
import com.braririo.module.tshirt.TshirtSizeAdapter
import com.braririo.network.FileUtil
import com.renlatia.R

import java.io.File

class CommonMethods {

    companion object {
        @JvmField var productType = ""
        @JvmField var mobileCoverType = ""
        @JvmField var mobileCoverFolder = ""
        @JvmField var mobileCoverPrice = ""
        @JvmField var productCategoryID = ""
        @JvmField var productTrackingId = ""
        @JvmField var productTrackingLink = ""
        @JvmField var fcmToken = ""
        var mergeCartIDs = ""
        /**
         * This is the only nullable field; every other field starts as an empty string or false.
         */
        @JvmField var isSHIRT: String? = null
        var isPrivatePolicy = false
        var dataPrivacyPolicy = ""
        var dataTermsConditions = ""
        /**
         * Lazily filled cache behind `fontsNameList` and `getFontsName`; it is empty until
         * `getFontsName` first runs.
         */
        private var fontsName = ArrayList<String>()
        /*************************************
         *****************Model****************
         *************************************/
        fun getAllCompanyName(): ArrayList<String> {
            // Copies the map's keys into a new list, so callers can change the result without
            // touching the map; order follows the map's key iteration.
            val arr = ArrayList<String>()
            arr.addAll(CommonMethodsJava.generateCategory().keys)
            return arr
        }

        fun getModelFromCompanyName(companyName: String): ArrayList<String>? {
            // Indexing the map returns null for an unknown company, and the nullable cast lets
            // that null through; a value that is not an `ArrayList` would throw
            // `ClassCastException` here.
            return CommonMethodsJava.generateCategory()[companyName] as ArrayList<String>?
        }

        /**
         * Any label passed as an empty string hides its view, so a caller gets a message with one
         * button by passing "" for `negative`; both buttons call the optional callback first and
         * then dismiss.
         */
        fun showCommonDialog(context: Context, title: String, message: String, positive: String, negative: String, myDialogClick: MyDialogClick? = null, isCancalable: Boolean = true) {
            try {
                // The outer try prints and swallows any failure, for example a missing view id, so
                // the caller gets no dialog and no error.
                val dialog = Dialog(context)
                dialog.setCancelable(isCancalable)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_comman)
                val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = title
                val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
                tvMessage.text = message
                val tvPositive = dialog.findViewById<TextView>(R.id.btnPositive)
                tvPositive.text = positive
                val tvNegative = dialog.findViewById<TextView>(R.id.btnNegative)
                tvNegative.text = negative
                // The texts are set before the hide checks, so a hidden view still holds its empty
                // text.
                if (title == "") {
                    tvTitle.visibility = View.GONE
                }
                if (negative == "") {
                    tvNegative.visibility = View.GONE
                }
                if (positive == "") {
                    tvPositive.visibility = View.GONE
                }
                dialog.findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                    if (myDialogClick != null) {
                        myDialogClick.onPositiveClick()
                    }
                    dialog.dismiss()
                }
                dialog.findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                    if (myDialogClick != null) {
                        myDialogClick.onNegativeClick()
                    }

                    dialog.dismiss()
                }
                dialog.show()

                // Sizing and the transparent background are applied to the window after `show()`,
                // so the dialog spans the screen width, fits its content's height and shows only
                // the layout's own background.
                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The inner try keeps a failure in the full-screen flag from reaching the outer
                // catch, which would otherwise hide an already shown dialog's error the same way.
                try {
                    dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Variant with a note field: the field shows only when `proNoteAdded` is "Yes" in any
         * letter case, and then the positive button refuses to close until some non-blank note is
         * typed.
         */
        fun showCommonDialogEdittext(context: Context, title: String, message: String,
                                     positive: String, negative: String, proNoteAdded: String?, proNoteText: String?, myDialogClick: MyDialogClick.Edittext?, isCancalable: Boolean) {
            try {
                val dialog = Dialog(context)
                dialog.setCancelable(isCancalable)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_comman_edit_text)
                val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = title
                val etNote = dialog.findViewById<EditText>(R.id.etNote)

                val tvPositive = dialog.findViewById<TextView>(R.id.btnPositive)
                tvPositive.text = positive
                val tvNegative = dialog.findViewById<TextView>(R.id.btnNegative)
                tvNegative.text = negative

                // `proNoteText` is used as the hint; when it is null or "", the fixed hint "Enter
                // note" is used instead.
                if (proNoteAdded != null && proNoteAdded.equals("Yes", ignoreCase = true)) {
                    etNote.visibility = View.VISIBLE
                    if (proNoteText != null && proNoteText != "") {
                        etNote.hint = proNoteText
                    } else {
                        etNote.hint = "Enter note"
                    }
                } else {
                    etNote.visibility = View.GONE
                }

                if (title == "") {
                    tvTitle.visibility = View.GONE
                }
                if (negative == "") {
                    tvNegative.visibility = View.GONE
                }
                if (positive == "") {
                    tvPositive.visibility = View.GONE
                }
                // With no callback the positive button just dismisses, without checking the note.
                dialog.findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                    if (myDialogClick != null) {

                        // Trimming means a note of only spaces counts as empty.
                        val text = etNote.text.toString().trim()

                        if (proNoteAdded != null && proNoteAdded.equals("Yes", ignoreCase = true)) {
                            if (text != "") {
                                myDialogClick.onPositiveClick(text)
                                dialog.dismiss()
                            } else {
                                // The toast reuses the hint wording in lower case, for example a
                                // `proNoteText` of "Enter size" gives "Please enter size"; the
                                // dialog stays open.
                                Toast.makeText(context, "Please " + proNoteText.toString().toLowerCase(), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // When the note is not required, the hidden field's trimmed text is
                            // still passed to the callback.
                            myDialogClick.onPositiveClick(text)
                            dialog.dismiss()
                        }


                    } else {
                        dialog.dismiss()
                    }

                }
                dialog.findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                    if (myDialogClick != null) {
                        myDialogClick.onNegativeClick()
                    }

                    dialog.dismiss()
                }
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                try {
                    dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The size list comes from the comma-separated preference "KEY_TSHIRT_SIZE": "S,M,L,XL"
         * becomes four entries. They are laid out six per row, so eight sizes take two rows (6 +
         * 2).
         */
        fun showTsSizeDialog(context: Context, tsSizeSelection: TshirtListActivity.Companion.TsSizeSelection) {
            try {
                val dialog = Dialog(context)
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_ts_size_selection)

                dialog.findViewById<RecyclerView>(R.id.rvTshirtSize).layoutManager = GridLayoutManager(context, 6)
                // The same list is handed to the adapter and indexed on confirm, so the adapter's
                // selected position maps straight back to a size string.
                val tshirtSizeArray = MyPreference.getAppPrefString("KEY_TSHIRT_SIZE").split(",")
                val tshirtSizeAdapter = TshirtSizeAdapter(tshirtSizeArray, context)

                dialog.findViewById<RecyclerView>(R.id.rvTshirtSize).adapter = tshirtSizeAdapter

                // Opening the size guide starts a new activity and leaves this dialog open behind
                // it.
                dialog.findViewById<TextView>(R.id.tvSizeGuide).setOnClickListener {
                    context.startActivity(Intent(context, TShirtGuideActivity::class.java))
                }

                dialog.findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                    // `getSelection()` is -1 while nothing is picked; only a real position is
                    // passed on, and the dialog then closes.
                    if (tshirtSizeAdapter.getSelection() != -1) {
                        tsSizeSelection.onSizeSection(tshirtSizeArray[tshirtSizeAdapter.getSelection()])
                        dialog.dismiss()
                    } else {
                        Toast.makeText(context, "Please Select Size !", Toast.LENGTH_SHORT).show()
                    }

                }

                // Only the confirm button stays visible; with cancelable set to true, the dialog
                // can still be closed with back or an outside tap, and the callback is then not
                // called.
                dialog.findViewById<TextView>(R.id.btnNegative).visibility = View.GONE

                dialog.findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                    dialog.show()
                }
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                try {
                    dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same flow as `showTsSizeDialog`, but the sizes come from the caller instead of
         * preferences, and the confirm button is relabelled "OK".
         */
        fun showCoupleTsSizeDialog(sizesArr: List<String>, context: Context, tsSizeSelection: TshirtListActivity.Companion.TsSizeSelection) {
            try {
                val dialog = Dialog(context)
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_ts_size_selection)

                dialog.findViewById<RecyclerView>(R.id.rvTshirtSize).layoutManager = GridLayoutManager(context, 6)
                val tshirtSizeAdapter = TshirtSizeAdapter(sizesArr, context)

                dialog.findViewById<RecyclerView>(R.id.rvTshirtSize).adapter = tshirtSizeAdapter

                dialog.findViewById<TextView>(R.id.tvSizeGuide).setOnClickListener {
                    context.startActivity(Intent(context, TShirtGuideActivity::class.java))
                }

                dialog.findViewById<TextView>(R.id.btnPositive).text = "OK"

                dialog.findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                    if (tshirtSizeAdapter.getSelection() != -1) {
                        // The index is read back from `sizesArr`, so the caller must not change
                        // that list while the dialog is open.
                        tsSizeSelection.onSizeSection(sizesArr[tshirtSizeAdapter.getSelection()])
                        dialog.dismiss()
                    } else {
                        Toast.makeText(context, "Please Select Size !", Toast.LENGTH_SHORT).show()
                    }

                }

                // As in the other size dialog, the negative button is hidden and only confirm
                // remains.
                dialog.findViewById<TextView>(R.id.btnNegative).visibility = View.GONE

                dialog.findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                    dialog.show()
                }
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                try {
                    dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Errors are printed and swallowed, so a caller cannot tell whether anything was removed.
         */
        fun deleteTempFolder(context: Context) {
            try {
                var FILE_PATH = ""

                // Uses the ".covermaker" folder when external storage is available. Otherwise it
                // uses the whole app files directory. Either way, the directory itself is removed
                // along with its contents. A folder that could not be made ("") holds nothing to
                // remove, and the path would name the root.
                if (FileUtil.isSDAvailable()) {
                    val folder = FileUtil.getFolderName(".covermaker")
                    if (folder.isEmpty()) return
                    FILE_PATH = folder + File.separator
                } else {
                    FILE_PATH = context.filesDir.path + File.separator
                }
                val dir = File(FILE_PATH)
                deleteRecursive(dir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Depth first: children are removed before their parent because `File.delete` only removes
         * an empty directory. For `a/b/c.png` the order is `c.png`, then `b`, then `a`.
         */
        fun deleteRecursive(fileOrDirectory: File) {
            try {
                // A child that fails throws into its own catch, so the loop moves on and the
                // parent's delete then fails quietly while it still holds that child.
                if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(child)
                fileOrDirectory.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true whenever the system reports an active network; the network's connected
         * state and actual internet reach are not checked.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null
        }

        fun hideKeyboard(context: Context, view: View) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Only the view's window token is used, so any view attached to the window where the
            // keyboard is open will do; flag 0 asks for no special hide behaviour.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun openKeyboard(context: Context, view: View) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The input method shows for a view that currently has focus, so callers usually
            // request focus on the view first.
            imm.showSoftInput(view, 0)
        }

        fun getInvoiceId(): String {
            // Joins the stored "KEY_NUMBER" value, the letter O, the current epoch milliseconds
            // and "DP"; a stored "123" at time 456 gives "123O456DP". Two calls in the same
            // millisecond give the same id.
            return MyPreference.getAppPrefString("KEY_NUMBER") + "O" + System.currentTimeMillis() + "DP"
        }

        fun getCartArr(): List<CartPojo>? {
            val gson = Gson()
            // The cart is stored as one JSON array string under "KEY_CART_ITEMS"; a malformed
            // value makes Gson throw out of this method, since nothing here catches it.
            val cartList: List<CartPojo>? = gson.fromJson(MyPreference.getAppPrefString("KEY_CART_ITEMS"), object : TypeToken<List<CartPojo>>() {}.type)
            // An empty parsed list is returned as null, so callers only need to check for null to
            // know the cart has no items.
            if (cartList != null && cartList.isNotEmpty()) {
                return cartList
            }
            return null
        }

        /**
         * Returns the cache itself, not a copy, so anything a caller adds or removes changes the
         * list that every later `getFontsName` call returns.
         */
        fun fontsNameList(): MutableList<String> {
            return fontsName
        }

        fun getFontsName(): ArrayList<String> {
            // The list is filled only while empty; a caller that clears it causes a refill on the
            // next call, and one that adds a name prevents the fill entirely.
            if (fontsNameList().isEmpty()) {
                fontsNameList().add("000 ObelixPro TB.ttf")//1
                fontsNameList().add("AddLGBitmap09.TTF")//2
                fontsNameList().add("airstrikeacad.ttf")//3
                fontsNameList().add("Akula.ttf")//4
                fontsNameList().add("AmaticSC-Bold.ttf")//5
                fontsNameList().add("AmaticSC-Regular.ttf")//6
                fontsNameList().add("arialbd.ttf")//7
                fontsNameList().add("Baloo-Regular.ttf")//8
                fontsNameList().add("Barkentina.ttf")//9
                fontsNameList().add("Bazaronite.ttf")//10
                fontsNameList().add("Bentham-Regular.ttf")//11
                fontsNameList().add("berylium bd.ttf")//12
                fontsNameList().add("berylium bd it.ttf")//13
                fontsNameList().add("berylium rg.ttf")//14
                fontsNameList().add("berylium rg it.ttf")//15
                fontsNameList().add("BlackJack.ttf")//16
                fontsNameList().add("BLKCHCRY.TTF")//17
                fontsNameList().add("BoyzRGrossNF.ttf")//18
                fontsNameList().add("BoyzRGrossShadowNF.ttf")//19
                fontsNameList().add("Bradley Gratis.ttf")//20
                fontsNameList().add("BRLNSB.TTF")//21
                fontsNameList().add("Bubble3D.ttf")//22
                fontsNameList().add("BudmoJiggler-Regular.ttf")//23
                fontsNameList().add("BudmoJigglish-Regular.ttf")//24
                fontsNameList().add("carbon bl.ttf")//25
                fontsNameList().add("carbon phyber.ttf")//26
                fontsNameList().add("Caveat-Bold.ttf")//27
                fontsNameList().add("Caveat-Regular.ttf")//28
                fontsNameList().add("cenobyte.ttf")//29
                fontsNameList().add("ChromeBlack-Normal.ttf")//30
                fontsNameList().add("Cinzel-Bold.ttf")//31
                fontsNameList().add("CinzelDecorative-Bold.ttf")//32
                fontsNameList().add("collegiateHeavyOutline Medium.ttf")//33
                fontsNameList().add("comic andy.ttf")//34
                fontsNameList().add("Constance.ttf")//35
                fontsNameList().add("Cookie.ttf")//36
                fontsNameList().add("CormorantSC-Bold.ttf")//37
                fontsNameList().add("CormorantSC-Regular.ttf")//38
                fontsNameList().add("Cuprum-Bold.ttf")//39
                fontsNameList().add("Cuprum-BoldItalic.ttf")//40
                fontsNameList().add("DancingScript-Bold.ttf")//41
                fontsNameList().add("DancingScript-Regular.ttf")//42
                fontsNameList().add("deftone stylus.ttf")//43
                fontsNameList().add("DENNE-SKETCHY.ttf")//44
                fontsNameList().add("DiavloBold-Regular.ttf")//45
                fontsNameList().add("Dosis-ExtraBold.ttf")//46
                fontsNameList().add("dotty.ttf")//47
                fontsNameList().add("entsani.ttf")//48
                fontsNameList().add("Eutemia.ttf")//49
                fontsNameList().add("Exo-BlackItalic.ttf")//50

            }
            // The cast holds because the backing field is created as an `ArrayList`; the caller
            // receives the shared cache, not a copy.
            return fontsNameList() as ArrayList<String>
        }

        /**
         * Callback for `showCommonDialog`; each method runs just before the dialog is dismissed.
         */
        interface MyDialogClick {
            fun onPositiveClick()
            fun onNegativeClick()

            /**
             * Callback for `showCommonDialogEdittext`; `onPositiveClick` receives the trimmed
             * note, which is non-blank whenever the note field was required.
             */
            interface Edittext {
                fun onPositiveClick(proNote: String)
                fun onNegativeClick()
            }
        }
    }
}
