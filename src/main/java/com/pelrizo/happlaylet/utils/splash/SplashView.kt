package com.pelrizo.happlaylet.utils.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import stubs.SplashAdNetwork

class SplashView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var isLoaded = Runnable {}
    private var skipAdCallback = Runnable {}

    fun setIsloaded(callback: Runnable) { isLoaded = callback }

    fun setSkipAdCallback(callback: Runnable) { skipAdCallback = callback }

    fun loadAd() {
        val ad = SplashAdNetwork.load(context) ?: return
        ad.setOnClickListener { skipAdCallback.run() }
        addView(ad)
        isLoaded.run()
    }
}
