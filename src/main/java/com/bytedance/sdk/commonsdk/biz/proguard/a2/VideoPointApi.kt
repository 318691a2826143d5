package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The reward video's pre-check (RewardVideoAd2): before a video the server hands out its point key (cpc), or a
 * cool-down, a warning to confirm, or kpoint 1 to ask again.
 */
@Host(releaseUrl = "https://api.example/", testUrl = "https://api-test.example/")
interface VideoPointApi {

   /**
    * The four params go as given. Retrofit leaves a null one out of the form body. kpoint is
    * always sent, as a plain integer.
    */
   @FormUrlEncoded
   @POST(value = "Miniseries/videoPoint")
   fun requestVideoPoint(
      @Field("firstParam") firstParam: String?,
      @Field("secondParam") secondParam: String?,
      @Field("thirdParam") thirdParam: String?,
      @Field("fourthParam") fourthParam: String?,
      @Field("kpoint") kpoint: Int
   ): Call<ApiResponse<CommonPreModel>>
}
