/*
 * Keeps four reward-ad caches (regular, loop, same-key and bidding) in static fields, fills them,
 * refills them on a timer and on demand, and picks which ad to show. initData must run first: it
 * builds every client, starts the first loads and starts the repeating check task on the
 * main-thread handler. Before initData, or after onDestroy, every client is null, so most calls do
 * nothing or return empty results. show merges the caches, sorts them by NumberCodec.toSortKey of
 * each ad's or value, takes the best entry out of every cache and shows it. If nothing is cached,
 * it loads live on revealAdKey instead. currentWrapperModel holds the ad last shown, and its
 * enable flag gates the refill paths.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adcache2.RewardCacheManager2
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdFilterConfig
import com.bytedance.sdk.commonsdk.biz.proguard.model3.OpenAdInfoModel
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardListener
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdDataWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdDataWrapper2
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.BaiduRewardReporter
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.KsRewardReporter
import com.bytedance.sdk.commonsdk.biz.proguard.rewardcache.RewardCacheManager
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdFilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AppInstallChecker
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.business.RewardAdProvider

object RewardAdManager {
    /**
     * Set by initData to the last key of the rv list, and that key is taken out of the list before
     * the caches get it; show loads on it only when every cache is empty. It stays empty when the
     * list is absent or empty.
     */
    private var revealAdKey = ""
    /**
     * Regular cache. Its isLoading flag alone drives isLoadingEnd, so while it loads, the timer
     * and reveal paths skip reloading and filterSDKCache skips all four caches.
     */
    @SuppressLint("StaticFieldLeak")
    private var rewardClient: RewardCacheManager? = null
    /**
     * Bidding cache. In show only its first entry competes, and it is given the runner-up through
     * removeCacheRewardWithReport.
     */
    @SuppressLint("StaticFieldLeak")
    internal var rewardBiddingClient: com.bytedance.sdk.commonsdk.biz.proguard.bidding.RewardCacheManager? =
        null
    /**
     * Loop cache, built with LoopCacheLoader as its callback and told of foreground and background
     * changes by back2App and leaveApp.
     */
    @SuppressLint("StaticFieldLeak")
    internal var rewardLoopClient: com.bytedance.sdk.commonsdk.biz.proguard.adcache2.RewardCacheManager? =
        null
    @SuppressLint("StaticFieldLeak")
    private var rewardSameClient: RewardCacheManager2? = null
    /**
     * Runs the periodic cache check. Each post first removes every pending callback, so at most
     * one check task waits at a time.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Set by show to the ad it shows, cached or live, and read by getOpenAdInfoModel,
     * checkLocalVideoInstall and both refill gates.
     */
    @JvmStatic
    var currentWrapperModel: RewardWrapperModel? = null
        private set

    /** Whether a reward ad is playing, as the player sets it. */
    private var playing = false

    fun setPlaying(value: Boolean) {
        playing = value
    }

    fun isPlaying(): Boolean = playing

    /**
     * The ad on screen is spent once it ends, so the caches refill without waiting for its close.
     */
    fun onAdFinished() {
        // With enable false, the current-ad gate in revealClientCache opens; a reload still needs
        // the regular cache idle and the reveal interval passed.
        currentWrapperModel?.enable = false
        revealClientCache()
    }

    /**
     * Runs on each timer tick. It reloads only when the regular cache is idle and there is no
     * current ad or it is disabled; unlike revealClientCache it has no time throttle.
     */
    private fun checkClientCache() {
        if (isLoadingEnd()) {
            if (currentWrapperModel == null || !currentWrapperModel!!.enable) {
                loadAd()
            }
        }
    }

    /**
     * 按屏蔽配置禁用对应平台的缓存广告
     */
    private fun filterSDK(wrapper: RewardWrapperModel, config: AdFilterConfig) {
        // The ad's class picks the config field. Only the value "1" disables the entry; any other
        // value, or an ad of another class, leaves enable as it was and never sets it back to
        // true. Example: ad is GdtInfoAd and config.gt == "1" gives enable false.
        val wrap = wrapper.wrapper
        val adInfo = wrap.ad
        when (adInfo) {
            is AdRequestInfo -> {
                if (config.tt == "1") {
                    wrapper.enable = false
                }
            }

            is GdtInfoAd -> {
                if (config.gt == "1") {
                    wrapper.enable = false
                }
            }

            is KsBiddingAd -> {
                if (config.ks == "1") {
                    wrapper.enable = false
                }
            }

            is BaiduInfoAd -> {
                if (config.bd == "1") {
                    wrapper.enable = false
                }
            }
        }
    }

    /**
     * 过滤Sdk广告，常规缓存加载中时跳过
     * @param[config] 屏蔽配置，为null时不处理
     */
    fun filterSDKCache(config: AdFilterConfig?) {
        // This return covers all four caches, not only the regular one, so a filter sent during a
        // regular load is dropped for every cache.
        if (rewardClient?.isLoading == true) {
            return
        }
        if (config == null) {
            return
        }
        rewardClient?.rewardWrapper?.forEach {
            filterSDK(it, config)
        }
        rewardBiddingClient?.rewardWrapper?.forEach {
            filterSDK(it, config)
        }
        rewardLoopClient?.rewardWrapper?.forEach {
            filterSDK(it, config)
        }
        rewardSameClient?.rewardWrapper?.forEach {
            filterSDK(it, config)
        }
    }

    /**
     * 获取广告类型
     */
    private fun getAdType(model: RewardWrapperModel?): String {
        // The class of wrapper.value picks the platform helper that reports the type, which is
        // returned as a string. A null model, an unmatched class or any throw gives "0".
        try {
            if (model == null) {
                return "0";
            }
            val wrapper = model.wrapper
            val adKey = model.adKey
            if (wrapper.value is TTRewardVideoAd) {
                //Pangolin广告
                val adData: TTRewardVideoAd = wrapper.value as TTRewardVideoAd
                return adData.interactionType.toString()
            } else if (wrapper.value is KsRewardVideoAd) {
                //快手广告
                val ksReporter =
                    KsRewardReporter(wrapper.value, adKey)
                return ksReporter.getKSAdType().toString()
            } else if (wrapper.value is RewardVideoAD) {
                //广点通广告
                val gtReporter =
                    AdDataWrapper(wrapper.value, adKey)
                return gtReporter.getGTAdType().toString()
            } else if (wrapper.value is RewardVideoAd) {
                //百度广告
                val bdReport =
                    BaiduRewardReporter(wrapper.value, adKey)
                return bdReport.getBdAdType().toString()
            }
            return "0";
        } catch (_: Throwable) {
        }
        return "0";
    }

    private fun isLoadingEnd(): Boolean {
        // Also true when rewardClient is null, so callers go on and their loadAd calls do nothing.
        return rewardClient?.isLoading != true
    }

    private fun startCheckClientCacheTask() {
        // The task reposts itself after each check. loadAd also calls this method, so every load
        // restarts the countdown. Example: checkCacheTime 30 gives a delay of 30000 ms.
        refreshHandler.removeCallbacksAndMessages(null)
        refreshHandler.postDelayed({
            checkClientCache();
            startCheckClientCacheTask();
        }, AdConfigSettings.checkCacheTime * 1000L)
    }

    /**
     * 返回应用时通知循环缓存队列
     */
    fun back2App() {
        rewardLoopClient?.onForeground()
    }

    /**
     * 检查本地是否安装正在播放的广告
     * @return[Boolean] true:已安装
     */
    fun checkLocalVideoInstall(): Boolean {
        // Only TTRewardVideoAd is checked; any other ad, no current ad or a blank package name
        // gives false.
        return if (currentWrapperModel?.wrapper?.value is TTRewardVideoAd) {
            val reportWrapper = AdDataWrapper2(currentWrapperModel?.wrapper?.value, "")
            val packageName = reportWrapper.getAdBundle(null)
            if (packageName.isNotBlank()) AppInstallChecker.isAppInstalled(packageName) else false
        } else {
            false
        }
    }

    /**
     * Always returns all three keys. Loop and same-key entries share one list. A throw partway
     * keeps whatever entries were added before it, and the returned lists are new lists.
     */
    fun getAllCache(): MutableMap<String, MutableList<AdRequest>> {
        val result = mutableMapOf<String, MutableList<AdRequest>>()
        val commonList = mutableListOf<AdRequest>()
        val loopList = mutableListOf<AdRequest>()
        val bidList = mutableListOf<AdRequest>()
        try {
            rewardClient?.rewardWrapper?.forEach {
                commonList.add(it.wrapper.ad)
            }
            rewardLoopClient?.rewardWrapper?.forEach {
                loopList.add(it.wrapper.ad)
            }
            rewardSameClient?.rewardWrapper?.forEach {
                loopList.add(it.wrapper.ad)
            }
            rewardBiddingClient?.rewardWrapper?.forEach {
                bidList.add(it.wrapper.ad)
            }
        } catch (_: Throwable) {
        }
        result["常规缓存"] = commonList
        result["循环缓存"] = loopList
        result["Bidding缓存"] = bidList
        return result
    }

    /**
     * getAdType runs before the try, so it fills the type even when the platform helpers throw
     * later. pgm and scheme stay null for no current ad, an unmatched class or a throw.
     */
    fun getOpenAdInfoModel(): OpenAdInfoModel {
        val currentAd = currentWrapperModel?.wrapper?.value
        val result = OpenAdInfoModel(null, null, getAdType(currentWrapperModel))
        try {
            if (currentAd is TTRewardVideoAd) {
                val report = AdDataWrapper2(currentAd, "")
                result.pgm = report.getAdBundle(null)
                result.scheme = report.getAdScheme()
            } else if (currentAd is RewardVideoAD) {
                val report = AdDataWrapper(currentAd, "")
                result.pgm = report.getAdBundle(null)
                result.scheme = report.getAdScheme()
            } else if (currentAd is KsRewardVideoAd) {
                val report = KsRewardReporter(currentAd, "")
                result.pgm = report.getAdBundle(null)
                result.scheme = report.adScheme
            } else if (currentAd is RewardVideoAd) {
                val report = BaiduRewardReporter(currentAd, "")
                result.pgm = report.getAdBundle(null)
                result.scheme = report.getAdScheme()
            }
        } catch (_: Throwable) {
        }
        return result
    }

    /**
     * With no client, each read gives a new empty list, so anything added to it is lost.
     */
    val rewardBidWrapper: MutableList<RewardWrapperModel> get() {
        return rewardBiddingClient?.rewardWrapper
            ?: mutableListOf<RewardWrapperModel>()
    }

    val rewardClientWrapper: MutableList<RewardWrapperModel> get() {
        return rewardClient?.rewardWrapper
            ?: mutableListOf<RewardWrapperModel>()
    }

    val rewardLoopWrapper: MutableList<RewardWrapperModel> get() {
        return rewardLoopClient?.rewardWrapper
            ?: mutableListOf<RewardWrapperModel>()
    }

    val rewardSameWrapper: MutableList<RewardWrapperModel> get() {
        return rewardSameClient?.rewardWrapper
            ?: mutableListOf<RewardWrapperModel>()
    }

    /**
     * 只获取缓存中最高收益的广告，不用于展示
     */
    val topWrapperAdInfo: AdRequest? get() {
        // Unlike show, this takes every bidding entry with no value threshold, and it removes
        // nothing from the caches. It returns null when all four are empty.
        val cacheList = mutableListOf<RewardWrapperModel>()
        cacheList.addAll(
            rewardClient?.rewardWrapper ?: mutableListOf<RewardWrapperModel>()
        )
        cacheList.addAll(
            rewardLoopClient?.rewardWrapper
                ?: mutableListOf<RewardWrapperModel>()
        )
        cacheList.addAll(
            rewardSameClient?.rewardWrapper
                ?: mutableListOf<RewardWrapperModel>()
        )
        cacheList.addAll(
            rewardBiddingClient?.rewardWrapper
                ?: mutableListOf<RewardWrapperModel>()
        )
        //按价格进行排序
        if (cacheList.size > 1) {
            // Arguments are swapped in compareValues, so the order is descending. Example: keys 3
            // and 5 put the entry with 5 first.
            cacheList.sortWith { wrapperModel1, wrapperModel2 ->
                compareValues(
                    NumberCodec.toSortKey(wrapperModel2.wrapper.ad.or),
                    NumberCodec.toSortKey(wrapperModel1.wrapper.ad.or),
                )
            }
        }
        if (cacheList.isEmpty()) {
            return null
        } else {
            return cacheList.get(0).wrapper.ad
        }
    }

    /**
     * initCallback 客户端预加载的回调
     */
    fun initData(activity: Activity, initCallback: (() -> Unit)? = null) {
        // Example: rv list [a, b, c] gives revealAdKey c, and every cache is built with [a, b].
        // The removal must come before the clients are built so c never reaches them.
        val adKeys = (AdManager.typeChecker.getRvList()?.toMutableList() ?: mutableListOf())
        revealAdKey = if (adKeys.isNotEmpty()) adKeys.removeLast() else ""
        rewardClient = RewardCacheManager(activity)
        rewardLoopClient = com.bytedance.sdk.commonsdk.biz.proguard.adcache2.RewardCacheManager(
            activity,
            adKeys,
            LoopCacheLoader
        )
        rewardSameClient = RewardCacheManager2(activity, adKeys)
        rewardBiddingClient =
            com.bytedance.sdk.commonsdk.biz.proguard.bidding.RewardCacheManager(
                activity
            )
        // initCallback fires from the regular client's first load. The bidding load and the timer
        // start at once, without waiting for it.
        rewardClient?.initWithLoadAd(adKeys) {
            initCallback?.invoke()
        }
        rewardBiddingClient?.loadAd()
        startCheckClientCacheTask()
    }

    fun isCanShow(): Boolean {
        // False only while the regular cache is empty and loading; the other three caches are not
        // checked.
        return if (rewardClient?.rewardWrapper?.isNotEmpty() == true) true else rewardClient?.isLoading != true
    }

    fun leaveApp() {
        //离开应用时通知循环缓存队列
        rewardLoopClient?.onBackground() ?: return
    }

    fun loadAd() {
        // Refills only the regular and bidding caches, then restarts the check timer.
        rewardClient?.loadAd()
        rewardBiddingClient?.loadAd()
        startCheckClientCacheTask()
    }

    fun onDestroy() {
        // Each client is destroyed before its field is cleared.
        rewardClient?.onDestroy()
        rewardBiddingClient?.onDestroy()
        rewardLoopClient?.onDestroy()
        rewardSameClient?.onDestroy()
        // References are cleared so that the static fields stop holding the Activity; later checks
        // find no client and treat loading as finished.
        rewardClient = null
        rewardBiddingClient = null
        rewardLoopClient = null
        rewardSameClient = null
    }

    /**
     * Time of the last load started by revealClientCache; starting at 0 lets the first call
     * through. Loads from other paths don't update it.
     */
    private var loadTime = 0L;

    /**
     * 显露客户端缓存
     */
    fun revealClientCache() {
        if (isLoadingEnd()) {
            if (currentWrapperModel == null || !currentWrapperModel!!.enable) {
                // Example: revealCacheTime 10 allows a load only if more than 10000 ms have passed
                // since loadTime.
                if ((System.currentTimeMillis() - loadTime) > AdConfigSettings.revealCacheTime * 1000L) {
                    loadAd()
                    loadTime = System.currentTimeMillis()
                }
            }
        }
    }

    fun show(
        activity: Activity,
        listener: RewardListener,
        result: (wrapper: RewardWrapperModel?) -> Unit
    ) {
        //更新自定义策略
        AdFilterManager.updateFilterAdnPmt();
        //预制全局缓存队列
        val cacheList = mutableListOf<RewardWrapperModel>()
        // The bidding cache is left out here so that only its first entry joins, and only on the
        // terms below.
        cacheList.addAll(
            rewardClient?.rewardWrapper ?: mutableListOf<RewardWrapperModel>()
        )
        cacheList.addAll(
            rewardLoopClient?.rewardWrapper
                ?: mutableListOf<RewardWrapperModel>()
        )
        cacheList.addAll(
            rewardSameClient?.rewardWrapper
                ?: mutableListOf<RewardWrapperModel>()
        )
        //按价格进行排序
        if (cacheList.size > 1) {
            cacheList.sortWith { wrapperModel1, wrapperModel2 ->
                compareValues(
                    NumberCodec.toSortKey(wrapperModel2.wrapper.ad.or),
                    NumberCodec.toSortKey(wrapperModel1.wrapper.ad.or),
                )
            }
        }
        //获取是bidding队列中的广告
        rewardBiddingClient?.rewardWrapper?.takeIf { it.isNotEmpty() }?.get(0)?.let { wrapperModel ->
            if (cacheList.isEmpty()) {
                // With no other candidate, the bidding entry is shown only if its decoded value is
                // above revealValueBiddingSt. Otherwise it always joins the list.
                if (NumberCodec.decodeFloat(wrapperModel.wrapper.ad.or ?: "") > AdConfigSettings.revealValueBiddingSt) {
                    cacheList.add(wrapperModel)
                }
            } else {
                cacheList.add(wrapperModel)
            }
        }
        //按价格进行排序
        if (cacheList.size > 1) {
            // A second sort places the bidding entry among the others by the same descending key.
            cacheList.sortWith { wrapperModel1, wrapperModel2 ->
                compareValues(
                    NumberCodec.toSortKey(wrapperModel2.wrapper.ad.or),
                    NumberCodec.toSortKey(wrapperModel1.wrapper.ad.or),
                )
            }
        }

        if (cacheList.isNotEmpty()) {
            // The best entry is shown, and the next one becomes back for the bidding client's
            // report. target is removed from all four caches, since it may come from any of them.
            val target = cacheList.removeFirst()
            val back = if (cacheList.isNotEmpty()) cacheList.removeFirst() else null
            rewardClient?.removeCacheReward(target)
            rewardBiddingClient?.removeCacheRewardWithReport(target, back)
            rewardLoopClient?.removeCacheReward(target)
            rewardSameClient?.removeCacheReward(target)
            // Set before the ad shows, so onAdFinished and getOpenAdInfoModel see it during
            // playback.
            currentWrapperModel = target
            // The log value is adType and the or value joined by "_"; a null or value leaves a
            // trailing underscore.
            AdLogReporter.uploadShowLog("${target.wrapper.ad.adType}_${target.wrapper.ad.or ?: ""}")
            // The callback is set before show(activity), so early events reach the listener.
            target.wrapper.setListener(object : RewardAdCallback {
                override fun onShow() {
                    AdLogReporter.reportAdMaterial(AdMaterialStage.SHOW, target.wrapper)
                    listener.onShow()
                }

                override fun onSkippedVideo() {
                    listener.onSkippedVideo()
                }

                override fun onVideoComplete() {
                    listener.onComplete()
                }

                override fun onError(code: Int, msg: String) {
                    // A failed ad is disabled, so the refill gates treat it as spent.
                    target.enable = false
                    listener.onError(msg)
                }

                override fun onVideoBarClick() {
                    AdLogReporter.reportAdMaterial(AdMaterialStage.CLICK, target.wrapper)
                    listener.onVideoBarClick()
                }

                override fun onLoaded(ad: AdRequest) {
                    listener.onLoaded(ad)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }

                override fun onClose(ad: AdRequest) {
                    // On close the ad is disabled, the listener is told, the regular and bidding
                    // caches reload, and then the ad is destroyed.
                    target.enable = false
                    listener.onClose(ad)
                    loadAd()
                    // Destroys the ad that closed, even if another show has replaced
                    // currentWrapperModel since.
                    target.wrapper.destroy()
                }
            })
            target.wrapper.show(activity)
            // result receives target right after the show call, whether or not playback has
            // started.
            result.invoke(target)
        } else {
            // Fallback when every candidate is missing: a live load on revealAdKey, whose outcome
            // reaches result in the load callback.
            val reward = RewardAdProvider(activity)
            reward.loadAd(revealAdKey) { adDisplay ->
                if (adDisplay == null) {
                    //没有显露广告，则检测队列，对队列进行刷新
                    revealClientCache()
                    // Before reporting no ad, the caches are offered a refill, subject to
                    // revealClientCache's gates.
                    result.invoke(null)
                } else {
                    // Unlike the cached path, onError here does not disable anything, and onLoaded
                    // also reports the PRE material stage.
                    adDisplay.setListener(object : RewardAdCallback {
                        override fun onShow() {
                            AdLogReporter.reportAdMaterial(AdMaterialStage.SHOW, adDisplay)
                            listener.onShow()
                        }

                        override fun onSkippedVideo() {
                            listener.onSkippedVideo()
                        }

                        override fun onVideoComplete() {
                            listener.onComplete()
                        }

                        override fun onError(code: Int, msg: String) {
                            listener.onError(msg)
                        }

                        override fun onVideoBarClick() {
                            AdLogReporter.reportAdMaterial(AdMaterialStage.CLICK, adDisplay)
                            listener.onVideoBarClick()
                        }

                        override fun onLoaded(ad: AdRequest) {
                            AdLogReporter.reportAdMaterial(AdMaterialStage.PRE, adDisplay)
                            listener.onLoaded(ad)
                        }

                        override fun onSuccess() {
                            listener.onSuccess()
                        }

                        override fun onClose(ad: AdRequest) {
                            listener.onClose(ad)
                            loadAd()
                            adDisplay.destroy()
                        }
                    })
                    // The listener gets onLoaded directly here, before show, in addition to any
                    // onLoaded callback from the ad.
                    listener.onLoaded(adDisplay.ad)
                    // The live ad is wrapped with its key and the current time, and it becomes
                    // currentWrapperModel before it shows.
                    result.invoke(
                        RewardWrapperModel(
                            adDisplay, adDisplay.ad.adKey,
                            System.currentTimeMillis()
                        ).also { currentWrapperModel = it }
                    )
                    adDisplay.show(activity)
                }
            }
        }
    }

    /**
     * 循环缓存回调，用首个循环缓存广告触发bidding队列加载
     */
    private object LoopCacheLoader : () -> Unit {
        /**
         * Reads the fields at call time and passes the first loop entry's ad, or null when the
         * loop cache is empty or absent, to the bidding client.
         */
        override fun invoke() {
            rewardBiddingClient?.loopCKload(rewardLoopClient?.rewardWrapper?.firstOrNull()?.wrapper?.ad)
        }
    }
}
