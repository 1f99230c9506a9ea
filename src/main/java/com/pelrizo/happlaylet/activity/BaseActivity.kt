/*
 * Provides a base activity whose onCreate sets the subclass's layout and then runs its init. It
 * also provides a three-second AdTimer, which opens MainActivity and finishes the current activity
 * when it runs out, and two runnables: one only cancels that timer, the other cancels it and opens
 * MainActivity at once.
 */
package com.pelrizo.happlaylet.activity

import android.app.Activity
import android.content.Intent
import android.os.*
import androidx.fragment.app.FragmentActivity
import com.pelrizo.happlaylet.activity.main.MainActivity

abstract class BaseActivity : FragmentActivity() {
    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before init runs, so init can look up views with findViewById.
        setContentView(getLayoutId())
        init()
    }
}

private fun Activity.openMain() {
    startActivity(Intent(this, MainActivity::class.java))
    finish()
}

class AdTimer(private val activity: Activity) : CountDownTimer(3000, 1000) {
    /**
     * Ticks every second, but nothing happens until the timer finishes.
     */
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() = activity.openMain()
}

class LoadedCallback(private val timer: CountDownTimer) : Runnable { override fun run() = timer.cancel() }

class SkipCallback(private val timer: CountDownTimer, private val activity: Activity) : Runnable {
    override fun run() {
        timer.cancel()
        activity.openMain()
    }
}
