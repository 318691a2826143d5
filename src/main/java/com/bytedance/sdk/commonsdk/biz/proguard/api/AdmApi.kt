/*
 * Fetches the ad config and the app config from the api host; both are form-encoded POSTs parsed
 * into AdConfigModel.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.api

import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdConfigModel
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 广告配置接口：两份配置都以编码串（data.dcne）下发
 */
@Host(
   releaseUrl = "https://api.example/",
   testUrl = "https://api-test.example/"
)
/**
 * keep defaults to "1", so callers can omit it and the form still carries one field.
 */
interface AdmApi {

   /** 广告配置：各广告位的广告与竞价配置 */
   @FormUrlEncoded
   @POST(value = "ad/config")
   fun requestAdConfig(@Field("keep") keep: String = "1"): Call<AdConfigModel>

   /** 应用配置：各平台的应用ID等 */
   @FormUrlEncoded
   @POST(value = "app/config")
   fun requestAppConfig(@Field("keep") keep: String = "1"): Call<AdConfigModel>
}
