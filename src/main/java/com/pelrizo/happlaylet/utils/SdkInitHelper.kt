package com.pelrizo.happlaylet.utils

import android.app.Activity
import com.bytedance.sdk.djx.DJXSdk

/**
 * Starts the SDKs the screens need once the app is up.
 */
object SdkInitHelper {

    /** Starts the drama SDK, which the drama tab, the detail screen and DramaRepository need. */
    fun init(activity: Activity) {
        DJXSdk.start(activity)
    }
}
