package com.braririo.module.cart

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.braririo.common.MyPreference
import com.braririo.module.home.NavigationActivity
import com.braririo.module.myorder.MyOrderActivity
import com.renlatia.R

/**
 * Shown once an order is placed (cash on delivery or paid). The cart screen is still beneath it;
 * leaving goes back to the home screen and closes everything above it.
 */
class OrderSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)
        // The placed order took the whole cart, so the cached copy (the home badge) is cleared.
        MyPreference.writeSharedPreferences("KEY_CART_ITEMS", "")

        findViewById<Button>(R.id.btnHome).setOnClickListener { goHome() }
        findViewById<Button>(R.id.btnMyOrders).setOnClickListener {
            startActivities(arrayOf(homeIntent(), Intent(this, MyOrderActivity::class.java)))
            finish()
        }
    }

    override fun onBackPressed() {
        goHome()
    }

    private fun goHome() {
        startActivity(homeIntent())
        finish()
    }

    /**
     * Brings back the running home screen (its onNewIntent refreshes the drawer) and finishes the
     * cart screens above it.
     */
    private fun homeIntent(): Intent {
        val intent = Intent(this, NavigationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }
}
