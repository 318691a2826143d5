/*
 * Stores ad download details in AdMaterialStore on a background pool, keyed by app bundle.
 * cacheAsync hands a provider to the pool, where cacheProviderAd drops it when the flag is off or
 * the app is installed. Otherwise it inserts the model only if its form and source ranks are both
 * no worse than the stored record's. setSavePath later fills a blank save path on the stored
 * record, also on the pool.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.provider

import androidx.annotation.WorkerThread
import com.bytedance.sdk.commonsdk.biz.proguard.material.AdMaterialStore
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.pelrizo.support.ad.base.AdManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AdCacheManager {

    /**
     * Lower rank means higher priority, so reward is 1 and banner is 5; splash, any other code and
     * null all get 6, e.g. code "6" gives 1 and code "2" gives 6.
     */
    private fun getFormRank(type: String?): Int {
        if (type == AdFormType.REWARD.code) {
            return 1
        }
        if (type == AdFormType.INTERSTITIAL.code) {
            return 2
        }
        if (type == AdFormType.FULL.code) {
            return 3
        }
        if (type == AdFormType.INFO.code) {
            return 4
        }
        return if (type == AdFormType.BANNER.code) 5 else 6
    }

    /**
     * Sources follow the same scheme: tt 1, gt 2, ks 3, and bd, unknown or null 4.
     */
    private fun getSourceRank(type: String?): Int {
        if (type == AdSourceType.PANGlE.code) {
            return 1
        }
        if (type == AdSourceType.GDT.code) {
            return 2
        }
        return if (type == AdSourceType.KS.code) 3 else 4
    }

    /**
     * Both ranks must be at or below the existing ones; e.g. a reward ad from ks (1,3) against an
     * interstitial from tt (2,1) fails on source and is not stored, while a null existing ranks
     * (6,4) and lets any candidate pass.
     */
    private fun isPriorityAtLeast(candidate: AdInfoModel?, existing: AdInfoModel?): Boolean {
        return getFormRank(candidate?.adFormType) <= getFormRank(existing?.adFormType) && getSourceRank(
            candidate?.adSourceType
        ) <= getSourceRank(
            existing?.adSourceType
        )
    }

    /**
     * Created on first use; because the LinkedBlockingQueue has no bound, tasks wait behind the 3
     * core threads rather than growing the pool toward 6.
     */
    private val executor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(3,6,20, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    private fun cacheProviderAd(provider: AdProvider) {
        val model = provider.getAdInfoModel() ?: return
        if (!FeatureFlag.isEnabled()) return
        // 已安装则不缓存
        if (isAppInstalled(model.adBundle)) return
        val existingModels: AdInfoModel? = AdMaterialStore.queryByBundle(model.adBundle)

        // 无已有记录时比较结果恒为 true
        if (isPriorityAtLeast(model, existingModels)) {
            AdMaterialStore.insert(model)
        }
    }

    /**
     * Only a null or blank path is filled, so the first recorded path is kept; nothing happens
     * when no record exists for the bundle.
     */
    private fun updateSavePath(adBundle: String, savePath: String?) {
        val existing = AdMaterialStore.queryByBundle(adBundle)
        if (existing != null && (existing.savePath.isNullOrBlank())) {
            existing.savePath = savePath
            AdMaterialStore.update(existing)
        }
    }

    fun cacheAsync(provider: AdProvider) {
        executor.execute {
            cacheProviderAd(provider)
        }
    }

    /**
     * A package counts as installed when the package manager returns a launch intent for it; a
     * null name counts as not installed.
     */
    @WorkerThread
    fun isAppInstalled(packageName: String?): Boolean {
        if (packageName == null) return false
        val packageManager = AdManager.config.application.packageManager
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    fun setSavePath(adBundle: String, savePath: String?) {
        if (adBundle.isBlank()) return
        // Any exception thrown by execute is dropped here, so callers never see a failure.
        runCatching {
            executor.execute {
                updateSavePath(adBundle, savePath)
            }
        }
    }
}
