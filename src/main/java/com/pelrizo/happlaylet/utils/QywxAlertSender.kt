/*
 * Sends a text alert to a webhook only when a remote on/off switch and a sampling percentage allow
 * it. sendQywxAlert asks isFeatureEnabled, then serialises the message with Gson and hands a POST
 * task to AsyncExecutor. Exceptions in either step are caught and dropped, so callers never see
 * one.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.bytedance.sdk.commonsdk.biz.proguard.model.QwxModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.QwxMsgModel
import com.google.gson.Gson
import kotlin.random.Random

object QywxAlertSender {

    /**
     * 开关控制
     * onlineKey 配置参数 分割解析 开关和概率 如 "1,50"
     * threshold 如果没有匹配到线上配置，使用此值
     */
    fun isFeatureEnabled(onlineKey: String, threshold: Int): Boolean {
        try {
            // With no config value, threshold is used and the feature counts as switched on.
            var percent = threshold
            var enable = 1
            val onlineValue = GameConfigReader.getString(onlineKey)
            if (onlineValue != null && onlineValue.isNotBlank()) {
                onlineValue.split(",").apply {
                    if (isNotEmpty()) {
                        // A non-numeric part throws NumberFormatException, and the catch turns
                        // that into false.
                        enable = get(0).toInt()
                    }
                    if (size >= 2) {
                        percent = get(1).toInt()
                    }
                }
            }
            if (enable == 1) {
                // nextInt(100) returns 0..99, so "1,50" passes for 50 of the 100 values. A percent
                // of 100 or more always passes, and 0 or less never does.
                return percent > Random.nextInt(100)
            }
        } catch (e: Throwable) {
        }
        return false
    }

    fun sendQywxAlert(msg: String) {
        try {
            if (isFeatureEnabled("qywx_config_vfs_login", 50)) {
                val msgModel = QwxMsgModel(msg)
                val qyModel = QwxModel("text", msgModel)
                val json = Gson().toJson(qyModel)
                AsyncExecutor.submitTask(
                    JsonPostTask(
                        "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY", json
                    )
                )
            }
        } catch (e: Throwable) {
        }
    }
}
