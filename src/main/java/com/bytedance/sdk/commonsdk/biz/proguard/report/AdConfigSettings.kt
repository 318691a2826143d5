/*
 * Holds the current reward-loading config in one reference, and each property reads its field from
 * that reference on every access. Until setConfig gets a non-null config, values are
 * RewardLoadConfig's defaults. Because each getter reads the reference anew, two getters read one
 * after another can come from different configs if setConfig runs between them.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report

/**
 * The settings the reward, bidding and interstitial caches read: the defaults of RewardLoadConfig until
 * AdpManager hands on a remote config.
 */
object AdConfigSettings {
    /**
     * Volatile so a config set on one thread is seen by readers on other threads without locking.
     * setConfig swaps the whole reference.
     */
    @Volatile
    private var config = RewardLoadConfig()

    /**
     * A null is ignored, so a missing remote config cannot wipe one that is already set.
     */
    fun setConfig(config: RewardLoadConfig?) {
        if (config != null) this.config = config
    }

    /**
     * This is a getter with no stored value, so a replaced config takes effect at the next read.
     */
    val baseCacheNum get() = config.baseCacheNum
    val adKeyConcurrent get() = config.adKeyConcurrent
    val limitConcurrent get() = config.limitConcurrent
    val rewardCacheTimeOut get() = config.rewardCacheTimeOut
    val checkCacheTime get() = config.checkCacheTime
    val topInsuredTime get() = config.topInsuredTime
    val bidConcurrentCount get() = config.bidConcurrentCount
    val bidTTCC get() = config.bidTTCC
    val bidGTCC get() = config.bidGTCC
    val bidKSCC get() = config.bidKSCC
    val bidBDCC get() = config.bidBDCC
    val bidTTServeCount get() = config.bidTTServeCount
    val bidGTServeCount get() = config.bidGTServeCount
    val bidKSServeCount get() = config.bidKSServeCount
    val bidBDServeCount get() = config.bidBDServeCount
    val bidTTServeReportPP get() = config.bidTTServeReportPP
    val bidGTServeReportPP get() = config.bidGTServeReportPP
    val bidKSServeReportPP get() = config.bidKSServeReportPP
    val bidBDServeReportPP get() = config.bidBDServeReportPP
    val bidInfoADN get() = config.bidInfoADN
    val bidInfoConcurrentCount get() = config.bidInfoConcurrentCount
    val bidInfoBDCC get() = config.bidInfoBDCC
    val bidInfoBDServeCount get() = config.bidInfoBDServeCount
    val sameValueSupportAdn get() = config.sameValueSupportAdn
    val sameValueBaseCacheNum get() = config.sameValueBaseCacheNum
    val sameValueBaseLoadType get() = config.sameValueBaseLoadType
    val sameValueTaskTime get() = config.sameValueTaskTime
    val sameValueEnableIdenticalCount get() = config.sameValueEnableIdenticalCount
    val sameCodeMaxLoadCount get() = config.sameCodeMaxLoadCount
    val sameCodePriceStandard get() = config.sameCodePriceStandard
    val loopSupportAdn get() = config.loopSupportAdn
    val loopTaskTime get() = config.loopTaskTime
    val loopBGEnable get() = config.loopBGEnable
    val enableloopIdenticalAdn get() = config.enableloopIdenticalAdn
    val enableloopIdenticalCount get() = config.enableloopIdenticalCount
    val weightSupportAdn get() = config.weightSupportAdn
    val weightCacheTime get() = config.weightCacheTime
    val revealValueBiddingSt get() = config.revealValueBiddingSt
    val revealCacheTime get() = config.revealCacheTime
    val preLoadAnchorAdn get() = config.preLoadAnchorAdn
    val loadAnchorKSEnable get() = config.loadAnchorKSEnable
    val exploreTopRandom get() = config.exploreTopRandom
    val exploreLayerRandomMin get() = config.exploreLayerRandomMin
    val exploreLayerRandomMax get() = config.exploreLayerRandomMax
    val upStreamIndex get() = config.upStreamIndex
    val downStreamIndex get() = config.downStreamIndex
    val upStreamTopSucessCount get() = config.upStreamTopSucessCount
}
