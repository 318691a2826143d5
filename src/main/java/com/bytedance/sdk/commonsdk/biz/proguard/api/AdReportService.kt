/*
 * Declares the Retrofit calls for ad reporting on the report host, each a form-encoded POST. They
 * send material reports, request logs, cache snapshots and value records, and fetch three kinds of
 * filter rules. The filter calls return their rules as an encoded string inside ApiResponse, which
 * callers must decode themselves. The report, log and cache calls answer with SimpleResult, and
 * recordValue gives the raw body as a String. Each method only builds a Call; nothing is sent
 * until the caller executes or enqueues it.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.api

import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult
import com.pelrizo.support.data.Host
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 广告上报与过滤规则接口；过滤规则（data）为编码串
 */
@Host(
   releaseUrl = "https://report.example/",
   testUrl = "https://api-test.example/"
)
/**
 * uploadAdReport takes eighteen form fields in a fixed order, and callers such as
 * BaiduRewardReporter.rewardReport pass them by position. Inserting or reordering a parameter
 * would shift every later argument at those call sites. Retrofit leaves a null field out of the
 * form, while the Int reportType is always sent.
 */
interface AdReportService {

   /** 广告素材上报：展示、点击等动作及广告的应用信息 */
   @FormUrlEncoded
   @POST(value = "ad/report")
   fun uploadAdReport(
      @Field("token") token: String?,
      @Field("adValue") adValue: String?,
      @Field("sourceType") sourceType: String?,
      @Field("apId") apId: String?,
      @Field("action") action: String?,
      @Field("openType") openType: String?,
      @Field("packageName") packageName: String?,
      @Field("reportType") reportType: Int,
      @Field("adDesc") adDesc: String?,
      @Field("adMaterial") adMaterial: String?,
      @Field("adScheme") adScheme: String?,
      @Field("adDownloadUrl") adDownloadUrl: String?,
      @Field("adH5") adH5: String?,
      @Field("adName") adName: String?,
      @Field("adBundle") adBundle: String?,
      @Field("adVersion") adVersion: String?,
      @Field("adCompany") adCompany: String?,
      @Field("uuid") uuid: String?
   ): Call<SimpleResult>

   /** 广告请求日志（JSON） */
   @FormUrlEncoded
   @POST(value = "ad/reqLog")
   fun adReqLog(@Field("log") log: String): Call<SimpleResult>

   /** 各缓存中的广告与价格 */
   @FormUrlEncoded
   @POST(value = "ad/cacheInfo")
   fun uploadCacheInfo(
      @Field("api") api: String,
      @Field("showbid") showbid: String?,
      @Field("cacheInfo") cacheInfo: String,
      @Field("reqCacheInfo") reqCacheInfo: String,
      @Field("simple") simple: String,
      @Field("bidCacheInfo") bidCacheInfo: String,
      @Field("loopCacheInfo") loopCacheInfo: String,
      @Field("pageName") pageName: String
   ): Call<SimpleResult>

   /** 各平台的屏蔽价格区间（FilterScope） */
   @FormUrlEncoded
   @POST(value = "ad/filterScope")
   fun getFilterScope(@Field("bundle") bundle: String, @Field("smdid") smdid: String?): Call<ApiResponse<String?>>

   /** 平台与广告类型的屏蔽（AdnPmtConfig） */
   @FormUrlEncoded
   @POST(value = "ad/filterAdnPmt")
   fun getFilterAdnPmt(@Field("bundle") bundle: String, @Field("smdid") smdid: String?): Call<ApiResponse<String?>>

   /** 按设备与位置的平台屏蔽（AdFilterConfig） */
   @FormUrlEncoded
   @POST(value = "ad/filterConfig")
   fun getFilterConfig(
      @Field("bundle") bundle: String,
      @Field("smdid") smdid: String?,
      @Field("gpsLC") gpsLC: String?,
      @Field("netLC") netLC: String?,
      @Field("locationEnable") locationEnable: String
   ): Call<ApiResponse<String?>>

   /** 广告价值记录 */
   @FormUrlEncoded
   @POST(value = "ad/recordValue")
   fun recordValue(@Field("vsta") vsta: String): Call<String>
}
