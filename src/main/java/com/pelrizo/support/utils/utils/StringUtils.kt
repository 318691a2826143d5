package com.pelrizo.support.utils.utils

import java.security.MessageDigest

/**
 * isValid also rejects the text "null", which isNotEmpty accepts. md5 pads each byte to two hex
 * digits, so the result is always 32 characters.
 */
object StringUtils {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Not null, not blank and not the text "null". */
    @JvmStatic
    fun isValid(text: String?): Boolean = !text.isNullOrBlank() && text != "null"

    /** The MD5 of the text's UTF-8 bytes, as 32 hex digits. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
