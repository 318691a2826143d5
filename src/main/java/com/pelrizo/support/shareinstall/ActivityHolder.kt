/*
 * register hooks the application's activity callbacks so that a resume stores the activity and a
 * pause clears it. currentActivity reads it back, and gives null between a pause and the next
 * resume.
 */
package com.pelrizo.support.shareinstall

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** 记录当前位于前台的 Activity */
object ActivityHolder {
    /**
     * A weak reference, so the stored activity can still be collected once it is destroyed.
     */
    private var current: WeakReference<Activity>? = null

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                current = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Cleared only when the paused activity is the stored one, so a late pause cannot
                // wipe a newer resume.
                if (current?.get() === activity) current = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @JvmStatic
    fun currentActivity(): Activity? = current?.get()
}
