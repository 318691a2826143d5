/*
 * Serves as the single entry point for the ad module. init() stores the AdConfig and refreshes the
 * config manager, load() forwards ad ids, a load policy and a listener to AdLoadDispatcher, and
 * reset() refreshes again with the stored config. The helper objects are created lazily on first
 * access, without locking, and the rest of the module shares them through internal properties.
 */
package com.pelrizo.support.ad.base

import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.AdConfigManager
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.AdSettings
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.AdTypeChecker
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FuseLimiter
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdWaterfall
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.bytedance.sdk.commonsdk.biz.proguard.loader.AdLoadDispatcher
import com.bytedance.sdk.commonsdk.biz.proguard.loader.LoadPolicy

object AdManager {
    /**
     * Reading this before init() throws UninitializedPropertyAccessException.
     */
    lateinit var config: AdConfig
    var isInitialized = false
    internal val enabledCheck: () -> Boolean = { false }

    internal val filterManager by lazy(mode = LazyThreadSafetyMode.NONE) { FilterManager() }
    internal val adSettings by lazy(mode = LazyThreadSafetyMode.NONE) { AdSettings() }
    internal val fuseLimiter by lazy(mode = LazyThreadSafetyMode.NONE) { FuseLimiter() }
    internal val configManager by lazy(mode = LazyThreadSafetyMode.NONE) { AdConfigManager() }

    internal val typeChecker by lazy(mode = LazyThreadSafetyMode.NONE) { AdTypeChecker() }
    private val waterfall by lazy(mode = LazyThreadSafetyMode.NONE) { AdWaterfall() }

    internal val resolvers = mutableListOf<AdProvider>()

    /**
     * Null whenever the config manager has no current value at either step of the chain.
     */
    internal val dt
        get() = configManager.adConfig?.config?.dt

    /**
     * Null when the local config or its inner config is absent.
     */
    internal val appInfo
        get() = configManager.localConfig?.config?.appInfo

    fun init(config: AdConfig) {
        // Config is stored before configManager.refresh() runs, so that call can already read it.
        this.config = config

        configManager.refresh()
    }

    fun load(
        ids: Array<String>,
        observer: AdLoadListener,
        strategy: LoadPolicy = LoadPolicy.DEFAULT
    ) {
        AdLoadDispatcher.load(ids, strategy, observer)
    }

    /**
     * Keeps the current config and only refreshes the config manager.
     */
    fun reset() {
        configManager.refresh()
    }

    internal fun addResolver(resolver: AdProvider) {
        // New resolvers go to the front and equal ones are skipped, so adding A, then B, then A
        // again leaves [B, A].
        if (!resolvers.contains(resolver)) resolvers.add(0, resolver)
    }
}
