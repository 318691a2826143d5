/*
 * Encodes a string by inverting every bit of its UTF-8 bytes, then applying Base64.
 */
package com.pelrizo.happlaylet.utils

import android.util.Base64

fun String.encodeInvertedBase64(): String {
    val inverted = this.toByteArray().map { (it.toInt().inv()).toByte() }.toByteArray()
    return Base64.encodeToString(inverted, Base64.DEFAULT)
}
