package com.pelrizo.support.utils.utils

import android.app.Activity

/**
 * Activity.isDestroyed needs API level 17 or later.
 */
object ActivityUtils {
    /** True when there is no activity, or it is finishing or destroyed: nothing may be shown on it. */
    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}
