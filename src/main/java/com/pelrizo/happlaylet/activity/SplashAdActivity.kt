/*
 * Shows a splash screen with an ad view, starting a countdown timer before the ad loads. The load
 * and skip callbacks both receive that timer. Entry has no transition animation, and exit plays a
 * custom one.
 */
package com.pelrizo.happlaylet.activity

import android.widget.ProgressBar

import com.pelrizo.happlaylet.utils.splash.SplashView
import com.pelrizo.support.utils.utils.StatusBarUtil
import com.yiqikan.duanreju.R

class SplashAdActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        progressBar = findViewById(R.id.pb_loading)
        overridePendingTransition(0, 0)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        initAdView()
    }

    /**
     * 初始化广告视图
     */
    private fun initAdView() {
        val countDownTimer = AdTimer(this)
        // Started before loadAd, so the timer is already running when either callback gets it.
        countDownTimer.start()
        findViewById<SplashView>(R.id.ad_view).run {
            setLoadedCallback(LoadedCallback(countDownTimer))
            setSkipAdCallback(SkipCallback(countDownTimer, this@SplashAdActivity))
            loadAd()
        }
    }


    override fun finish() {
        super.finish()
        // Placed after super.finish so it replaces this activity's closing transition.
        overridePendingTransition(0, R.anim.nav_default_exit_anim)
    }
}
