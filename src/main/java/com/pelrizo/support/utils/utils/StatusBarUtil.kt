package com.pelrizo.support.utils.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * The status bar over the app's screens: the pages draw under a transparent bar and pad their top bars by its height.
 */
object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looked up by name from the platform's resources. The result is 0 when the resource is
        // absent.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Lets the content draw under a transparent status bar, or keeps it below the bar. */
    @JvmStatic
    fun setTranslucentStatus(activity: Activity, translucent: Boolean) {
        val decor = activity.window.decorView
        // LAYOUT_STABLE keeps the insets fixed as the bars show and hide. LAYOUT_FULLSCREEN lets
        // content draw under the status bar.
        decor.systemUiVisibility = if (translucent) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decor.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()
        }
        // The colour is only set when turning translucency on. Turning it off leaves whatever
        // colour is there.
        if (translucent) activity.window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark icons on a light bar, or light icons on a dark one. */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, isLightStatusBar: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (isLightStatusBar) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-bar flag. All other flags stay as they were.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** Whether the activity's content keeps clear of the system bars. */
    @JvmStatic
    fun setFitsSystem(activity: Activity, fitSystemWindows: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The first child is the inflated layout. Nothing changes if no content view has been set
        // yet.
        content.getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    /** Adds the status bar's height to the view's top padding, so its content sits below the bar. */
    @JvmStatic
    fun setStatusBarPadding(activity: Activity, view: View) {
        // Adds to the current top padding, so a second call pads the view twice.
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    /** Makes the view as tall as the status bar: a spacer under a transparent bar. */
    @JvmStatic
    fun setStatusBarView(activity: Activity, view: View) {
        // The view must already have layout params, as it does once it is in a layout.
        view.layoutParams = view.layoutParams.apply { height = getStatusBarHeight(activity) }
    }
}
