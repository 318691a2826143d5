/*
 * Describes one ad bid and turns it into network traffic: replaceMacros fills _~NAME~_
 * placeholders in tracking urls with bid values, device data and AdManager config,
 * buildRequestParams packs similar data into a JSON request body, and sendPing fires a url.
 * resolveState and dispatchState read and write the per-format slots in AdManager.adSettings,
 * chosen by what AdManager.typeChecker says about adKey. replaceMacros and buildRequestParams read
 * AdManager.config.application, so AdManager must be configured before they run.
 */
package com.pelrizo.support.ad.base

import android.os.Build
import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.api.ApiAgent
import com.google.gson.JsonObject
import com.pelrizo.support.utils.utils.AppInfoUtils
import com.pelrizo.support.utils.utils.DebugUtils
import com.pelrizo.support.utils.utils.DeviceUuidManager
import com.pelrizo.support.utils.utils.StringUtils
import java.util.Locale
import java.util.UUID

interface AdRequest {
    val or: String?
    val gid: String?
    val adKey: String
    val sid: String?
    val adId: Int?
    val adType: String
    val adnt: String?
    val pmt: String?

    /** The show (sus) and click (cus) tracking urls; loadSus and loadCus fire each list once. */
    val sus: List<String>
    val cus: List<String>

    /** The payload handed to the network's SDK with the request. */
    var sdkExt: String?

    fun loadSus()

    fun loadCus()

    /**
     * Replaces each placeholder with String.replace in a fixed order; the first six take values
     * from args, looked up by the full placeholder text, and fall back to an empty string when
     * args or the entry is null. For example "p=_~BP~_&s=_~SID~_" with args {"_~BP~_" to "150"}
     * and sid null gives "p=150&s=". A substituted value that itself contains a later placeholder
     * is replaced again. _~WXI~_ and _~OSV~_ are left as they are.
     */
    fun replaceMacros(url: String, args: Map<String, String?>? = null): String {
        var ret: String = url.replace(MacroKey.BID.key, args?.get(MacroKey.BID.key) ?: "")
        ret = ret.replace(MacroKey.SI.key, args?.get(MacroKey.SI.key) ?: "")
        ret = ret.replace(MacroKey.BP.key, args?.get(MacroKey.BP.key) ?: "")
        ret = ret.replace(MacroKey.LWP.key, args?.get(MacroKey.LWP.key) ?: "")
        ret = ret.replace(MacroKey.SP.key, args?.get(MacroKey.SP.key) ?: "")
        ret = ret.replace(MacroKey.TOKEN.key, args?.get(MacroKey.TOKEN.key) ?: "")
        ret = ret.replace(MacroKey.BUNDLE.key, AdManager.config.application.packageName)
        ret = ret.replace(
            MacroKey.EXTB.key,
            AppInfoUtils.getExtb(AdManager.config.application)
        )
        ret = ret.replace(MacroKey.SID.key, sid ?: "")
        // A null adId becomes the text "null" here, as does a null pmt below, unlike the fields
        // that fall back to an empty string.
        ret = ret.replace(MacroKey.ID.key, adId.toString())
        ret = ret.replace(
            MacroKey.OPENUDID.key,
            DeviceUuidManager.getInstance(AdManager.config.application)
                .deviceUuid.toString()
        )
        ret = ret.replace(MacroKey.OR.key, or ?: "")
        ret = ret.replace(MacroKey.GID.key, gid ?: "")
        ret = ret.replace(MacroKey.BRAND.key, Build.BRAND)
        ret = ret.replace(MacroKey.MODEL.key, Build.MODEL)
        ret = ret.replace(MacroKey.CHANNEL.key, AppInfoUtils.getChannel(AdManager.config.application))
        ret = ret.replace(
            MacroKey.SCHANNEL.key,
            AdManager.adSettings.sdkTag ?: ""
        )
        ret = ret.replace(MacroKey.ADNT.key, adnt ?: "")
        ret = ret.replace(MacroKey.PMT.key, pmt.toString())
        // Unknown or null adnt codes give no app id, so the placeholder is emptied.
        ret = ret.replace(MacroKey.AID.key, appIdFor(adnt) ?: "")
        ret = ret.replace(MacroKey.UA.key, AppInfoUtils.getSystemUserAgent(AdManager.config.application))
        ret = ret.replace(
            MacroKey.DH.key,
            AdManager.config.application.resources.displayMetrics.heightPixels.toString()
        )
        ret = ret.replace(
            MacroKey.DW.key,
            AdManager.config.application.resources.displayMetrics.widthPixels.toString()
        )
        ret = ret.replace(
            MacroKey.OAID.key,
            AppInfoUtils.getOaid(AdManager.config.application)
        )
        ret = ret.replace(MacroKey.ADID.key, AppInfoUtils.getAndroidId(AdManager.config.application))
        ret = ret.replace(
            MacroKey.DIMD.key,
            StringUtils.md5(AppInfoUtils.getImei(AdManager.config.application))
                .lowercase(Locale.ROOT)
        )
        return ret
    }

