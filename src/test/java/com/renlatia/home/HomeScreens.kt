/*
 * Helpers the home tests call on a live screen: home() reaches the home activity from a finished
 * splash, the drawer helpers look up and fire menu items, and the rest type, read and tap views or
 * read back the stored preference and latest toast.
 */
package com.renlatia.home

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braririo.common.MyPreference
import com.braririo.module.home.NavigationActivity
import com.google.android.material.navigation.NavigationView
import com.renlatia.R
import com.renlatia.TestSupport
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the home area's tests share: home after the splash, its drawer, and typing and tapping on a screen. */
internal fun home(): NavigationActivity = TestSupport.next(TestSupport.splashDone())

/**
 * Kotlin checks the menu's result against the non-null return type, so an id missing from the
 * drawer menu throws here.
 */
internal fun NavigationActivity.item(id: Int): MenuItem = findViewById<NavigationView>(R.id.navigationView).menu.findItem(id)

internal fun NavigationActivity.drawer(id: Int) {
    findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
}

/**
 * Takes the oldest started activity off Robolectric's queue, so a second call sees the next one;
 * an empty queue throws.
 */
internal fun started(from: Activity): String = shadowOf(from).nextStartedActivity.component!!.className

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

internal fun pref(key: String): String = MyPreference.getAppPrefString(key)

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
