/*
 * Sends one ad event to AdEventReporter, counting desc as 1.0 under position; a missing context,
 * position or desc drops the event silently.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.codec

import android.content.Context
import android.util.Log
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdEventReporter
import com.pelrizo.support.utils.utils.DebugUtils

object AdEventLogger {

    @JvmStatic
    fun logAdEvent(context: Context?, position: String?, desc: String?) {
        if (desc == null || position == null) return
        context ?: return
        // The console line is written only when DebugUtils reports a debug build.
        if (DebugUtils.isDebug()) {
            Log.i("AdEventTag", "$position - $desc")
        }
        val data = hashMapOf<String, Double>()
        data[desc] = 1.0
        AdEventReporter.reportEvent(context, position, data)
    }
}