    /**
     * Builds the inner JSON from fixed fields plus extras, then puts the result of Vlog.i on its
     * text under "params" next to a numeric "tt". Extras are added last, so a key such as "or" in
     * extras overwrites the fixed value. Any throwable yields an empty string, which callers get
     * instead of a body.
     */
    fun buildRequestParams(extras: Map<String, String?>?): String {
        val timestamp = System.currentTimeMillis() / 1000
        // Random per call, 32 hex characters once the dashes are dropped.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        try {
            val paramsObj = JsonObject().apply {
                addProperty("ui", AdManager.config.userId())
                addProperty("gi", uuid)
                addProperty("tt", timestamp.toString())
                addProperty("or", or)
                addProperty("ou", DeviceUuidManager.getInstance(AdManager.config.application).deviceUuid.toString())
                addProperty("id", adId.toString())
                addProperty("smdid", AdManager.config.smdid())
                addProperty("bn", AdManager.config.application.packageName)
                addProperty("eb", AppInfoUtils.getExtb(AdManager.config.application))
                extras?.forEach { (key, value) -> addProperty(key, value) }
            }

            // The inner parameters are passed through Vlog before being wrapped
            return JsonObject().apply {
                // Same second as the inner tt, but as a JSON number rather than a string.
                addProperty("tt", timestamp)
                if (AdManager.isInitialized) {
                    addProperty("dev", 1)
                }
                addProperty(
                    "params",
                    Vlog.i(AdManager.config.application, paramsObj.toString())
                )
            }.toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            DebugUtils.log(Unit);
            return ""
        }
    }

    // Looks up the configured app id for an ad network type code
    private fun appIdFor(adnt: String?): String? {
        return when (adnt) {
            "7" -> AdManager.appInfo?.bd?.appid
            "4" -> AdManager.appInfo?.ks?.appid
            "5" -> AdManager.appInfo?.gm?.appid
            "2" -> AdManager.appInfo?.gdt?.appid
            "3" -> AdManager.appInfo?.tt?.appid
            else -> null
        }
    }

    /**
     * Checks formats in a fixed order and returns the slot of the first match; a key that matches
     * no check gives null.
     */
    fun resolveState(): AdRequest? {
        return when {
            AdManager.typeChecker.isInterstitial(adKey) -> AdManager.adSettings.interstitialAd
            AdManager.typeChecker.isReward(adKey) -> AdManager.adSettings.rewardAd
            AdManager.typeChecker.isBanner(adKey) -> AdManager.adSettings.bannerAd
            AdManager.typeChecker.isInfo(adKey) -> AdManager.adSettings.infoAd
            AdManager.typeChecker.isFull(adKey) -> AdManager.adSettings.fullAd
            AdManager.typeChecker.isSplash(adKey) -> AdManager.adSettings.splashAd
            else -> null
        }
    }

    /**
     * Unlike resolveState, every check runs, so a key that several checks accept is stored in each
     * matching slot.
     */
    fun dispatchState() {
        if (AdManager.typeChecker.isInterstitial(adKey)) {
            AdManager.adSettings.interstitialAd = this
        }

        if (AdManager.typeChecker.isReward(adKey)) {
            AdManager.adSettings.rewardAd = this
        }

        if (AdManager.typeChecker.isBanner(adKey)) {
            AdManager.adSettings.bannerAd = this
        }

        if (AdManager.typeChecker.isInfo(adKey)) {
            AdManager.adSettings.infoAd = this
        }

        if (AdManager.typeChecker.isFull(adKey)) {
            AdManager.adSettings.fullAd = this
        }

        if (AdManager.typeChecker.isSplash(adKey)) {
            AdManager.adSettings.splashAd = this
        }
    }


    /**
     * The callback passed here is empty, so nothing is done with the response.
     */
    fun sendPing(url: String) {
        ApiAgent.requestUrl(url) {}
    }


}
