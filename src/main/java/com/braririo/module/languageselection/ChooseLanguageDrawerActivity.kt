/*
 * Language settings screen reached from inside the app, with English and Hindi options and a tick
 * on the stored choice. Tapping either option stores its code in KEY_SELECTED_LANGUAGE, writes
 * that locale into the resources, starts NavigationActivity with FLAG_ACTIVITY_CLEAR_TOP and then
 * finishes. The back icon only closes the screen and changes nothing.
 */
package com.braririo.module.languageselection

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.braririo.common.MyPreference
import com.braririo.module.home.NavigationActivity
import com.renlatia.R

import java.util.Locale

class ChooseLanguageDrawerActivity : AppCompatActivity() {

    /**
     * Both icons are bound in onCreate before the tick state or the listeners use them.
     */
    lateinit var ivEnglish:ImageView
    lateinit var ivHindi:ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_language_drawer)

        val isLangSelected = MyPreference.getAppPrefString("KEY_SELECTED_LANGUAGE").isNotEmpty()

        ivEnglish = findViewById(R.id.ivEnglish)
        ivHindi = findViewById(R.id.ivHindi)

        // With no stored choice, neither icon is changed, so the layout's own images stay.
        if(isLangSelected) {
            val lang = MyPreference.getAppPrefString("KEY_SELECTED_LANGUAGE")
            val myLocale = Locale(lang)
            // Locale lowercases the language code, so a stored "EN" still matches "en" here.
            if(myLocale.language=="en") {
                ivEnglish.setImageResource(R.drawable.ic_address_tick)
                ivHindi.setImageResource(R.drawable.ic_address_untick)
            } else if(myLocale.language=="hi") {
                ivHindi.setImageResource(R.drawable.ic_address_tick)
                ivEnglish.setImageResource(R.drawable.ic_address_untick)
            } else {
                ivEnglish.setImageResource(R.drawable.ic_address_tick)
                ivHindi.setImageResource(R.drawable.ic_address_untick)
            }
        }

        val ivBack:ImageView = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }

        ivEnglish.setOnClickListener {

            MyPreference.writeSharedPreferences("KEY_SELECTED_LANGUAGE", "en")

            val lang = "en"
            val myLocale = Locale(lang)
            val res: Resources = resources
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)

            val intent = Intent(this, NavigationActivity::class.java)
            // If a NavigationActivity is already in the task, the activities above it are cleared.
            // Without FLAG_ACTIVITY_SINGLE_TOP, a standard-mode instance is itself recreated with
            // the new configuration.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)

            finish()
        }

        ivHindi.setOnClickListener {

            MyPreference.writeSharedPreferences("KEY_SELECTED_LANGUAGE", "hi")

            val lang = "hi"
            val myLocale = Locale(lang)
            val res: Resources = resources
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)

            val intent = Intent(this, NavigationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)

            finish()
        }
    }
}
