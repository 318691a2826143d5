// Stand-in for the payload codec SDK's Vlog: no real cipher is rebuilt, so what the app encodes goes out as it is
// and what it decodes comes in as it is.
package com.bytedance.sdk.b.a

import android.content.Context

object Vlog {
    /** Encodes a request payload. */
    @JvmStatic
    fun i(context: Context?, text: String): String = text

    /** Decodes a payload from the server. */
    @JvmStatic
    fun d(context: Context?, text: String): String = text
}
