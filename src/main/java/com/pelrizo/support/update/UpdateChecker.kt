/*
 * update posts the package name to the upgrade endpoint through ApiClient. It sorts the
 * asynchronous answer into one of three UpdateCallback outcomes.
 */
package com.pelrizo.support.update

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 检查更新：服务端按请求带上的当前版本（公共参数 _appVersion）回答是否有新版本
 */
object UpdateChecker {

    @Host(
        releaseUrl = "https://api.example/",
        testUrl = "https://api-test.example/"
    )
    interface UpdateApi {
        /** 有新版本时 data 为新版本信息，否则为空 */
        @FormUrlEncoded
        @POST(value = "app/upgrade")
        fun checkUpdate(@Field("bundle") bundle: String): Call<ApiResponse<UpdateResponse?>>
    }

    fun update(activity: FragmentActivity, callback: UpdateCallback) {
        // The package name goes as the bundle form field.
        ApiClient.createService(UpdateApi::class.java).checkUpdate(activity.packageName)
            .enqueue(object : Callback<ApiResponse<UpdateResponse?>> {
                override fun onResponse(call: Call<ApiResponse<UpdateResponse?>>, response: Response<ApiResponse<UpdateResponse?>>) {
                    // A non-2xx HTTP answer gives a null body, so it is reported like a server
                    // error, with a null message.
                    val body = response.body()
                    val data = body?.data
                    when {
                        // A nonzero code wins over any data, so code 1 with data still reports an
                        // error.
                        body == null || body.code != 0 -> callback.onError(body?.msg, null)
                        // Code 0 with no data means the installed version is current.
                        data == null -> callback.onNoUpdate()
                        else -> callback.onUpdate(data)
                    }
                }

                override fun onFailure(call: Call<ApiResponse<UpdateResponse?>>, t: Throwable) {
                    // Network and parse failures pass their throwable along with the message.
                    callback.onError(t.message, t)
                }
            })
    }
}
