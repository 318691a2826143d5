package com.bytedance.sdk.commonsdk.biz.proguard.l4

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The network helper's interceptor; requests pass through unchanged.
 */
class NetworkHelperInterceptor(private val networkHelper: NetworkHelper) : Interceptor {
    /**
     * Nothing is added or changed. The request goes on as it came in.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
