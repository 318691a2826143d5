/*
 * Collects one AdLogRecord per ad load attempt into an in-memory list, then uploads that batch
 * together with summaries of the reward-ad caches through AdReportService. It also forwards reward
 * material events and single show events. resetTask starts a run with a fresh UUID and group index
 * 0, and reportLog stamps each record with that ID, the current group index and the load type, so
 * resetTask has to come first in a run. Remote online params gate each upload, and a value of "0"
 * for the matching key turns that upload off.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report

import android.util.Log
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdDataWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdDataWrapper2
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.BaiduRewardReporter
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.KsRewardReporter
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdConfigKeys
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.adlog.AdLogRecord
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient
import java.util.UUID

object AdLogReporter {
    private val recordLog = ArrayList<AdLogRecord>()
    var loadTaskGroupIndex = 0 //广告任务组在此次加载流程中的序号（第一组从0开始，第二组为1，以此类推）
    /**
     * Null until resetTask first runs, so records logged before that carry no task ID.
     */
    private var loadTaskID: String? = null
    private var loadType: LoadType = LoadType.Explore
    private val gson = Gson()

    fun resetTask(type: LoadType) {
        loadTaskGroupIndex = 0
        loadType = type
        loadTaskID = UUID.randomUUID().toString()
    }

    fun reportAdMaterial(reportAction: AdMaterialStage, wrapper: AdActivityDisplay<*, *>) {
        try {
            // A missing param becomes "", so nothing is reported; for example, a uid ending in '7'
            // reports only when the param string contains "7". An empty uid makes last() throw,
            // and the outer catch swallows it.
            val onlineParams = AdConfigKeys.getOnlineParams(AdConfigKeys.AD_REPORT_DETAIL_MATCH)?:""
            val onlyReportIds = AdpManager.config?.uid?.invoke() ?: return
            if(!onlineParams.contains(onlyReportIds.last().toString())){//仅允许指定的uid上报日志
                return
            }
            // Chooses the reporter by the concrete SDK ad class held in wrapper.value; any other
            // class reports nothing.
            when (wrapper.value) {
                is TTRewardVideoAd -> AdDataWrapper2(wrapper.value,wrapper.ad.adKey).let { reporter ->
                    reporter.rewardReport(reportAction.action,wrapper.ad.gid,wrapper.ad.or)
                }
                is KsRewardVideoAd -> KsRewardReporter(wrapper.value,wrapper.ad.adKey).rewardReport(reportAction.action,wrapper.ad.gid,wrapper.ad.or)
                is RewardVideoAD -> AdDataWrapper(wrapper.value,wrapper.ad.adKey).rewardReport(reportAction.action,wrapper.ad.gid,wrapper.ad.or)
                is RewardVideoAd -> BaiduRewardReporter(wrapper.value,wrapper.ad.adKey).rewardReport(reportAction.action,wrapper.ad.gid,wrapper.ad.or)
            }
        }catch (e:Throwable){}
    }

    fun reportLog(adinfo: AdRequest, isSuccess: Boolean) {
        // cachePosition is this key's index in the type checker's rv list, or -1 when the key is
        // absent or the list is null.
        val cache = AdManager.typeChecker.getRvList()?.toMutableList() ?: mutableListOf()
        // rewardKey is the reward slot key when dt.bd contains it, otherwise "". The comparisons
        // below then treat only that key specially.
        val rewardKey = AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.REWARD.key) }?.let { AdSlotType.REWARD.key } ?: ""
        val cachePosition = cache.indexOf(adinfo.adKey)
        val adkey = adinfo.adKey
        // When adKey equals rewardKey, the record gets no task ID and the reward flag 1; otherwise
        // it gets the current task ID and 0.
        val record = AdLogRecord(
            loadTaskID.takeIf { adkey != rewardKey }, // 与激励位key相同时不带taskid
            loadTaskGroupIndex,
            adinfo.adType,
            cachePosition,
            adinfo.or,
            adkey,
            adinfo.sid,
            if (adkey == rewardKey) 1 else 0,
            if (isSuccess) 1 else 0,
            loadType.type,
            System.currentTimeMillis(),
        )
        // The list keeps growing across calls until uploadRecordAdLog clears it.
        recordLog.add(record)
        if (AdManager.isInitialized) {
            Log.i("reportLog", "${if (isSuccess) 1 else 0}>>${adinfo.adType}>>" + NumberCodec.toSortKey(adinfo.or) + ">>$adkey")
        }
    }

    /**
     * Send order matters: both uploads read recordLog, and it is cleared only at the end, also
     * when the second switch is off.
     */
    fun uploadRecordAdLog() {
        if (AdManager.isInitialized) {
            Log.i("uploadRecordAdLog", gson.toJson(recordLog))
        }
        // A missing param is null, which is not "0", so the full batch JSON is sent by default.
        if (AdConfigKeys.getOnlineParams(AdConfigKeys.NEW_AD_UPLOAD_ENABLE) != "0") {
            ApiClient.createService(AdReportService::class.java).adReqLog(
                gson.toJson(recordLog)
            ).enqueue(null)
        }

        try {
            if (AdConfigKeys.getOnlineParams(AdConfigKeys.AD_UPLOAD_ENABLE) == "0") return
            // Each cache entry is written as "adType_price" plus a comma, and a null price becomes
            // "". For example, two type-3 entries priced "1.5" and "2" give "3_1.5,3_2,".
            val clientCacheStr = StringBuffer()
            RewardAdManager.rewardClientWrapper.forEach {
                val adtype = it.wrapper.ad.adType
                val price = it.wrapper.ad.or.orEmpty()
                clientCacheStr.append("${adtype}_${price}")
                clientCacheStr.append(",")
            }
            val loopCacheStr = StringBuffer()
            RewardAdManager.rewardLoopWrapper.forEach {
                val adtype = it.wrapper.ad.adType
                val price = it.wrapper.ad.or.orEmpty()
                loopCacheStr.append("${adtype}_${price}")
                loopCacheStr.append(",")
            }
            // Same-wrapper entries go into the loop string after the loop entries, so
            // loopCacheInfo covers both lists.
            RewardAdManager.rewardSameWrapper.forEach {
                val adtype = it.wrapper.ad.adType
                val price = it.wrapper.ad.or.orEmpty()
                loopCacheStr.append("${adtype}_${price}")
                loopCacheStr.append(",")
            }
            val bidCacheWrapper = RewardAdManager.rewardBidWrapper.takeIf{it.isNotEmpty()}
            // Only the first bid wrapper is sent, without a trailing comma; an empty bid list
            // sends "".
            val bidCacheStr = bidCacheWrapper?.let{"${bidCacheWrapper[0].wrapper.ad.adType}_${bidCacheWrapper[0].wrapper.ad.or.orEmpty()}"}.orEmpty()
            val reqcacheStr = StringBuffer()
            // The request summary uses this batch's records, through their adn and price fields.
            recordLog.forEach {
                val adtype = it.adn
                val price = it.price
                reqcacheStr.append("${adtype}_${price}")
                reqcacheStr.append(",")
            }
            val clientCache = clientCacheStr.toString()
            val loopCache = loopCacheStr.toString()
            val reqCache = reqcacheStr.toString()
            // substring trims the final comma, so "3_1.5,3_2," becomes "3_1.5,3_2", and a blank
            // string is sent as "".
            ApiClient.createService(AdReportService::class.java).uploadCacheInfo(
                api = "0",
                showbid = "",
                cacheInfo = if (clientCache.isBlank()) "" else clientCache.substring(0, clientCache.length - 1),
                reqCacheInfo = if (reqCache.isBlank()) "" else reqCache.substring(0, reqCache.length - 1),
                simple = "1",
                bidCacheInfo =bidCacheStr,
                loopCacheInfo =  if (loopCache.isBlank()) "" else loopCache.substring(0, loopCache.length - 1),
                pageName = AdpManager.app.packageName,
            ).enqueue(null)
        } catch (e: Throwable) {
        } finally {
            // Also runs after a thrown exception, so a failed cache summary still discards the
            // batch.
            recordLog.clear()
        }
    }

    /**
     * Sends only the given showbid with all cache fields empty. It is gated by the same
     * AD_UPLOAD_ENABLE switch as the batch upload, and any error is swallowed.
     */
    fun uploadShowLog(showbid:String?){//实时上传展示情况
        try {
            if (AdConfigKeys.getOnlineParams(AdConfigKeys.AD_UPLOAD_ENABLE) == "0") return
            ApiClient.createService(AdReportService::class.java).uploadCacheInfo(
                api = "0",
                showbid = showbid,
                cacheInfo = "",
                reqCacheInfo = "",
                simple = "1",
                bidCacheInfo ="",
                loopCacheInfo =  "",
                pageName = AdpManager.app.packageName,
            ).enqueue(null)
        }catch (e:Throwable){}
    }
}
