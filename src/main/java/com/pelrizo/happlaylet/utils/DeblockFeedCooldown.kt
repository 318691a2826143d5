/*
 * Tracks when a feed was last shown and says whether a cooldown is still running. The cooldown
 * length comes from GameConfigReader and defaults to 120 seconds. Callers check isInCooldown
 * before showing and call recordFeedShow after.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader

object DeblockFeedCooldown {

    private var lastShowTime: Long = 0L

    private fun getCooldownSeconds(): Long = try {
        // A missing, blank or non-numeric value falls back to 120 seconds.
        GameConfigReader.getString("deblock_feed_show_cooldown")?.takeIf { it.isNotBlank() }?.toLong() ?: 120L
    } catch (e: Throwable) {
        120L
    }

    fun isInCooldown(): Boolean {
        // Before the first recordFeedShow the stamp is 0, so there is never a cooldown yet.
        if (lastShowTime <= 0L) return false
        return System.currentTimeMillis() - lastShowTime < getCooldownSeconds() * 1000
    }

    fun recordFeedShow() {
        lastShowTime = System.currentTimeMillis()
    }
}
