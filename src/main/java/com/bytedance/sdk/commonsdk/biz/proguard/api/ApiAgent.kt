package com.bytedance.sdk.commonsdk.biz.proguard.api

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Plain HTTP outside the API client: tracking pings, bid and notice urls that come from the ad config, webhooks.
 */
object ApiAgent {
    /**
     * Built on first use and then shared by every request, so all requests share one connection
     * pool.
     */
    val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** GETs the url; the callback gets the body of a 2xx answer, else null, on the main thread. */
    fun requestUrl(url: String, callback: (String?) -> Unit) {
        // Request.Builder.url throws IllegalArgumentException for a malformed url. The catch turns
        // that into a null callback instead of a crash.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            // Posting rather than calling directly keeps the callback on the main thread on every
            // path.
            mainHandler.post { callback(null) }
            return
        }
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread, and use closes the response. A non-2xx
                // answer gives null.
                val body = response.use { if (it.isSuccessful) it.body()?.string() else null }
                mainHandler.post { callback(body) }
            }
        })
    }
}
