package com.pelrizo.support.utils.utils

import android.util.Log

/**
 * Debug logging, on in debuggable builds only.
 */
object DebugUtils {
    private const val TAG = "APP-DEBUG"

    /** Set once the app knows whether it is debuggable. */
    @JvmStatic
    var debug = false

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun log(message: Any?) {
        // A null message is logged as the text "null".
        if (debug) Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun logException(e: Throwable) {
        // e.message may be null. The stack trace is logged anyway.
        if (debug) Log.e(TAG, e.message, e)
    }
}
