/*
 * Keeps server-sent string maps per group in one process-wide instance. refresh posts the group
 * name to the params endpoint without blocking, and a successful reply swaps in the whole map for
 * that group, which getParam then reads. Reads never start a fetch, so a getParam before the first
 * reply arrives returns an empty string.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.onlineparams

import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.concurrent.ConcurrentHashMap

/**
 * 在线参数：服务端按分组下发的键值配置，拉取后留在内存中
 */
class OnlineParamsManager private constructor() {

    @Host(
        releaseUrl = "https://api.example/",
        testUrl = "https://api-test.example/"
    )
    interface OnlineParamsApi {
        @FormUrlEncoded
        @POST(value = "config/params")
        fun getParams(@Field("group") group: String): Call<ApiResponse<Map<String, String>?>>
    }

    /**
     * A concurrent map because the Retrofit callback writes it while any caller's thread may read
     * it. A group's map is replaced whole, never merged with the old one.
     */
    private val groups = ConcurrentHashMap<String, Map<String, String>>()

    /** 参数值；分组未拉取或没有该参数时为空字符串 */
    fun getParam(group: String, key: String?): String = groups[group]?.get(key) ?: ""

    /** 拉取分组的参数，成功后替换旧值；失败时保留旧值 */
    fun refresh(group: String) {
        ApiClient.createService(OnlineParamsApi::class.java).getParams(group)
            .enqueue(object : Callback<ApiResponse<Map<String, String>?>> {
                override fun onResponse(call: Call<ApiResponse<Map<String, String>?>>, response: Response<ApiResponse<Map<String, String>?>>) {
                    // An unsuccessful HTTP reply has no body and is dropped here, keeping the old
                    // map.
                    val body = response.body() ?: return
                    val data = body.data
                    if (body.code == 0 && data != null) groups[group] = data
                }

                // A network failure also keeps the old values; nothing here retries.
                override fun onFailure(call: Call<ApiResponse<Map<String, String>?>>, t: Throwable) {}
            })
    }

    companion object {
        private val instance = OnlineParamsManager()

        @JvmStatic
        fun getInstance(): OnlineParamsManager = instance
    }
}
