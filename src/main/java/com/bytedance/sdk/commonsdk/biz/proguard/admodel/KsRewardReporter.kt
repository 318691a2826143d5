/*
 * Builds an ad report for a reward ad by reading nested fields out of an untyped ad object through
 * AdInfoKeyFinder. The constructor caches the first entry of the ad's template info list in
 * adInfo. Each getter walks one or two named fields from that entry and falls back to an empty
 * string on any miss or exception. rewardReport gathers all of these values and sends them in a
 * single upload call.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import android.annotation.SuppressLint
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.pelrizo.support.ad.base.OpenType
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient

class KsRewardReporter(
    override val ad: Any?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.REWARD,
    override val sourceType: AdSourceType = AdSourceType.KS
) : AdProvider {

    /**
     * Holds the first element of ad.mAdTemplate.adInfoList, or null if any step fails. Every
     * getter reads from this rather than from its ad parameter, and the property is public and
     * mutable.
     */
    var adInfo: Any? = null

    init {
        try {
            // A null ad leaves adTemplate null. A missing adInfoList makes the non-null cast
            // throw, which the catch absorbs, leaving adInfo null.
            val adTemplate = ad?.let {
                AdInfoKeyFinder.findFieldValue("mAdTemplate", it)
            }
            val adInfoList = adTemplate?.let {
                AdInfoKeyFinder.findFieldValue("adInfoList", it) as List<*>
            }
            // Only index 0 is used. An empty or null list leaves adInfo null.
            if (!adInfoList.isNullOrEmpty()) {
                adInfo = adInfoList[0]
            }
        } catch (_: Throwable) {
        }
    }


    override fun getAdInfoModel(): AdInfoModel? {
        return super.getAdInfoModel()
    }

    /**
     * Delegates straight to the provider's saveAdInfo.
     */
    fun insertAdMaterialDb() {
        saveAdInfo()
    }

    override fun updateSavePath(s: String?) {
        super.updateSavePath(s)
    }

    /**
     * These overrides and findFieldValueInAllParents only forward to AdProvider's own
     * implementations, not to AdInfoKeyFinder.
     */
    override fun getOwnFieldValue(s: String, o: Any?): Any? {
        return super.getOwnFieldValue(s, o)
    }

    fun findFieldValueInAllParents(s: String, o: Any?): Any? {
        return super.findFieldValue(s, o)
    }

    override fun getSuperFieldValue1(s: String, o: Any?): Any? {
        return super.getSuperFieldValue1(s, o)
    }

    override fun getSuperFieldValue5(s: String, o: Any?): Any? {
        return super.getSuperFieldValue5(s, o)
    }

    override fun getSuperFieldValue6(s: String, o: Any?): Any? {
        return super.getSuperFieldValue6(s, o)
    }

    override fun getSuperFieldValue2(s: String, o: Any?): Any? {
        return super.getSuperFieldValue2(s, o)
    }

    override fun getSuperFieldValue4(s: String, o: Any?): Any? {
        return super.getSuperFieldValue4(s, o)
    }

    override fun getSuperFieldValue3(s: String, o: Any?): Any? {
        return super.getSuperFieldValue3(s, o)
    }

    /**
     * The ad argument is ignored; the value comes from adInfo.adBaseInfo.appPackageName. A null
     * adInfo gives "" without any reflection.
     */
    override fun getAdBundle(ad: Any?): String {
        return try {
            if (adInfo != null) {
                // A missing adBaseInfo throws at the !! and becomes "", and a missing leaf field
                // gives "" too. The getters below behave the same way.
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("appPackageName", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * This getter and the ones for company, description, name and icon follow the same adBaseInfo
     * path, reading appVersion, corporationName, adDescription, appName and appIconUrl.
     */
    override fun getAdVersion(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("appVersion", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    override fun getAdCompany(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("corporationName", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Unlike the other getters, this one reads through adConversionInfo instead of adBaseInfo.
     */
    override fun getAdDownloadUrl(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adConversionInfoobj =
                    AdInfoKeyFinder.findFieldValue("adConversionInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("appDownloadUrl", adConversionInfoobj!!)
                    ?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    override fun getAdDesc(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("adDescription", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    override fun getAdName(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("appName", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Returns the first entry of adInfo.adMaterialInfo.materialFeatureList. On a miss it returns
     * "" rather than null, so callers' null checks pass. Looking up materialUrl on that ""
     * searches String and Object, finds nothing and throws at the second ancestor, so adMaterial
     * ends up "".
     */
    private fun getKSMaterialInfo(): Any? {
        try {
            if (adInfo != null) {
                val adMaterialInfo =
                    AdInfoKeyFinder.findFieldValue("adMaterialInfo", adInfo!!)
                if (adMaterialInfo != null) {
                    val materialFeatureList = AdInfoKeyFinder.findFieldValue(
                        "materialFeatureList",
                        adMaterialInfo
                    ) as List<*>
                    // An empty list falls through to the "" return. A null list fails the cast and
                    // is caught.
                    if (materialFeatureList.isNotEmpty()) return materialFeatureList[0]
                }
            }
        } catch (_: Throwable) {
        }
        return ""
    }

    override fun getAdIcon(ad: Any?): String {
        return try {
            if (adInfo != null) {
                val adBaseInfo = AdInfoKeyFinder.findFieldValue("adBaseInfo", adInfo!!)
                AdInfoKeyFinder.findFieldValue("appIconUrl", adBaseInfo!!)?.toString() ?: ""
            } else {
                ""
            }
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Always empty; rewardReport still sends it as one of the report values.
     */
    val adScheme: String
        get() {
            return ""
        }

    /**
     * Reads materialUrl from the first material feature entry.
     */
    val adMaterial: String
        get() {
            return try {
                if (adInfo != null) {
                    val materialInfo = getKSMaterialInfo()
                    if (materialInfo != null) {
                        AdInfoKeyFinder.findFieldValue("materialUrl", materialInfo)
                            ?.toString() ?: ""
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            } catch (_: Throwable) {
                ""
            }
        }

    /**
     * Reads coverUrl from the same material entry that adMaterial uses.
     */
    @get:SuppressLint("SuspiciousIndentation")
    val adH5: String
        get() {
            return try {
                if (adInfo != null) {
                    val materialInfo = getKSMaterialInfo()
                    if (materialInfo != null) {
                        return AdInfoKeyFinder.findFieldValue("coverUrl", materialInfo)
                            ?.toString() ?: ""
                    }
                }
                ""
            } catch (e: Throwable) {
                ""
            }
        }

    fun getKSAdType(): Int {
        // With no ad the result is 4, even though the getters below would then return blank
        // strings.
        if (ad == null) return 4
        // Gives 3 only when both package name and version are blank, for example when adInfo is
        // null but ad is not. If either value is present, the result is 4.
        return if (getAdBundle(ad).isBlank() && getAdVersion(ad).isBlank()) 3 else 4
    }

    fun rewardReport(action: String, uuid: String?, adValue: String?) {
        // Each value falls back to "" on failure, so reporting goes ahead even when nothing could
        // be read from the ad.
        val adCompany = getAdCompany(ad)
        val adVersion = getAdVersion(ad)
        val adPackageName = getAdBundle(ad)
        val adName = getAdName(ad)
        val adDesc = getAdDesc(ad)
        val adH5 = this.adH5
        val adDownloadUrl = getAdDownloadUrl(ad)
        val adMaterial = this.adMaterial

        val adScheme = this.adScheme
        // This is the host application's package name, not the advertised app's package name.
        val packageName = AdpManager.app.packageName
        // Download is chosen only when both the package name and the download URL are non-empty. A
        // package name with an empty URL still gives the browser type.
        val openSchema = if (adPackageName.isEmpty() || adDownloadUrl.isEmpty()) {
            OpenType.TYPE_APP_BROWSER
        } else {
            OpenType.TYPE_APP_DOWNLOAD
        }
        val code = sourceType.code
        // adId is passed in both the first and fourth argument positions, and the constant 1 is
        // the eighth. The argument order must match the uploadAdReport signature.
        ApiClient.createService(AdReportService::class.java)
            .uploadAdReport(
                adId,
                adValue,
                code,
                adId,
                action,
                openSchema.reason.toString(),
                packageName,
                1,
                adDesc,
                adMaterial,
                adScheme,
                adDownloadUrl,
                adH5,
                adName,
                adPackageName,
                adVersion,
                adCompany,
                uuid
            ).enqueue(null)
    }

}
