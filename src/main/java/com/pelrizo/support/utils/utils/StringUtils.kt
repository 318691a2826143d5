package com.pelrizo.support.utils.utils

object StringUtils {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Not null, not blank and not the text "null". */
    @JvmStatic
    fun isValid(text: String?): Boolean = !text.isNullOrBlank() && text != "null"
}
