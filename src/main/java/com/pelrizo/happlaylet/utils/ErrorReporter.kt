package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.happlaylet.CustomApplication

/**
 * Reports faults of the outside SDKs as statistics events.
 */
object ErrorReporter {

    /** The drama SDK answered the first page of all dramas with none. */
    fun reportAllDramaEmpty() {
        AdEventLogger.logAdEvent(CustomApplication.appContext, "djx_error", "all_drama_empty")
    }
}
