/*
 * Counts app launches and foreground returns per calendar day in shared preferences. When a count
 * hits one of the remotely configured values, it shows the GDT SDK's install-or-open dialog after
 * a delay. triggerInstallOpenCheck resets both counters on a new day and bumps the one named by
 * type. It then parses the config, with a built-in JSON string as fallback, and calls
 * scheduleDialog on a match. scheduleDialog posts showOpenOrInstallDialog on the main looper,
 * replacing any earlier pending post, and does nothing while dialogShown is true. The dialog's
 * return code is only logged as an ad event.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.model.GdtOpenInstallConfig
import com.google.gson.Gson
import com.qq.e.comm.managers.GDTAdSdk
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.utils.utils.TimeUtils

/**
 * 广点通续安装弹框管理器
 *
 * 根据云控配置，当用户达到指定启动次数 / 前台切换次数时，
 * 弹出广点通的安装或打开弹框。
 */
object GdtInstallOpenHelper {

    /**
     * The day stamp and both counters live in this preferences file, so they persist across
     * process restarts.
     */
    private val prefs: SharedPreferences = CustomApplication.getContext().getSharedPreferences("wzrfn_common_status", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 为 true 时不再调度弹框 */
    private var dialogShown = false

    fun setDialogShown(value: Boolean) {
        dialogShown = value
    }

    /**
     * Epoch millis written at each day reset; compared with TimeUtils.isToday to decide when the
     * counters restart.
     */
    private var openTime: Long
        get() = prefs.getLong("gdt_install_open_time", 0L)
        set(value) = prefs.edit().putLong("gdt_install_open_time", value).apply()

    private var startCount: Int
        get() = prefs.getInt("gdt_install_open_start", 0)
        set(value) = prefs.edit().putInt("gdt_install_open_start", value).apply()

    private var foregroundCount: Int
        get() = prefs.getInt("gdt_install_open_foreground", 0)
        set(value) = prefs.edit().putInt("gdt_install_open_foreground", value).apply()

    /**
     * 记录启动 / 前台次数，命中配置时调度弹框
     *
     * @param type 1: 启动次数；2: 前台唤醒次数
     */
    fun triggerInstallOpenCheck(type: Int) {
        val now = System.currentTimeMillis()

        // 1. 跨天重置：如果不是同一天，重置两个计数
        if (!TimeUtils.isToday(openTime)) {
            // Stamping the reset time means later calls on the same day keep counting instead of
            // resetting again.
            openTime = now
            startCount = 0
            foregroundCount = 0
        }

        // 2. 更新计数
        if (type == 1) startCount++
        if (type == 2) foregroundCount++

        // 3. 读取云控配置
        try {
            // A null or blank remote value falls back to the built-in config: a 2-second delay,
            // launch hits at 2, 5, 8, 11, 15 and foreground hits at 2, 6, 10, 15, 20, 25.
            val rawConfig = GameConfigReader.getString("gdt_open_install_config")
            val json = if (rawConfig.isNullOrBlank()) {
                "{'time':2,'first':[2,5,8,11,15],'second':[2,6,10,15,20,25]}"
            } else {
                rawConfig
            }
            val config = gson.fromJson(json, GdtOpenInstallConfig::class.java)

            // 4. 检查是否在命中列表中
            val isStartMatch = type == 1 && (config.first?.any { it.toInt() == startCount } == true)
            // Each type checks only its own list; with the default config the fifth launch of the
            // day matches, while a fifth foreground return does not. Parse errors or a null config
            // land in the catch below, so no dialog is scheduled.
            val isForegroundMatch = type == 2 && (config.second?.any { it.toInt() == foregroundCount } == true)

            if (isStartMatch || isForegroundMatch) {
                scheduleDialog(config.time)
            }
        } catch (_: Throwable) {
            // 配置读取失败时无弹框，静默处理
        }
    }

    /**
     * 延迟展示广点通弹框
     *
     * @param delaySeconds 延迟秒数
     */
    private fun scheduleDialog(delaySeconds: Int?) {
        // dialogShown changes only through setDialogShown; this object never sets it, so it stays
        // false until a caller sets it.
        if (dialogShown) return
        // 清除之前残留的 runnable
        mainHandler.removeCallbacksAndMessages(null)
        // A null delay shows at once, and time 2 gives 2000 ms. Because earlier posts were removed
        // first, quick successive matches leave one pending dialog, timed from the last match.
        val delayMs = (delaySeconds?.times(1000L)) ?: 0L
        mainHandler.postDelayed({
            showOpenOrInstallDialog()
        }, delayMs)
    }

    /**
     * 展示广点通安装/打开二合一弹框
     */
    private fun showOpenOrInstallDialog() {
        // Runs on the main thread from the posted runnable. Result codes 1, 2 and 0 each log one
        // event; any other code logs nothing, and the dialog callback value goes to
        // onDialogResult.
        val adManager = GDTAdSdk.getGDTAdManger()
        val result = adManager.showOpenOrInstallAppDialog { which ->
            onDialogResult(which)
        }

        if (result == 1) {
            // 1:展示出安装弹框
            AdEventLogger.logAdEvent(CustomApplication.getContext(), "ad_gdt_install_open", "广点通续安装弹框展示")
        }

        if (result == 2) {
            //2:展示出打开弹框
            AdEventLogger.logAdEvent(CustomApplication.getContext(), "ad_gdt_install_open", "广点通激活弹框展示")
        }

        if (result == 0) {
            // 0:没有可安装或者打开应用
            AdEventLogger.logAdEvent(CustomApplication.getContext(), "ad_gdt_install_open", "广点通没有可以安装或激活的应用")
        }

    }

    /**
     * 弹框结果回调
     */
    private fun onDialogResult(which: Int) {
    }
}
