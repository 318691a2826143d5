/*
 * Persists one timestamp, appBackgroundTime, in the adp_common SharedPreferences file. Reads
 * return 0 until something sets it, and writes are applied asynchronously.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import android.content.Context
import com.pelrizo.support.adp.AdpManager

object BackgroundTimeStore {

    private const val PREF_NAME = "adp_common"

    private const val APP_BACKGROUND_TIME = "app_background_time"

    private val sharedPreferences = AdpManager.app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var appBackgroundTime: Long
        get() = sharedPreferences.getLong(APP_BACKGROUND_TIME, 0)
        set(appBackgroundTime) {
            sharedPreferences.edit().putLong(APP_BACKGROUND_TIME, appBackgroundTime).apply()
        }
}
