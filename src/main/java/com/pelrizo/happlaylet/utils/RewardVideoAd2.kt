/*
 * Runs one rewarded-video request from the eligibility check to the result map handed back after
 * the ad closes, and can also place a cached ad view into a container. awaitRewardAd suspends on
 * showRewardAd, which passes control to checkPointAndShow, then requestRewardInfoFor (or a point
 * key cached in the last minute), then updateAdFilterConfig, then fetchAndShow, which shows the ad
 * through RewardAdManager. The loading, playing, reward, click, install and timing state lives in
 * private fields of this object, and fetchAndShow resets them before each play, so one play is
 * expected at a time. The ad listener, the 10-second play timeout and the missing-model branch all
 * report through the same callback, so it can be called more than once for one request.
 */
package com.pelrizo.happlaylet.utils

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdDataWrapper2
import com.bytedance.sdk.commonsdk.biz.proguard.h3.KeyboardPopupCounter
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.widget.AdContainerView
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdFilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.AppInfoUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.InetAddress
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * Being an object, every caller shares the fields below, such as pointKey, the playing flags and
 * the timing values.
 */
object RewardVideoAd2 {
    /**
     * Shared instance, used by updateHostInfoCoroutine to serialise the resolved host map.
     */
    val gson = Gson()

    /**
     * A missing key gives 3. A non-numeric value throws NumberFormatException, which is caught and
     * also gives 3. onClose reads this value fresh on each close, and 0 turns the playCount cycle
     * off.
     */
    private fun getInterceptVideoCount(): Int {
        return try {
            GameConfigReader.getString("ad_h5_intercept_video_count")?.toInt() ?: 3
        } catch (ex: Throwable) {
            3
        }
    }

    private fun getAppHostList(): String? {
        return GameConfigReader.getString("app_host_list")
    }

    /**
     * Random.nextInt(0, 100) yields 0..99, so 100 is always true and 0 is never true. A value of
     * 30 passes on about 30 of every 100 draws. A blank or missing value is treated as 100.
     */
    private fun shouldRefreshHost(): Boolean {
        val probability = try {
            GameConfigReader.getString("app_refresh_host_probability")?.takeIf { it.isNotBlank() }?.toInt() ?: 100
        } catch (ex: Throwable) {
            100
        }
        return probability > Random.nextInt(0, 100)
    }

    /**
     * The value is in seconds with a default of 300. onClose multiplies it by 1000, so 300 gives a
     * 300000 ms ceiling.
     */
    private fun getVideoTimeoutSeconds() = try {
        GameConfigReader.getString("ad_video_time_out")?.toInt() ?: 300
    } catch (ex: Throwable) {
        300
    }

    /**
     * The continuation may be resumed only once, so the resumed flag drops every callback after
     * the first (the timeout and onClose can both report). Entries with null or blank values are
     * removed, so {"cpc" to "", "ad" to "x"} becomes {"ad" to "x"}.
     */
    suspend fun awaitRewardAd(activity: FragmentActivity, ignoreTimeoutAndOpenAdV: Boolean = false): AdRewardResult {
        return suspendCoroutine { cont ->
            var resumed = false
            showRewardAd(activity, ignoreTimeoutAndOpenAdV) { success, reason, params ->
                if (!resumed) {
                    resumed = true
                    val filteredParams = params.mapNotNull { (k, v) ->
                        val value = v?.takeIf { it.isNotBlank() }
                        if (value != null) k to value else null
                    }.toMap()
                    cont.resume(AdRewardResult(success, reason, filteredParams))
                }
            }
        }
    }

    /**
     * The ignoreLoading flag only matters in checkPointAndShow, where together with isFirst == 1
     * it grants success without playing an ad.
     */
    fun showRewardAd(
        ctx: FragmentActivity,
        ignoreLoading: Boolean = false,
        callback: (Boolean, String?, Map<String, String?>) -> Unit
    ) {
        // A call made while another request is in progress returns here without invoking its
        // callback.
        if (isLoading) return
        setLoading(true)

        checkPointAndShow(ctx, ignoreLoading) { success, reason, params ->
            setLoading(false)
            // isLoading is cleared on every result that reaches this callback, and a null params
            // map is replaced by an empty one.
            callback(success, reason, params ?: mutableMapOf())
        }
    }

