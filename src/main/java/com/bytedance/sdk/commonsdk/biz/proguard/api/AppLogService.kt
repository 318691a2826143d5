/*
 * Declares report-host calls for app force, app start and value records. Only appStart parses its
 * answer into ApiResponse; the other two return the raw body as a String.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.api

import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model3.AppStartModel
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 应用启动、回到前台与价值上报
 */
@Host(
   releaseUrl = "https://report.example/",
   testUrl = "https://api-test.example/"
)
interface AppLogService {

   /**
    * appForce sends the same three form fields as appStart but takes no parsed answer.
    */
   @FormUrlEncoded
   @POST(value = "app/force")
   fun appForce(@Field("deviceId") deviceId: String, @Field("androidId") androidId: String, @Field("channel") channel: String): Call<String>

   /** 启动上报；data.sh 为服务端给出的渠道标识 */
   @FormUrlEncoded
   @POST(value = "app/start")
   fun appStart(@Field("deviceId") deviceId: String, @Field("androidId") androidId: String, @Field("channel") channel: String): Call<ApiResponse<AppStartModel>>

   /**
    * appVstr posts a single vsta field, the same field name recordValue uses in AdReportService.
    */
   @FormUrlEncoded
   @POST(value = "app/vstr")
   fun appVstr(@Field("vsta") vsta: String): Call<String>
}
