/*
 * Shared helpers: a lazily created main-looper Handler and a comma join for string arrays.
 */
@file:JvmName("Utils2")

package com.bytedance.sdk.commonsdk.biz.proguard.codec

import android.os.Handler
import android.os.Looper

val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

fun Array<String>.join(): String {
    var joined = ""
    if (isNotEmpty()) {
        val sb = StringBuilder()
        forEach { sb.append(it).append(",") }
        // Cuts the trailing comma; an empty array returns "".
        joined = sb.substring(0, sb.length - 1)
    }
    return joined
}
