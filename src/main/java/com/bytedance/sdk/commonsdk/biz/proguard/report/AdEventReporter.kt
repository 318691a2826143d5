/*
 * Sends a named statistics event with its counters. The counter map is turned into JSON with Gson
 * and posted as a form field alongside the event name. The call is enqueued with NoopCallback, so
 * nothing here looks at the reply.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.cache.NoopCallback
import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult
import com.google.gson.Gson
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 统计事件上报：事件名与各项计数
 */
object AdEventReporter {

    @Host(
        releaseUrl = "https://report.example/",
        testUrl = "https://api-test.example/"
    )
    interface EventApi {
        @FormUrlEncoded
        @POST(value = "App/event")
        fun reportEvent(@Field("event") event: String, @Field("data") data: String): Call<SimpleResult>
    }

    fun reportEvent(context: Context, event: String, data: Map<String, Double>) {
        // Double values serialize with a decimal point, so a count of 2 goes out as {"count":2.0}.
        ApiClient.createService(EventApi::class.java).reportEvent(event, Gson().toJson(data))
            .enqueue(NoopCallback())
    }
}
