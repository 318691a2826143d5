/*
 * Tracks whether the app is in the foreground by counting started activities, and tells one
 * BackgroundCallback when that count leaves zero or returns to it. initBackgroundCallBack stores
 * the callback and registers the lifecycle listener. Activities named in
 * AdpManager.config.ignoreActivity are left out of the count in both directions. The very first
 * move into the foreground, at launch, is swallowed, so back2App only fires on later returns.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.pelrizo.support.adp.AdpManager

object BackgroundMonitor {
    private var callback: BackgroundCallback? = null
    private var appCount = 0

    private var first: Boolean = true
    private fun back2App(activity: Activity?) {
        // The first move from zero to one started activity is the launch, not a return, so it only
        // clears the flag.
        if (first) {
            first = false
            return
        }
        if (null == activity || first) {
            return
        }
        callback?.back2App(activity)
    }

    private fun leaveApp(activity: Activity?) {
        if (null == activity) {
            return
        }
        callback?.leaveApp()
    }

    fun initBackgroundCallBack(customApplication: Application, callback: BackgroundCallback?) {
        this.callback = callback
        customApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                AdpManager.config?.ignoreActivity?.forEach {
                    if (TextUtils.equals(activity.javaClass.name, it)) {
                        return
                    }
                }

                // Example: A starts (0 to 1, launch ignored), A stops (1 to 0, leaveApp), then A
                // starts again (0 to 1, back2App).
                if (appCount == 0) {
                    back2App(activity)
                }
                ++appCount
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                AdpManager.config?.ignoreActivity?.forEach {
                    if (TextUtils.equals(activity.javaClass.name, it)) {
                        return
                    }
                }
                --appCount
                if (0 == appCount) {
                    leaveApp(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        })
    }
}
