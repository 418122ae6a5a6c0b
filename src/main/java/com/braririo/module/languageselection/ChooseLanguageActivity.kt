/*
 * Entry screen that either applies a stored language choice or asks the user for one. If
 * KEY_SELECTED_LANGUAGE holds a code, that locale is written into this activity's resources and
 * control passes straight to SplashActivity, without any layout being shown. Otherwise the chooser
 * is shown; a tap stores "en" or "hi", applies it the same way and then continues to
 * SplashActivity. The activity finishes itself on every path that leaves it, so it does not stay
 * behind the splash screen.
 */
package com.braririo.module.languageselection

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.braririo.common.MyPreference
import com.braririo.module.splash.SplashActivity
import com.renlatia.R

import java.util.Locale

class ChooseLanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty stored value counts as no choice made, which leads to the chooser.
        if(MyPreference.getAppPrefString("KEY_SELECTED_LANGUAGE").isNotEmpty()) {

            val lang = MyPreference.getAppPrefString("KEY_SELECTED_LANGUAGE")
            val myLocale = Locale(lang)
            val res: Resources = resources
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            // The locale is set on this Resources configuration and then pushed back with
            // updateConfiguration, so strings read through these resources afterwards come in that
            // language.
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)

            startActivity(Intent(this, SplashActivity::class.java))
            finish()

        } else {
            // The title bar is only removed on the branch that sets a layout, and the request
            // comes before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.activity_choose_language)

            findViewById<CardView>(R.id.btnEnglish).setOnClickListener {

                // The code is saved before it is applied, so the next launch takes the first
                // branch and skips the chooser.
                MyPreference.writeSharedPreferences("KEY_SELECTED_LANGUAGE", "en")

                val lang = "en"
                val myLocale = Locale(lang)
                val res: Resources = resources
                val dm: DisplayMetrics = res.getDisplayMetrics()
                val conf: Configuration = res.getConfiguration()
                conf.locale = myLocale
                res.updateConfiguration(conf, dm)

                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }

            findViewById<TextView>(R.id.btnHindi).setOnClickListener {

                MyPreference.writeSharedPreferences("KEY_SELECTED_LANGUAGE", "hi")

                val lang = "hi"
                val myLocale = Locale(lang)
                val res: Resources = resources
                val dm: DisplayMetrics = res.getDisplayMetrics()
                val conf: Configuration = res.getConfiguration()
                conf.locale = myLocale
                res.updateConfiguration(conf, dm)

                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
        }
    }
}
