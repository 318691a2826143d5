package com.bytedance.sdk.commonsdk.biz.proguard.h3

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelrizo.happlaylet.CustomApplication

/**
 * Counts the soft keyboard's popups in the screens shown during reward videos (a reward ad's page asking for typing):
 * startWatching() starts watching the screens resumed from then on, popupCount() is the count of the current run of
 * videos, reset() starts a new run.
 */
object KeyboardPopupCounter {
    private var watching = false
    private var count = 0

    fun startWatching() {
        // Without this guard, each call would register another callback, and every popup would be
        // counted again.
        if (watching) return
        watching = true
        CustomApplication.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Only screens created after startWatching are watched. A screen already open at that
            // moment is never counted.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = watch(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun watch(activity: Activity) {
        val decor = activity.window.decorView
        var shown = false
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            // Only the change from hidden to visible counts, so a keyboard that stays open across
            // many layout passes counts once.
            val now = ViewCompat.getRootWindowInsets(decor)?.isVisible(WindowInsetsCompat.Type.ime()) == true
            if (now && !shown) count++
            shown = now
        }
    }

    fun popupCount(): Int = count

    fun reset() {
        // Watching goes on after reset. Only the count starts again from zero.
        count = 0
    }
}
