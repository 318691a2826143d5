package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AppInstallChecker
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.pelrizo.support.ad.base.OpenType
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient
import org.json.JSONObject

/**
 * Wraps a raw ad object and reads its display and app fields from the JSON ad info found in the
 * constructor; every getter returns "" rather than null when nothing is found.
 */
class AdDataWrapper(
    override val ad : Any?,
    override val adId : String,
    override val adFormType: AdFormType = AdFormType.REWARD,
    override val sourceType: AdSourceType = AdSourceType.GDT
): AdProvider {

    private var adInfoTemp:Any? = null

    /**
     * Any failure while walking the fields is swallowed, leaving adInfoTemp null so every getter
     * below returns an empty string.
     */
    init {
        // Walks the ad object's inner fields a -> c -> o and takes the JSON ad info from M, else from L
        try {
            if (ad != null) {
                val a = AdInfoKeyFinder.findFieldValue("a", ad)
                if(a == null){}
                else{
                    val c = AdInfoKeyFinder.findFieldValue("c", a)
                    if (c == null){}
                    else{
                        val o = AdInfoKeyFinder.findFieldValue("o", c)
                        if(o == null){}
                        else{
                            val M = AdInfoKeyFinder.findFieldValue("M", o)
                            // M is preferred over L; L is only read when M is absent or not a
                            // JSONObject.
                            if(M is JSONObject){
                                setAdInfoTemp(M)
                            }
                            else{
                                val L = AdInfoKeyFinder.findFieldValue("L", o)
                                if(L == null || !(L is JSONObject)){}
                                else{
                                    setAdInfoTemp(L)
                                }
                            }
                        }
                    }
                }
            }
        }catch (e:Throwable){}
    }

    private fun getAdH5() : String{
        try {
            // Returns the "rl" value, or "" when no ad info was found or the value is blank.
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("rl")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}
        return ""
    }

    private fun getAdMaterial() : String{
        try {
            // Returns the "video" value, or "" when no ad info was found or the value is blank.
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("video")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}
        return ""
    }

    /**
     * Fallback order: top-level "packagename", then ext.packagename, then ext.pkg_name; the first
     * non-blank value wins and "" is returned when none is found.
     */
    override fun getAdBundle(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("packagename")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}
        // getJSONObject throws when "ext" is missing, so each lookup sits in its own try block and
        // a failed step only moves on to the next fallback.
        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).getJSONObject("ext")?.let{
                    it.optString("packagename")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}
        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).getJSONObject("ext")?.let{
                    it.optString("pkg_name")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    /**
     * Tries ext.app_channel_info.author_name first, then top-level "corporation_name".
     */
    override fun getAdCompany(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.getJSONObject("app_channel_info"))?.let {
                    it.optString("author_name")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("corporation_name")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    /**
     * Fallback order: ext.endcard_info.desc, then top-level "desc", then "txt", then
     * "corporate_image_name".
     */
    override fun getAdDesc(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.getJSONObject("endcard_info"))?.let {
                    it.optString("desc")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("desc")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("txt")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("corporate_image_name")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    /**
     * Returns ext.pkgurl, or "" when "ext" is missing or the value is blank.
     */
    override fun getAdDownloadUrl(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.optString("pkgurl"))?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    /**
     * Fallback order: ext.applogo, then top-level "corporate_logo", then ext.endcard_info.img2.
     */
    override fun getAdIcon(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.optString("applogo"))?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("corporate_logo")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.getJSONObject("endcard_info"))?.let {
                    it.optString("img2")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }


    fun getAdInfoTemp(): Any? {
        return adInfoTemp
    }

    fun setAdInfoTemp(adInfoTemp: Any?) {
        this.adInfoTemp = adInfoTemp
    }

    /**
     * Fallback order: top-level "corporate_image_name", then ext.app_channel_info.app_name, then
     * ext.appname.
     */
    override fun getAdName(ad: Any?): String {

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).optString("corporate_image_name")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.getJSONObject("app_channel_info"))?.let {
                    it.optString("app_name")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                (it as JSONObject).getJSONObject("ext")?.optString("appname")?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    fun getAdScheme() : String {
        try {
        }catch (e:Throwable){}
        return ""
    }

    /**
     * Tries ext.app_channel_info.version_name first, then ext.appvername.
     */
    override fun getAdVersion(ad: Any?): String {
        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.getJSONObject("app_channel_info"))?.let {
                    it.optString("version_name")?.let {
                        if(it.isNotBlank()){
                            return it
                        }
                    }
                }
            }
        }catch (e:Throwable){}

        try {
            getAdInfoTemp()?.let {
                ((it as JSONObject).getJSONObject("ext")?.optString("appvername"))?.let {
                    if(it.isNotBlank()){
                        return it
                    }
                }
            }
        }catch (e:Throwable){}

        return ""
    }

    /**
     * Returns 3 when the resolved package is installed and 4 otherwise, including when no package
     * name resolves.
     */
    fun getGTAdType(): Int {
        return if (AppInstallChecker.isAppInstalled(getAdBundle(null))) 3 else 4
    }


    /**
     * Collects every resolved field and sends one report; fields that cannot be resolved are sent
     * as empty strings.
     */
    fun rewardReport(
        action: String,
        uuid: String?,
        adValue: String?
    ) {
        val adCompany = getAdCompany(ad)
        val adVersion = getAdVersion(ad)
        val adBundle = getAdBundle(ad)
        val adName = getAdName(ad)
        val adDesc = getAdDesc(ad)
        val adH5 = getAdH5()
        val adDownloadUrl = getAdDownloadUrl(ad)
        val adMaterial = getAdMaterial()
        val adScheme = getAdScheme()
        val packageName = AdpManager.app.packageName
        // The app-download path is taken only when both the package name and the download URL
        // resolve to non-blank values; either one empty falls back to the browser type.
        val openType = if(adBundle.isNotEmpty() && adDownloadUrl.isNotEmpty()){
            OpenType.TYPE_APP_DOWNLOAD
        }else{
            OpenType.TYPE_APP_BROWSER
        }

        // The ad id is sent both as the token and as apId.
        val sourceTypeCode = sourceType.code
        ApiClient.createService(AdReportService::class.java)
            .uploadAdReport(
                adId,
                adValue,
                sourceTypeCode,
                adId,
                action,
                openType.reason.toString(),
                packageName ,
                1,
                adDesc,
                adMaterial,
                adScheme,
                adDownloadUrl,
                adH5,
                adName,
                adBundle,
                adVersion,
                adCompany,
                uuid = uuid)
            .enqueue(null)
    }
}
