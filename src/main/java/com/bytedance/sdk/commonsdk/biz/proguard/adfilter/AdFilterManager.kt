/*
 * Fetches ad-filtering rules from AdReportService through Retrofit and applies them to shared
 * state. Per-source placement rules go to AdManager.filterManager, the SDK scope goes to
 * AdCache.filterScope, and the filter config goes to adFilterConfig and
 * RewardAdManager.filterSDKCache. Every response with code 0 and non-blank data is passed through
 * Vlog.d and then parsed with Gson. First access to the object registers one provider class per
 * source type, so resolvers exist before updateFilterAdnPmt hands over filters. Placement-rule
 * requests are throttled by canLoadAdnPmt, which a delayed main-thread task reopens, while
 * filter-config requests depend on an online probability and an age check on the returned
 * timestamp.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FilterOrgData
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduAdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsAdProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import kotlin.random.Random
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.PangolinSdkManager
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdFilterConfig
import com.bytedance.sdk.commonsdk.biz.proguard.model3.AdnPmtConfig
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model3.FilterOrgConfig
import com.bytedance.sdk.commonsdk.biz.proguard.model.FilterScope
import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdnPmType
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient

/**
 * 广告过滤管理类
 */
object AdFilterManager {
    /**
     * Main-thread handler used only for the task that reopens canLoadAdnPmt; setCanLoadAdnPmt
     * clears every pending message on it before posting a new one.
     */
    private val wtTask = Handler(Looper.getMainLooper())
    /**
     * Last accepted filter config, set only when a code 0 response parses and passes the timestamp
     * age check; it stays null until then, and later failures never clear it.
     */
    var adFilterConfig: AdFilterConfig? = null

    /** The network and placement (ADN/PMT) rules last received, sent with a reward as pnInfo. */
    private var adnPmtConfig: AdnPmtConfig? = null

    /** Whether a reward ad is playing, as the player sets it. */
    private var playing = false

    fun setPlaying(value: Boolean) {
        playing = value
    }

    fun isPlaying(): Boolean = playing

    /**
     * Empty string until a placement-rule response has been parsed; after that, the stored
     * config's toString form.
     */
    fun getPnInfo(): String = adnPmtConfig?.toString() ?: ""

     //是否可以请求ADN_PMT数据
    private var canLoadAdnPmt = true

