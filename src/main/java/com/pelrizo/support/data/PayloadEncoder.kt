/*
 * Turns a string into UTF-8 bytes, inverts every bit, and Base64-encodes the result with the
 * DEFAULT flag.
 */
@file:JvmName("PayloadEncoder")

package com.pelrizo.support.data

import android.util.Base64
import kotlin.experimental.inv

fun String.encode():String{
    val payload = this.toByteArray(Charsets.UTF_8)
    val swapped = ByteArray(payload.size)
    for (i in payload.indices) {
        swapped[i] = payload[i].inv()
    }
    return Base64.encodeToString(swapped, Base64.DEFAULT)
}
