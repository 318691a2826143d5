/*
 * Decodes response bodies from listed hosts after the network call returns. The body is read from
 * a copy of its buffer, Base64-decoded, bit-inverted back to UTF-8 text, and swapped into a
 * rebuilt response.
 */
package com.pelrizo.support.data

import android.util.Base64
import kotlin.experimental.inv
import android.util.Log
import com.pelrizo.support.utils.utils.DebugUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.nio.charset.StandardCharsets

class ResponseDecryptInterceptor : Interceptor {

    /**
     * Reverses String.encode: Base64 decoding comes first, then each byte's bits are inverted.
     */
    private fun decryptBytes(encoded: ByteArray): String {
        val decoded = Base64.decode(encoded, Base64.DEFAULT)
        val res = ByteArray(decoded.size)
        for (i in decoded.indices) {
            res[i] = decoded[i].inv()
        }
        return String(res, StandardCharsets.UTF_8)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val host = originalRequest.url().host()

        // 1. Let the network request proceed.
        val response = chain.proceed(originalRequest)

        // 2. Intercept the returned response object
        val responseBody: ResponseBody = response.body() ?: return response
        // A response with no body returns before the host check. Hosts outside isLocalMapHost pass
        // through unchanged.
        if (!HostWhitelist.isLocalMapHost(host)) {
            return response
        }
        try {
            // Read the full response body string (the response object is read-only, must be reconstructed)
            val source = responseBody.source()
            // Buffers the whole body. Reading from a clone leaves the original buffer unread, so
            // the untouched response can still be returned on failure.
            source.request(Long.MAX_VALUE) // Buffer the entire body
            val buffer = source.buffer
            // Uses the charset declared in the content type, or UTF-8 if none is given.
            val charset = responseBody.contentType()
                ?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            val bodyString = buffer.clone().readString(charset)

            // 3. Reverse Decryption
            val encryptedBytes = bodyString
                .toByteArray(Charsets.UTF_8)
            val responseContent = decryptBytes(encryptedBytes)

            // 4. Construct a new ResponseBody
            val modifiedResponseBody: ResponseBody =
                ResponseBody.create(responseBody.contentType(), responseContent)
            if (DebugUtils.isDebug()) {
                Log.i(
                    "APP-NET", " \n返回: \n" +
                            "url:" + originalRequest.url() + "\n" +
                            "response:" + responseContent
                )
            }

            // 5. Construct a new response object
            return response.newBuilder()
                .body(modifiedResponseBody)
                .build()
        } catch (e: Throwable) {
            // Any failure, such as a body that is not valid Base64, gives back the original
            // response instead of throwing.
            return response
        }
    }
}
