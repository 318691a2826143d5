package com.bytedance.sdk.commonsdk.biz.proguard.drama

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.ScalarModel
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.data.Host
import com.pelrizo.support.data.ApiTimeout

/**
 * The release host differs from the other interfaces while the test host is shared, so both
 * environments must be checked when changing paths.
 */
@Host(
   releaseUrl = "https://report.example/",
   testUrl = "https://api-test.example/"
)
/**
 * The bundle default is read from the application context at call time, so the application must be
 * initialised before getDydConfig is invoked.
 */
interface DydApi {

   /**
    * 请求 dyd 配置
    */
   @FormUrlEncoded
   @POST(value = "App/dyd")
   @ApiTimeout(connectTimeout = 5_000)
   fun getDydConfig(
      @Field("bundle") bundle: String = CustomApplication.appContext.packageName
   ): Call<ApiResponse<ScalarModel>>


}
