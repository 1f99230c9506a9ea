/*
 * loadAd adds the ad view it gets from SplashAdNetwork and then runs the loaded callback. A click
 * on the ad runs the skip callback. Set both callbacks before loadAd; they default to no-ops, and
 * when no ad is returned neither one runs.
 */
package com.pelrizo.happlaylet.utils.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import stubs.SplashAdNetwork

class SplashView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var loadedCallback = Runnable {}
    private var skipAdCallback = Runnable {}

    fun setLoadedCallback(callback: Runnable) { loadedCallback = callback }

    fun setSkipAdCallback(callback: Runnable) { skipAdCallback = callback }

    fun loadAd() {
        val ad = SplashAdNetwork.load(context) ?: return
        ad.setOnClickListener { skipAdCallback.run() }
        addView(ad)
        loadedCallback.run()
    }
}
