/*
 * Small Activity helpers for the status bar, lifecycle checks and dp conversion.
 */
package com.pelrizo.support.utils.utils

import android.app.Activity
import android.content.Context
import android.view.*

object StatusBarUtil {
    fun setRootViewFitsSystemWindows(activity: Activity, fits: Boolean) {
        // Child 0 of the content frame is the view passed to setContentView. If no content has
        // been set yet, this throws.
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).fitsSystemWindows = fits
    }

    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean) {
        // Replaces all the system UI flags. Passing true asks for dark status-bar icons on a light
        // bar.
        activity.window.decorView.systemUiVisibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    fun fitStatusBar(activity: Activity, view: View) {
        val res = activity.resources
        // The top padding is the platform's status_bar_height dimension, looked up by name; the
        // other sides are set to zero.
        view.setPadding(0, res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), 0, 0)
    }
}

object ActivityUtils {
    fun isActivityGone(activity: Activity?) = activity == null || activity.isFinishing || activity.isDestroyed
}

object DimenUtils {
    /**
     * The result is truncated: 3 dp at density 2.75 gives 8.25, so 8 px.
     */
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
}
