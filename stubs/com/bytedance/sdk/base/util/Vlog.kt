// Stand-in for the payload codec SDK's cipher decoder: no real cipher is rebuilt, so a config payload comes in as
// it is.
package com.bytedance.sdk.base.util

import android.content.Context

object Vlog {
    @JvmStatic
    fun decodeCipher(context: Context?, text: String): String = text
}
