package com.bytedance.sdk.commonsdk.biz.proguard.loader

import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdWaterfall
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.pelrizo.support.ad.base.AdManager
import java.util.concurrent.Executors

/**
 * The work behind AdManager.load: each key's configured ads become requests through the resolvers, off the main
 * thread (the resolvers may block); the listener hears on the main thread. Keys without ads are left out; no ads
 * for any key is empty; no ad config yet is a failure.
 */
object AdLoadDispatcher {
    /**
     * There is a single worker thread, so loads run one at a time in the order they were asked
     * for.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(ids: Array<String>, policy: LoadPolicy, listener: AdLoadListener) {
        executor.execute {
            val outcome = runCatching {
                // A missing config throws here, and runCatching turns it into onLoadFailed.
                val detail = AdManager.configManager.adConfig?.config ?: throw IllegalStateException("ad config not loaded")
                val waterfall = AdWaterfall()
                // Keys absent from the config, or with a null list, are dropped instead of failing
                // the load.
                ids.mapNotNull { id -> detail.ads?.get(id)?.list?.let { waterfall.buildResult(id, it, detail) } }
            }
            // Both outcomes are posted, so the listener always hears on the main thread.
            mainHandler.post {
                outcome.fold(
                    { if (it.isEmpty()) listener.onLoadEmpty() else listener.onLoadSuccessful(it) },
                    { listener.onLoadFailed(ids, it.message, it) }
                )
            }
        }
    }
}