    /**
     * Starts two independent asynchronous requests, the throttled placement-rule update and an SDK
     * scope fetch, whose responses may arrive in any order. Failures and parse errors on the scope
     * fetch are swallowed, so the previous AdCache.filterScope stays in place.
     */
    fun updateFilterConfig() {
        // 更新广告过滤规则
        updateFilterAdnPmt()
        //更新SDK Scope过滤规则
        val reqService = ApiClient.createService(AdReportService::class.java)
        val call = reqService.getFilterScope(
            AdpManager.app.packageName,
            AdpManager.config?.smdid?.invoke()
        )
        call.enqueue(object :
            Callback<ApiResponse<String?>> {
            override fun onFailure(call: Call<ApiResponse<String?>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<ApiResponse<String?>>,
                response: Response<ApiResponse<String?>>
            ) {
                // Only code 0 is processed; other codes and a null body are ignored.
                if (response.body()?.code == 0) {
                    try {
                        var str = response.body()?.data
                        // Blank data becomes null, so the parse step below is skipped and the
                        // cached scope is left as it was.
                        str = if (str.isNullOrBlank()) {
                            null
                        } else {
                            str
                        }
                        str?.apply {
                            val obj = Gson().fromJson(Vlog.d(AdpManager.app, str), FilterScope::class.java)
                            AdCache.filterScope = obj
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        })
    }

    /**
     * Delay in seconds before another placement-rule request is allowed, read from online params.
     * It defaults to 300 when the value is missing or blank, and a non-numeric value throws inside
     * the try and also leaves 300. For example, "60" gives 60, which setCanLoadAdnPmt turns into a
     * 60000 ms wait.
     */
    private fun getAdnPmtUpdateTime(): Long {
        var resultTime = 300L
        try {
            val tmpVal = AdConfigKeys.getOnlineParams(AdConfigKeys.FILTER_ADN_PMT_UPDATE_DELAY)
            if (!tmpVal.isNullOrBlank()) {
                resultTime = tmpVal.toLong()
            }
        } catch (e: Throwable) {
        }
        return resultTime
    }

    private fun setAdnPmtUpdateTime(timeStamp: Long) {

    }

    /**
     * Does nothing while canLoadAdnPmt is false. The gate is closed before the request is sent and
     * reopens only when the delayed task fires, whether the request succeeded or not, so repeated
     * calls within the window send at most one request.
     */
    fun updateFilterAdnPmt() {
        if (canLoadAdnPmt) {
            setCanLoadAdnPmt(false)
            val reqService = ApiClient.createService(AdReportService::class.java)
            val call = reqService.getFilterAdnPmt(
                AdpManager.app.packageName,
                AdpManager.config?.smdid?.invoke()
            )
            call.enqueue(object : Callback<ApiResponse<String?>> {
                override fun onFailure(call: Call<ApiResponse<String?>>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<ApiResponse<String?>>,
                    response: Response<ApiResponse<String?>>
                ) {
                    if (response.body()?.code == 0) {
                        try {
                            var str = response.body()?.data
                            str = if (str.isNullOrBlank()) {
                                null
                            } else {
                                str
                            }
                            str?.apply {
                                var adnPmtConfig: AdnPmtConfig =
                                    Gson().fromJson(Vlog.d(AdpManager.app, str), AdnPmtConfig::class.java)
                                // Stored before the filters are built, so getPnInfo reflects the
                                // new config even if building or applying the filters below
                                // throws.
                                AdFilterManager.adnPmtConfig = adnPmtConfig
                                // Rules from all four source types are merged into one list and
                                // handed over in a single updateFilters call; a source whose
                                // config is null adds nothing.
                                var filterList = ArrayList<FilterOrgData>()
                                filterList.addAll(createFilterOrgData(AdSourceType.GDT,adnPmtConfig.gt))
                                filterList.addAll(createFilterOrgData(AdSourceType.BD,adnPmtConfig.bd))
                                filterList.addAll(createFilterOrgData(AdSourceType.PANGlE,adnPmtConfig.tt))
                                filterList.addAll(createFilterOrgData(AdSourceType.KS,adnPmtConfig.ks))
                                AdManager.filterManager.updateFilters(filterList)
                            }
                        } catch (e: Throwable) {
                        }
                    }
                }
            })
        }

    }

    /**
     * Adds one FilterOrgData entry for each placement flag that is exactly the string "1"; any
     * other value, including null, adds nothing. For example, xxl = "1" and kp = "1" with the rest
     * "0" give two entries, Xxl then Kp. A null config gives an empty list.
     */
    fun createFilterOrgData(adn: AdSourceType, filterOrgConfig: FilterOrgConfig?): List<FilterOrgData>{
        var dataList = ArrayList<FilterOrgData>()
        filterOrgConfig?.apply {
            if(xxl == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeXxl))
            }
            if(cp == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeCp))
            }
            if(hf == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeHf))
            }
            if(kp == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeKp))
            }
            if(jlsp == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeJlsp))
            }
            if(qpsp == "1"){
                dataList.add(FilterOrgData(adn, AdnPmType.AdnPmTypeQpsp))
            }
        }
        return dataList
    }

    /**
     * Runs on first access to this object, so the providers are registered before any filter rules
     * are added to AdManager.filterManager.
     */
    init {
        AdManager.filterManager.putResolvers(AdSourceType.PANGlE.code, java.util.ArrayList<Class<out AdProvider>>().also{
            it.add(PangolinSdkManager::class.java)
        })
        AdManager.filterManager.putResolvers(AdSourceType.GDT.code, java.util.ArrayList<Class<out AdProvider>>().also{
            it.add(GdtAdLoader::class.java)
        })
        AdManager.filterManager.putResolvers(AdSourceType.KS.code, java.util.ArrayList<Class<out AdProvider>>().also{
            it.add(KsAdProvider::class.java)
        })
        AdManager.filterManager.putResolvers(AdSourceType.BD.code, java.util.ArrayList<Class<out AdProvider>>().also{
            it.add(BaiduAdProvider::class.java)
        })

    }

    /**
     * 按在线参数给出的概率更新广告过滤配置
     */
    fun extraUpdateSDKAdFilterConfig(isShowTip:Boolean = false,applySuccess: (Boolean) -> Unit) {
        // A missing or non-integer value gives null, so no request is sent and applySuccess(true)
        // is reported at once. Values outside 0..100 are clamped, so "150" acts as 100 and "-5" as
        // 0.
        val updatePercent = AdConfigKeys.getOnlineParams(AdConfigKeys.FILTER_AD_UPDATE_PROBABITY)?.toIntOrNull()?.coerceIn(0, 100)
        // Random.nextInt(100) is compared against the clamped value, so 0 never requests and
        // 100 always does.
        if (updatePercent != null && Random.nextInt(100) < updatePercent) {
            val reqService = ApiClient.createService(AdReportService::class.java)
            val call = reqService.getFilterConfig(
                AdpManager.app.packageName,
                AdpManager.config?.smdid?.invoke(),
                AdpManager.config?.gpsLC?.invoke(),
                AdpManager.config?.netLC?.invoke(),
                getLocationEnable()
            )
            // The callback reports through applySuccess and shows the server tips only when
            // isShowTip is true.
            call.enqueue(AdFilterConfigCallback(applySuccess, isShowTip))
        } else {
            applySuccess(true)
        }

    }

    /**
     * 位置权限状态
     *2：未获取到位置权限
     *1：获取到位置权限
     */
    private fun getLocationEnable():String{
         // Returns "1" only when both fine and coarse location are granted; coarse alone, or
         // neither, gives "2".
         if((ContextCompat.checkSelfPermission(
                 AdpManager.app,
                 Manifest.permission.ACCESS_FINE_LOCATION
             ) == PackageManager.PERMISSION_GRANTED)
             && (ContextCompat.checkSelfPermission(
                 AdpManager.app,
                 Manifest.permission.ACCESS_COARSE_LOCATION
             ) == PackageManager.PERMISSION_GRANTED)){
            return "1"
         }
        return "2"
    }


    /**
     * 处理SDK Scope的更新
     */
    fun extraUpdateSDKScopFilterConfig(applySuccess: (Boolean, String) -> Unit) {
        // Unlike the scope fetch in updateFilterConfig, this one reports the outcome together with
        // a reason string through FilterScopeCallback.
        val reqService = ApiClient.createService(AdReportService::class.java)
        val call = reqService.getFilterScope(
            AdpManager.app.packageName,
            AdpManager.config?.smdid?.invoke()
        )
        call.enqueue(FilterScopeCallback(applySuccess))
    }

    /**
     * Maximum allowed age in seconds between a filter config's timestamp and the device clock,
     * read from online params with a default of 600; blank or non-numeric values keep 600.
     */
    internal fun getValidTime(): Long {
        var resultTime = 600L
        try {
            val tmpVal = AdConfigKeys.getOnlineParams(AdConfigKeys.SHIELD_VALID_TIME)
            if (!tmpVal.isNullOrBlank()) {
                resultTime = tmpVal.toLong()
            }
        } catch (e: Throwable) {
        }
        return resultTime
    }

    private fun setValidTime(validTime: Long) {

    }

    /**
     * true 可以请求ADN_PMT数据
     * @param canLoad
     */
    private fun setCanLoadAdnPmt(canLoad: Boolean) {
        // 延时后重新允许请求
        wtTask.removeCallbacksAndMessages(null)
        // Any earlier reopen task has just been dropped, so each call restarts the full delay. The
        // assignment below runs after posting, so a call with false closes the gate now and the
        // posted task reopens it after getAdnPmtUpdateTime() seconds; for example, 300 s becomes
        // 300000 ms.
        wtTask.postDelayed({ canLoadAdnPmt = true }, getAdnPmtUpdateTime() * 1000)
        canLoadAdnPmt = canLoad
    }

    /**
     * Reports the SDK scope update as (success, reason). A network failure gives false with the
     * exception message, and code 0 gives true unless parsing throws. Any other code gives false
     * with the server's code and msg.
     */
    class FilterScopeCallback(private val applySuccess: (Boolean, String) -> Unit) :
        Callback<ApiResponse<String?>> {
        override fun onFailure(call: Call<ApiResponse<String?>>, t: Throwable) {
            try {
                // Exceptions thrown by the caller's lambda are swallowed here.
                applySuccess(false, "网络请求异常_${t.message ?: ""}")
            } catch (e: Throwable) {
            }
        }

        override fun onResponse(
            call: Call<ApiResponse<String?>>,
            response: Response<ApiResponse<String?>>
        ) {
            val isOk = response.body()?.code == 0
            if (isOk) {
                try {
                    var str = response.body()?.data
                    str = if (str.isNullOrBlank()) {
                        null
                    } else {
                        str
                    }
                    str?.apply {
                        val obj = Gson().fromJson(Vlog.d(AdpManager.app, str), FilterScope::class.java)
                        AdCache.filterScope = obj
                    }
                } catch (e: Throwable) {
                    applySuccess(false, "数据异常")
                    return
                }
                // Success is reported for any code 0 whose data is blank or parsed; blank data
                // leaves the cached scope unchanged.
                applySuccess(true, "")
            } else {
                try {
                    // apply returns the non-null body, so the elvis branch runs only when the body
                    // itself is null, as Retrofit returns for a non-2xx HTTP response.
                    response.body()?.apply {
                        applySuccess(false, "code=${code},msg=${msg}")
                        return@apply
                    } ?: applySuccess(false, "数据异常")
                } catch (e: Throwable) {
                    applySuccess(false, "处理异常")
                }
            }
        }
    }

    /**
     * Applies a filter config response and reports a Boolean. It gives false on network failure, a
     * non-zero code, a parse error, an exception while applying, or a stale timestamp, and true
     * otherwise.
     */
    class AdFilterConfigCallback(private val applySuccess: (Boolean) -> Unit, val isShowTip:Boolean) : Callback<ApiResponse<String?>> {
        override fun onFailure(call: Call<ApiResponse<String?>>, t: Throwable) {
            // 更新失败
            applySuccess(false)
        }

        override fun onResponse(
            call: Call<ApiResponse<String?>>,
            response: Response<ApiResponse<String?>>
        ) {
            if(response.body()?.code == 0){
                try {
                    // Null data skips the whole block and falls through to applySuccess(true),
                    // leaving the stored config unchanged.
                    response.body()?.data?.apply {
                        val str = if (isNullOrBlank()) {
                            null
                        } else {
                            this
                        }
                        str?.run {
                            val adFilterConfig = Gson().fromJson(
                                Vlog.d(AdpManager.app, this), AdFilterConfig::class.java
                            )
                            adFilterConfig?.timestamp?.run {
                                // Age check example: with a timestamp of 1000 and a device time of
                                // 1700 seconds, the difference is 700, above the default 600, so
                                // the config is rejected. The absolute value also rejects
                                // timestamps far in the future. A non-numeric timestamp throws
                                // here and the outer catch reports false, while a null timestamp
                                // skips the check entirely.
                                val time = this.toLong()
                                val nowTime = System.currentTimeMillis() / 1000
                                val subTime  = Math.abs(nowTime - time)
                                if(subTime > getValidTime()){
                                    applySuccess(false)
                                    // Returns from onResponse itself, so applySuccess(true) below
                                    // is not reached; the expired config is neither stored nor applied.
                                    return
                                }
                            }

                            AdFilterManager.adFilterConfig = adFilterConfig
                            // Stored before the toast and logging, so an exception from those
                            // still leaves the new config applied while the outer catch reports
                            // false.
                            RewardAdManager.filterSDKCache(AdFilterManager.adFilterConfig)

                            if(!adFilterConfig?.tips.isNullOrBlank() &&  isShowTip){
                               Toast.makeText(AdpManager.app,adFilterConfig?.tips,Toast.LENGTH_SHORT).show()
                            }
                            try {
                                val gt = adFilterConfig?.gt
                                if(gt == "1") {
                                    // Inside this block, this is the data string as received,
                                    // before Vlog.d, so the whole received string goes into the
                                    // logged message.
                                    AdEventLogger.logAdEvent(
                                        AdManager.config.application,
                                        "AD_WAR_FR",
                                        "${AdManager.config.smdid.invoke()}_gt已屏蔽：$this"
                                    )
                                }
                            }catch (e:Throwable){
                            }
                            }
                        }

                    } catch (e: Throwable) {
                        applySuccess(false)
                        return
                    }
                    // Reached for any code 0 response whose data is blank or was applied.
                    applySuccess(true)
                }else {
                    // A null body or any non-zero code reports false without touching the stored
                    // config.
                    applySuccess(false)

                }

        }

    }
}
