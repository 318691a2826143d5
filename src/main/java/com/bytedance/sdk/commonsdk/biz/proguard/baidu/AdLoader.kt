/*
 * Shared contract for ad loaders: a context plus a bidding-token lookup.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.content.Context

interface AdLoader {
    val context: Context
    fun getBiddingToken(): String
}
