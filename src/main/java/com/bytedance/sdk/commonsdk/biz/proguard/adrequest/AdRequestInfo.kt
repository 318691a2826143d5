/*
 * Holds the fields of one ad request and builds them from an AdInfo. Factory.create copies ids,
 * types and bidding values, stamps a fresh dashless UUID, and packs user, device and app details
 * into a JSON string for sdkExt. The inner payload is serialized, passed through Vlog.i and
 * wrapped in an outer JSON object with the timestamp. Any failure while building this leaves
 * sdkExt as an empty string instead of throwing.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adrequest

import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.AppInfoUtils
import com.pelrizo.support.utils.utils.DebugUtils
import com.pelrizo.support.utils.utils.DeviceUuidManager
import java.util.UUID

data class AdRequestInfo(
  /**
   * ad slot id
   */
  val adKey: String,
  /**
   * data[id]
   */
  val adId: Int?,
  /**
   * x[adnt]
   */
  val sdkType: String?,
  /**
   * x[pmt]
   */
  val pmt: String?,
  /**
   * x[sid]
   */
  val advertId: String,
  /**
   * x[or]
   */
  val bidding: String?,
  val sus: List<String>,
  val cus: List<String>,
  /**
   * x[ext]
   */
  val ext: Map<String, Any?>?,
  val sdkExt: String?,
  val uuid: String?,

  ) {
  companion object Factory {

    /**
     * One shared Gson instance serializes both the inner and the outer JSON objects.
     */
    val gson = Gson()

    fun create(
      adkey: String,
      adInfo: AdInfo,
      sus: List<String>?,
      cus: List<String>?
    ): AdRequestInfo {
      // Whole seconds. For example, 1700000000123 ms becomes 1700000000.
      val timestampSeconds = System.currentTimeMillis() / 1000
      // The result is 32 hex characters, and the same value goes into the payload as gi and into
      // the uuid field, linking the two.
      val guid = UUID.randomUUID().toString().replace("-", "")
      val sdkExt = kotlin.runCatching {
        JsonObject().run obj@{
          addProperty("ui", AdManager.config.userId.invoke())
          addProperty("gi", guid)
          addProperty("tt", timestampSeconds.toString())
          addProperty("or", adInfo.or)

          addProperty(
            "ou", DeviceUuidManager.getInstance(AdManager.config.application)
              .deviceUuid.toString()
          )
          addProperty("id", adInfo.id.toString())
          addProperty(
            "smdid", AdManager.config.smdid
              .invoke()
          )
          addProperty("bn", AdManager.config.application.packageName)
          addProperty("eb", AppInfoUtils.getExtb(AdManager.config.application))



          // The outer object stores the timestamp as a number, unlike the string form inside, and
          // adds dev only when AdManager is initialized.
          JsonObject().run {
            addProperty("tt", timestampSeconds)
            if (AdManager.isInitialized) {
              addProperty("dev", 1)
            }
            // this@obj is the inner object, fully filled by now; the outer JSON text returned by
            // this inner run becomes the result of the whole runCatching.
            addProperty("params", Vlog.i(AdManager.config.application,  gson.toJson(this@obj)))
            gson.toJson(this)
          }
        }
      }.onFailure {
        it.printStackTrace()
        DebugUtils.log(Unit)
      }.getOrDefault("")
      // sus and cus fall back to empty lists when null, and advertId becomes empty when sid is
      // null.
      return AdRequestInfo(
        adKey = adkey,
        adId = adInfo.id,
        sdkType = adInfo.adnt.toString(),
        pmt = adInfo.pmt.toString(),
        advertId = adInfo.sid.orEmpty(),
        bidding = adInfo.or,
        sus = sus ?: mutableListOf(),
        cus = cus ?: mutableListOf(),
        ext = adInfo.ext,
        sdkExt = sdkExt,
        uuid = guid
      )
    }
  }
}
