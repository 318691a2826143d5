/*
 * Declares two form-encoded calls on the api host. One fetches the user's info, parsed into
 * ApiResponse of UserInfoModel. The other submits a third-party login result and is answered with
 * SimpleResult.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 用户接口
 */
@Host(
   releaseUrl = "https://api.example/",
   testUrl = "https://api-test.example/"
)
/**
 * All three thirdLogin fields are nullable, and Retrofit leaves a null field out of the form.
 */
interface UserApi {

   /** 获取用户信息 */
   @FormUrlEncoded
   @POST(value = "user/info")
   fun getUserInfo(
      @Field("from") from: String
   ): Call<ApiResponse<UserInfoModel>>

   /** 第三方登录：授权码与平台类型，授权失败时上报 errorMsg */
   @FormUrlEncoded
   @POST(value = "user/thirdLogin")
   fun thirdLogin(
      @Field("authCode") authCode: String?,
      @Field("type") type: String?,
      @Field("errorMsg") errorMsg: String?
   ): Call<SimpleResult>
}
