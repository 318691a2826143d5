/*
 * Declares two form-encoded Retrofit POSTs, one for the app's base configuration and one for an
 * oss sts string. Each returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.AppBaseInfoModel
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.data.Host

@Host(
   releaseUrl = "https://api.example/",
   testUrl = "https://api-test.example/"
)
/**
 * Only getAppBaseConfig has a bundle default, which reads the package name on each call; getOssSts
 * needs the caller to pass it.
 */
interface AppConfigApi {

   /**
    * 加载应用基础配置
    */
   @FormUrlEncoded
   @POST(value = "app/tpk")
   fun getAppBaseConfig(
      @Field("bundle") bundle: String = CustomApplication.appContext.packageName
   ): Call<ApiResponse<AppBaseInfoModel>>

   /**
    * 获取 oss sts
    */
   @FormUrlEncoded
   @POST(value = "oss/sts")
   fun getOssSts(@Field("bundle") bundle: String): Call<ApiResponse<String>>

}
