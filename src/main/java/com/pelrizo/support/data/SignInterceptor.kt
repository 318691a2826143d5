/*
 * Adds a seconds-based timestamp query parameter to outgoing requests. For POST requests with a
 * form body, it replaces the form with a timestamp field plus a "dcne" field computed from a JSON
 * copy of the original fields.
 */
package com.pelrizo.support.data

import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.b.a.Vlog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelrizo.support.utils.utils.DebugUtils
import com.pelrizo.support.utils.utils.StringUtils
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class SignInterceptor : Interceptor {
    private val gson = Gson()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()
        val hostInfo = HostRegistry.hostInfos[host]
        // Only hosts registered with isNeedBdloen false skip signing. Hosts that are not in
        // HostRegistry are signed.
        if (hostInfo != null && !hostInfo.isNeedBdloen()) {
            return chain.proceed(request)
        }
        val newReqUrl: HttpUrl.Builder = request.url().newBuilder()
        var signedBody: FormBody? = null

        // The timestamp is in whole seconds, so 1700000000123 ms becomes "1700000000". It goes on
        // the URL for every method.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        newReqUrl.addQueryParameter("timestamp", timestamp)
        val newUrl = newReqUrl.build()
        if ("POST" == request.method()) {
            val jsonObject = JsonObject()
            val requestBody=request.body()
            // Only FormBody POSTs are rebuilt. Other POST bodies and other methods keep their body
            // and get only the new URL.
            if (requestBody is FormBody){
                val bodyBuilder = FormBody.Builder()
                if (requestBody.size() > 0) {
                    for (i in 0 until requestBody.size()) {
                        // Drops any existing timestamp field, so only the fresh value appears in
                        // the JSON.
                        if (!TextUtils.equals(requestBody.name(i), "timestamp")){
                            jsonObject.addProperty(requestBody.name(i), requestBody.value(i))
                        }
                    }
                }
                jsonObject.addProperty("timestamp", timestamp)
                if (StringUtils.isValid(timestamp)) {
                    // Besides timestamp, the rebuilt form carries only dcne. The original fields
                    // are sent only inside the JSON passed to Vlog.i.
                    bodyBuilder.add("timestamp", timestamp)
                }
                val encodeString = Vlog.i(
                    ApiClient.appContext,
                    gson.toJson(jsonObject)
                )
                bodyBuilder.add("dcne", encodeString)
                if (DebugUtils.isDebug()) {
                    Log.i(
                        "APP-NET", " \n请求: \n" +
                                "url:" + request.url() + "\n" +
                                "dcne:" + jsonObject
                    )
                }
                signedBody = bodyBuilder.build()
            }
        }
        val builder = request.newBuilder()
        builder.url(newUrl)
        // When signedBody is null, the request keeps its original method and body.
        if (signedBody != null) {
            builder.post(signedBody)
        }
        return chain.proceed(builder.build())
    }
}
