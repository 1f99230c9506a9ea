/*
 * Shows the user's red-coupon balance next to its yuan value. init loads the balance once. The
 * button reruns the same coroutine with withdraw set, which first posts the withdrawal and toasts
 * the server's message, then reloads the balance.
 */
package com.pelrizo.happlaylet.ui.withdraw

import android.content.*
import android.view.View
import android.widget.*
import androidx.lifecycle.lifecycleScope
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.api.ApiWzr
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.support.data.create
import com.yiqikan.duanreju.R
import kotlinx.coroutines.*

class WithdrawActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_withdraw

    override fun init() {
        load(false)
        findViewById<View>(R.id.withdraw_button).setOnClickListener { load(true) }
    }

    // Runs in lifecycleScope, so the work is cancelled with the activity. The empty handler
    // swallows network and parsing errors, which leaves the old balance text unchanged.
    private fun load(withdraw: Boolean) = lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
        val api = create(ApiWzr::class.java)
        if (withdraw) Toast.makeText(this@WithdrawActivity, api.withdraw().msg, Toast.LENGTH_SHORT).show()
        // With no data the coroutine ends here and leaves the balance view as it was.
        val redCoupons = api.getUserInfo().data?.redCoupons ?: return@launch
        findViewById<TextView>(R.id.balance).text = redCoupons + " ≈ " + Utils.toCny(redCoupons)
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, WithdrawActivity::class.java))
    }
}
