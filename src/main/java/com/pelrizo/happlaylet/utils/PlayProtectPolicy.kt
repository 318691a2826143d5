package com.pelrizo.happlaylet.utils

/**
 * Keeps interstitials off the screen while a reward video plays.
 */
object PlayProtectPolicy {
    fun canShowInterstitial(): Boolean = !RewardPlayFlag.isActive()
}