    /**
     * Set from outside together with lastCpcTime. checkPointAndShow uses this key instead of a
     * server call when lastCpcTime is within the last 60 seconds, then clears both values.
     */
    private var pointKey = ""
    private var lastCpcTime = 0L
    private var isPlaying = false
    private var isLoading = false

    fun setPointKey(v: String) {
        pointKey = v
    }

    fun setLastCpcTime(v: Long) {
        lastCpcTime = v
    }

    private fun setLoading(v: Boolean) {
        isLoading = v
    }

    /**
     * Pushes the flag to RewardAdManager and AdFilterManager too, which is why onShow saves and
     * restores their values around its own call.
     */
    private fun setPlaying(v: Boolean) {
        isPlaying = v
        RewardAdManager.setPlaying(v)
        AdFilterManager.setPlaying(v)
    }

    fun renderControlAd(controlModel: com.bytedance.sdk.commonsdk.biz.proguard.config.TriggerConfig, vg: ViewGroup) {
        if (!shouldShowControl(controlModel)) return
        try {
            // Takes the next view from AdCacheManager, replaces anything already in vg, and sizes
            // the container to 90% of the screen width (1080 px gives 972 px), pinned to the top
            // and centred horizontally.
            val render = {
                val view = AdCacheManager.pollAdView()
                if (vg.childCount > 0) vg.removeAllViews()
                vg.addView(AdContainerView(vg.context).apply {
                    showAd(view, vg.context.resources.displayMetrics.widthPixels * 0.9f)
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL }
                })
            }
            // Positive values are seconds to wait. For example, 1.5 waits 1500 ms. The view is
            // added on the main thread once the delay has passed; the caller does not wait.
            if (controlModel.delayTime > 0.0) {
                // 按配置的秒数延时后再展示
                Handler(Looper.getMainLooper()).postDelayed({ runCatching(render) }, (controlModel.delayTime * 1000).toLong())
            } else {
                // Runs synchronously on the calling thread, so the caller must be on the UI
                // thread; exceptions here are swallowed by the catch below.
                render()
            }
        } catch (ex: Throwable) {
        }
    }

    /**
     * Decides whether a play may start. Every branch except the success shortcut passes through
     * updateAdFilterConfig before any ad is shown. The "cpc" key is put into params first, and the
     * map from fetchAndShow is merged into it.
     */
    private fun checkPointAndShow(
        activity: FragmentActivity,
        ignoreLoading: Boolean,
        callback: (Boolean, String?, Map<String, String?>?) -> Unit
    ) {
        when {
            // 一分钟内缓存的 cpc 直接使用
            pointKey.isNotEmpty() && lastCpcTime > System.currentTimeMillis() - (60 * 1000) -> {
                val params = mutableMapOf<String, String?>("cpc" to pointKey)
                updateAdFilterConfig(activity) { s, r, p ->
                    if (p != null) params.putAll(p)
                    callback(s, r, params)
                }
                // The key is cleared as soon as the asynchronous chain starts, so the next call
                // asks the server again.
                setPointKey("")
                setLastCpcTime(0L)
            }

            else -> requestRewardInfoFor(null, null, null, null) { info, code, msg ->
                val params = mutableMapOf<String, String?>("cpc" to info?.pointKey)
                when {
                    // A non-null code means the response had no data: either the body's code or -1
                    // for a network failure. A response with no body gives a null code and a null
                    // info, which lands in the branch below instead.
                    code != null -> {
                        setPointKey("")
                        setLastCpcTime(0L)
                        // code 为 10099 时直接结束进程
                        if (code == 10099) exitProcess(0)
                        callback(false, msg, params)
                    }

                    info == null -> callback(false, "cpc为空", params)

                    // Reports success with only the cpc entry, without showing any ad.
                    info.isFirst == 1 && ignoreLoading -> callback(true, null, params)

                    (info.countDown ?: 0) > 0 -> {
                        setPointKey("")
                        setLastCpcTime(0L)
                        val sec = info.countDown ?: 0
                        callback(false, "看视频太频繁, 请休息一下再看 \\n (倒计时：${sec}秒", params)
                    }

                    // A non-empty warning text shows a dialog that cannot be dismissed; the play
                    // continues only from its confirm button.
                    !info.wtext.isNullOrEmpty() -> {
                        val commonDialog = CommonDialog.Builder().also {
                            it.setTitle("警告")
                            it.setContent(info.wtext ?: "")
                            it.setContentGravity(Gravity.CENTER)
                            it.setConfirmText("确定")
                            it.setOnConfirm {
                                updateAdFilterConfig(activity) { s, r, p ->
                                    if (p != null) params.putAll(p)
                                    callback(s, r, params)
                                }
                            }
                            it.setCancelable(false)
                        }
                        commonDialog.show(activity.supportFragmentManager)
                    }

                    else -> updateAdFilterConfig(activity) { s, r, p ->
                        if (p != null) params.putAll(p)
                        callback(s, r, params)
                    }
                }
            }
        }
    }

    /**
     * Refreshes the ad-filter configuration before each play. Failure reports a network error with
     * null params, and success moves on to fetchAndShow with the same callback.
     */
    private fun updateAdFilterConfig(
        activity: FragmentActivity,
        callback: (isSuccess: Boolean, errorTips: String?, p: Map<String, String?>?) -> Unit
    ) {
        AdFilterManager.extraUpdateSDKAdFilterConfig(true) { success ->
            if (success) {
                fetchAndShow(activity, callback)
            } else {
                callback(false, "网络请求异常，请重试", null)
            }
        }
    }

    /**
     * Resolves the hosts only for a non-null model and when the probability draw passes. It runs
     * in GlobalScope, so it outlives the activity, and it writes tympi, which onClose may read. It
     * is called from both onLoaded and the show callback, so it can run twice per play.
     */
    private fun updateHostInfo(model: com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel?) {
        if (model != null && shouldRefreshHost()) {
            GlobalScope.launch {
                updateHostInfoCoroutine()
            }
        }
    }

    /**
     * Shown only when enabled, when redCount does not exceed UserInfoHelper.couponsTimes, and when a draw from
     * 1..100 is at most rate. For example, rate = 25 shows about a quarter of the time.
     */
    private fun shouldShowControl(controlModel: com.bytedance.sdk.commonsdk.biz.proguard.config.TriggerConfig): Boolean {
        if (!controlModel.enabled) return false
        if (controlModel.redCount > UserInfoHelper.couponsTimes) return false
        return (1..100).random(Random) <= controlModel.rate
    }

    /**
     * Sends the four nullable values plus kPoint as 1 or 0 through Retrofit's enqueue, so the
     * callback arrives asynchronously on Retrofit's callback executor.
     */
    private fun requestRewardInfoFor(
        firstParam: String?,
        secondParam: String?,
        thirdParam: String?,
        fourthParam: String?,
        kPoint: Boolean = false,
        callback: (com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel?, Int?, String?) -> Unit
    ) {
        ApiClient.createService(com.bytedance.sdk.commonsdk.biz.proguard.a2.VideoPointApi::class.java)
            .requestVideoPoint(firstParam, secondParam, thirdParam, fourthParam, if (kPoint) 1 else 0)
            .enqueue(object : retrofit2.Callback<com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse<com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel>> {
                override fun onResponse(
                    call: retrofit2.Call<com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse<com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel>>,
                    response: retrofit2.Response<com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse<com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel>>
                ) {
                    val apiData = response.body()?.data
                    val code = response.body()?.code

                    // kpoint 为 1 时重新请求
                    if (apiData?.kpoint != null && apiData.kpoint == 1) {
                        requestRewardInfoFor(firstParam, secondParam, thirdParam, fourthParam, kPoint, callback)
                        return
                    }

                    // Data takes priority: the code is reported only when data is null, and then
                    // it may itself be null.
                    if (apiData != null) {
                        callback(apiData, null, null)
                    } else {
                        callback(null, code, "获取数据失败，请重试")
                    }
                }

                override fun onFailure(
                    call: retrofit2.Call<com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse<com.bytedance.sdk.commonsdk.biz.proguard.model.CommonPreModel>>,
                    t: Throwable
                ) {
                    // A transport failure is reported as code -1, which checkPointAndShow handles
                    // in its error branch.
                    callback(null, -1, "获取数据失败，请重试")
                }
            })
    }

    private fun fetchAndShow(
        activity: FragmentActivity,
        callback: (isSuccess: Boolean, errorTips: String?, p: Map<String, String?>?) -> Unit
    ) {
        // startTime covers the whole attempt, including load time, and onClose and onSuccess
        // measure play duration from it. firstCallTime is kept across attempts until a model is
        // obtained.
        startTime = System.currentTimeMillis()
        if (firstCallTime == null) {
            firstCallTime = System.currentTimeMillis()
        }

        // A fresh tracker for each attempt, used by onLoaded, onError and onShow.
        exposureTracker = RewardExposureTracker()

        // Returns before any play state is changed, so nothing needs undoing.
        if (!RewardAdManager.isCanShow()) {
            callback(false, "正在加载中，请稍后再试", null)
            AdEventLogger.logAdEvent(
                CustomApplication.getContext(),
                "error_analyse",
                "激励视频jsb_6_激励视频开始播放_为空"
            )
            return
        }

        // 当前正在播放激励视频，则忽略
        if (isPlaying) {
            AdEventLogger.logAdEvent(
                CustomApplication.getContext(),
                "error_analyse",
                "激励视频jsb_当前正在播放激励视频"
            )
            return
        }

        // The session, the play flag and the playing state are all set before the show starts;
        // onClose, onError, the timeout and the missing-model branch clear them again.
        RewardSession.begin()
        RewardPlayFlag.setActive(true)
        setPlaying(true)

        // 是否广告获得了奖励
        setRewardGranted(false)
        setClicked(false)
        setInstalled(false)
        setTympi(null)

        // Starts the count that onClose reads through popupCount() and that playCount periodically
        // resets.
        KeyboardPopupCounter.startWatching()
        AdStatusHelper.reset()

        // adManager and playingAd belong to this play only. rewardModel is filled in by the show
        // callback below and read by onLoaded.
        val adManager = AdManager(activity)
        val playingAd = com.bytedance.sdk.commonsdk.biz.proguard.j2.PlayingRewardAd()
        var rewardModel: com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel? = null
        // Cancels a timeout still pending from an earlier play. Every listener callback except
        // onVideoBarClick clears the same handler.
        RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)

        val listener = object : com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardListener {
            // Both counters belong to this listener instance, so they start from zero on each
            // play.
            private var clickCount = 0
            private var showTime = 0L

            // Grants the reward only when onSuccess has run and the time since startTime falls
            // inside the allowed window. With the default 300 s limit, a close at 4 s fails as too
            // short, one at 40 s succeeds and one at 301 s fails as too long.
            override fun onClose(ad: AdRequest) {
                RewardCloseHandler.onRewardClose()
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                RewardPlayFlag.setActive(false)
                if (rewardGranted) {
                    if (System.currentTimeMillis() - startTime > getVideoTimeoutSeconds() * 1000) {
                        AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_5_关闭激励视频大于3min")
                        callback(false, "激励时间异常过长", null)
                    } else if (System.currentTimeMillis() - startTime <= 5000L) {
                        AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_2_关闭激励视频小于5s")
                        callback(false, "激励时间异常过短", null)
                    } else {
                        // Insertion order is kept, so the keys reach the caller in the order they
                        // are written.
                        val map = LinkedHashMap<String, String?>()
                        map["ad"] = ad.adKey
                        map["adValue"] = ad.or
                        val openAdInfo = RewardAdManager.getOpenAdInfoModel()
                        val keyboardCount = KeyboardPopupCounter.popupCount()
                        if (keyboardCount >= 1) {
                            AdEventLogger.logAdEvent(activity, "ad_keyboard_record", "键盘弹出")
                        }
                        map["uuid"] = ad.gid
                        map["adType"] = ad.adType
                        map["clickCount"] = clickCount.toString()
                        map["click"] = if (isClicked) "1" else "0"
                        map["openApp"] = if (!isInstalled) "0" else "1"
                        map["bundle"] = openAdInfo.pgm ?: ""
                        map["ck"] = keyboardCount.toString()
                        map["ct"] = openAdInfo.adtype
                        map["tympi"] = tympi
                        map["pnInfo"] = AdFilterManager.getPnInfo()
                        val scheme = openAdInfo.scheme
                        if (scheme != null) {
                            val parts = scheme.split("//")
                            if (parts.isNotEmpty()) {
                                map["schema"] = parts[0]
                            }
                        }
                        map["serInfo"] = playingAd.sdkExt()
                        val rawAd = RewardAdManager.currentWrapperModel?.wrapper?.value
                        // Md fields are read only from a TTRewardVideoAd. Other ad types get an
                        // all-null model, so the keys are present with null values, which
                        // awaitRewardAd then removes.
                        val mdInfo = if (rawAd is TTRewardVideoAd) {
                            AdDataWrapper2(RewardAdManager.currentWrapperModel?.wrapper?.value, ad.adKey).getMdInfo()
                        } else {
                            AdDataWrapper2.MdInfoModel(null, null, null, null, null, null)
                        }
                        map["mdReqId"] = mdInfo.mdReqId
                        map["mdDeviceId"] = mdInfo.mdDeviceId
                        map["mdAdId"] = mdInfo.mdAdId
                        map["mdOaId"] = mdInfo.mdOaId
                        map["mdCid"] = mdInfo.mdCid
                        map["mdGlobalDid"] = mdInfo.mdGlobalDid
                        // Only GdtInfoAd ads carry these two tokens.
                        if (ad is com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd) {
                            map["gtTraceId"] = ad.secondaryToken
                            map["gtTransId"] = ad.primaryToken
                        }
                        val bdTraceId = RewardAdHelper.getRewardRequestId(ad)
                        if (bdTraceId != null) {
                            map["bdTraceId"] = bdTraceId
                        }
                        // 展示到关闭的秒数
                        map["dst"] = (if (showTime > 0L) (System.currentTimeMillis() - showTime) / 1000 else 0L).toString()
                        // Records the md info, the host info and the SDK extra string, each empty
                        // when missing.
                        RewardInfoRecorder.record(mdInfo.toString())
                        RewardInfoRecorder.record(tympi ?: "")
                        RewardInfoRecorder.record(playingAd.sdkExt() ?: "")
                        callback(true, null, map)
                        AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_4_成功_关闭")
                    }
                } else {
                    callback(false, "奖励获取失败", null)
                    AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_3_失败_关闭")
                }
                // Runs on every close, whether the reward was granted or not.
                setPlaying(false)
                // A count of 0 skips the counter entirely, so playCount stays where it is.
                if (getInterceptVideoCount() != 0) {
                    // playCount counts from 1 up to one more than the intercept count, then KeyboardPopupCounter.reset()
                    // runs and the counter resets. For example, with 3 it fires on every fourth close.
                    if (playCount > getInterceptVideoCount()) {
                        KeyboardPopupCounter.reset()
                        playCount = 1
                    } else {
                        playCount += 1
                    }
                }
                // For GdtInfoAd the end of the ad is signalled here, while other ad types signal
                // it from onComplete or onSkippedVideo.
                if (ad is com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd) {
                    adManager.onAdEnd()
                    RewardAdManager.onAdFinished()
                }
            }

            // Does not invoke the callback; the result for the caller comes only from onClose.
            override fun onComplete() {
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                setPlaying(false)
                adManager.onAdEnd()
                RewardAdManager.onAdFinished()
            }

            // The only listener path besides onClose that reports a result, always as a failure
            // carrying the SDK message.
            override fun onError(message: String?) {
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                exposureTracker?.reportFallbackLoadEnd()
                setPlaying(false)
                RewardPlayFlag.setActive(false)
                callback(false, message, null)
                AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_2_onError")
            }

            // rewardModel is assigned in the show callback, so if this fires before that callback
            // runs it is still null.
            override fun onLoaded(ad: AdRequest) {
                exposureTracker?.reportFallbackLoadEnd()
                playingAd.setModel(rewardModel)
                updateHostInfo(rewardModel)
            }

            // Clearing the handler here cancels the 10-second timeout once the ad is visible.
            override fun onShow() {
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                showTime = System.currentTimeMillis()
                exposureTracker?.reportExposure()
                // 保留组件自身的播放状态，只清除本地标记
                val managerPlaying = RewardAdManager.isPlaying()
                val filterPlaying = AdFilterManager.isPlaying()
                setPlaying(false)
                RewardAdManager.setPlaying(managerPlaying)
                AdFilterManager.setPlaying(filterPlaying)
                adManager.onAdShow()
            }

            override fun onSkippedVideo() {
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                videoSkipped = true
                adManager.onAdEnd()
                RewardAdManager.onAdFinished()
            }

            // Marks the reward as granted; the duration check that can still refuse it happens in
            // onClose. A success within 10 s is only logged here.
            override fun onSuccess() {
                RewardAdHelper.mainHandler.removeCallbacksAndMessages(null)
                setPlaying(false)
                setRewardGranted(true)
                if (System.currentTimeMillis() - startTime <= 10000L) {
                    AdEventLogger.logAdEvent(activity, "ad_record_video", "激励成功播放小于10s")
                }
            }

            // Installed state is checked again on every click, so the last click decides the value
            // reported as openApp.
            override fun onVideoBarClick() {
                setClicked(true)
                clickCount++
                setInstalled(RewardAdManager.checkLocalVideoInstall())
            }
        }

        // The callback receives the model chosen for this play, or null when there is none to
        // show.
        RewardAdManager.show(activity, listener) { model ->
            rewardModel = model
            val wrapper = model?.wrapper
            // The timeout fires 10000 ms after the show starts unless a listener callback clears
            // the handler first, and onShow does so when the ad appears.
            if (wrapper != null) {
                // 10 秒内未结束视为播放超时
                RewardAdHelper.mainHandler.postDelayed({
                    runCatching {
                        // When the feature is enabled, builds alert text from the app name, the
                        // user id, and the ad type, key and value of the timed-out ad, then one
                        // line per cached ad.
                        if (QywxAlertSender.isFeatureEnabled("qywx_config_vfs_reward_play", 0)) {
                            val text = StringBuilder().append(AppInfoUtils.getAppName(activity))
                                .append("激励异常监控\n用户id:")
                                .append(UserInfoHelper.cachedUid ?: "")
                                .append("\nadn:").append(wrapper.ad.adType)
                                .append("\n代码位:").append(wrapper.ad.adKey).append(',').append(wrapper.ad.or)
                                .append('\n').toString()
                            val buffer = StringBuffer(text)
                            for ((key, ads) in RewardAdManager.getAllCache()) {
                                for (cachedAd in ads) {
                                    buffer.append(key)
                                    buffer.append(":")
                                    buffer.append(cachedAd.adType)
                                    buffer.append(",")
                                    buffer.append(cachedAd.or)
                                    buffer.append("\n")
                                }
                            }
                            val alertModel = com.bytedance.sdk.commonsdk.biz.proguard.model.QwxModel(
                                "text",
                                com.bytedance.sdk.commonsdk.biz.proguard.model.QwxMsgModel(buffer.toString())
                            )
                            // Posts the alert as JSON in the background, so the timeout handling
                            // does not wait for it.
                            AsyncExecutor.submitTask(
                                JsonPostTask(
                                    "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY",
                                    Gson().toJson(alertModel)
                                )
                            )
                        }
                        // A missing key gives null, which is not "0", so this branch runs unless
                        // the config is exactly "0". It fails the play, marks the timeout and
                        // disables the model.
                        if (GameConfigReader.getString("reward_video_fix_enable") != "0") {
                            setPlaying(false)
                            RewardPlayFlag.setActive(false)
                            callback(false, "播放异常，请重试", null)
                            AdTimeoutState.setTimedOut(true)
                            model.enable = false
                        }
                        // Logged whether or not the branch above ran.
                        AdEventLogger.logAdEvent(
                            CustomApplication.getContext(),
                            "error_analyse",
                            "重要_激励视频播放超时_adn_" + wrapper.ad.adType + "_代码位_" + wrapper.ad.adKey
                        )
                    }.onFailure {
                        AdEventLogger.logAdEvent(CustomApplication.getContext(), "error_analyse", "重要_激励视频播放超时异常")
                    }
                }, 10000L)
            }
            // Without a model, the play state is undone at once, and the message tells "still
            // loading" apart from "no ad" by checking isCanShow.
            if (model == null) {
                setPlaying(false)
                RewardPlayFlag.setActive(false)
                if (!RewardAdManager.isCanShow()) {
                    callback(false, "正在加载中，请稍后再试", null)
                    AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_6_为空")
                } else {
                    callback(false, "暂无广告，请稍后再试", null)
                    AdEventLogger.logAdEvent(activity, "error_analyse", "激励视频jsb_7_为空")
                }
            }
            // Logs the time from the first attempt to the first attempt that got a model, then
            // clears firstCallTime so the next request starts timing afresh.
            val firstTime = firstCallTime
            if (firstTime != null && model != null) {
                AdEventLogger.logAdEvent(
                    CustomApplication.getContext(),
                    "show_reward_interval",
                    "首次调用展示激励视频至最终播放时间间隔" + RewardExposureTracker.elapsedBucket(firstTime)
                )
                firstCallTime = null
            }
            playingAd.setModel(model)
            updateHostInfo(model)
        }
    }

    /**
     * firstCallTime is kept across failed attempts. playCount starts at 1 and is advanced by
     * onClose.
     */
    private var firstCallTime: Long? = null
    private var playCount = 1

    /**
     * Reset at the start of each play in fetchAndShow and read in onClose. videoSkipped is set by
     * onSkippedVideo.
     */
    private var rewardGranted = false
    private var isClicked = false
    private var isInstalled = false
    private var videoSkipped = false

    private var tympi: String? = null
    /**
     * Replaced on each attempt, so listener calls from an older play can reach the newer tracker.
     */
    private var exposureTracker: RewardExposureTracker? = null
    private var startTime = 0L

    // 解析配置的域名列表，结果编码后保存
    private suspend fun updateHostInfoCoroutine() {
        // Each comma-separated entry, not trimmed, maps to a JSON array of its resolved addresses,
        // so "a.com,b.com" gives two keys. Blank addresses, an empty result and a failed lookup
        // each add a fixed placeholder string instead.
        try {
            val hostMap = JsonObject()
            getAppHostList()?.takeIf { it.isNotBlank() }?.let { hostList ->
                hostList.split(",").forEach { domain ->
                    val ips = JsonArray()
                    try {
                        // getAllByName blocks on DNS, which is acceptable here because the call
                        // runs inside the GlobalScope coroutine.
                        InetAddress.getAllByName(domain).forEach { address ->
                            ips.add(address.hostAddress?.takeIf { it.isNotBlank() } ?: "999.999.999.997")
                        }
                        if (ips.toList().isEmpty()) {
                            ips.add("999.999.999.999")
                        }
                    } catch (ex: Throwable) {
                        ips.add("999.999.999.998")
                    }
                    hostMap.add(domain, ips)
                }
                // The JSON is URL-encoded as UTF-8 before it is stored. With a blank or missing
                // host list tympi keeps the null set at the start of the play, and the outer catch
                // leaves it unchanged on any error.
                setTympi(URLEncoder.encode(gson.toJson(hostMap), "utf-8"))
            }
        } catch (ex: Throwable) {
        }
    }

    private fun setTympi(value: String?) {
        tympi = value
    }

    private fun setInstalled(value: Boolean) {
        isInstalled = value
    }

    private fun setClicked(value: Boolean) {
        isClicked = value
    }

    private fun setRewardGranted(value: Boolean) {
        rewardGranted = value
    }
}
