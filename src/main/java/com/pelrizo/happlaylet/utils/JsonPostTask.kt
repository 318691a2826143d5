/*
 * Runnable that POSTs a JSON string to a URL through the shared OkHttp client, blocking whichever
 * thread runs it, so it suits a pool such as AsyncExecutor.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.api.ApiAgent
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class JsonPostTask(private val url: String, private val msg: String) : Runnable {
    override fun run() {
        if (url.isBlank()) return

        // All errors are swallowed, and the response body is closed at once without being read.
        runCatching {
            if (url.isNotBlank()) {
                val request = Request.Builder()
                    .apply {
                        url(this@JsonPostTask.url)
                        post(
                            RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                msg
                            )
                        )
                    }
                    .build()

                ApiAgent.okHttpClient.newCall(request).execute().close()
            }
        }
    }
}
