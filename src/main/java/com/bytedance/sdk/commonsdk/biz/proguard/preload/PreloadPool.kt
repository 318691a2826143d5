/*
 * Limits how many ad loads can be active at once. At most applyCount loads count as active, and a
 * load stops counting delayTime seconds after it started. Extra ads wait in a FIFO queue.
 * refillPool drops expired loads and starts queued ads in the freed slots. If ads are still
 * waiting, it schedules itself on the head ad's timer to run just after the oldest active load
 * expires.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.preload

import java.util.concurrent.LinkedBlockingDeque

class PreloadPool(private val config: PreloadStrategy) {
    private val loadedAds = mutableListOf<PreloadAd>()
    private val waitingQueue = LinkedBlockingDeque<PreloadAd>()

    private fun refillPool():Int {
        val currentTime = System.currentTimeMillis()
        // 移除已过期的广告，统计未过期的数量
        var loadedCount = 0
        val iterator = loadedAds.iterator()
        while (iterator.hasNext()) {
            val ad = iterator.next()
            // With TT the limit is 10000 ms, so a load that started 10001 ms ago is removed and
            // frees a slot.
            val expired = currentTime - ad.loadTimeMillis > (config.delayTime * 1000)
            if(expired) {
                iterator.remove()
                continue
            }
            loadedCount++
        }
        var needCount = config.applyCount - loadedCount
        if(needCount < 1) {
            return loadedCount
        }
        run {
            var i = 0
            while (i < needCount) {
                // When the queue runs out, the remaining turns of the loop do nothing, so at most
                // needCount ads are started.
                if (waitingQueue.isNotEmpty()) {
                    val ad = waitingQueue.take()
                    addAndLoad(ad)
                    loadedCount++
                }
                i++
            }
        }
        // 等待队列仍有广告时，在最早加载的广告过期后再次补充
        if(!waitingQueue.isEmpty()) {
            val earliestLoadTime = loadedAds[0].loadTimeMillis
            val timeout = earliestLoadTime + config.delayTime * 1000 - System.currentTimeMillis()
            // A non-positive timeout means the oldest load has already expired, so 1000 ms is used
            // instead. The extra 10 ms makes the refill run after the expiry.
            val safeTimeout = if (timeout > 0) timeout else 1000L
            waitingQueue.first.scheduleTimeout(safeTimeout + 10) { refillPool() }
        }
        return loadedCount
    }

    private fun addAndLoad(ad: PreloadAd) {
        loadedAds += ad
        ad.loadAd()
    }

    fun submit(ad: PreloadAd) {
        val loadedCount = refillPool()
        if(loadedCount < config.applyCount) {
            addAndLoad(ad)
            return
        }
        // 等待队列为空时，由新加入的广告负责在过期后触发补充
        if(waitingQueue.size <= 0) {
            val earliestLoadTime = loadedAds[0].loadTimeMillis
            // Example with TT: 50 loads are active and the oldest started 4000 ms ago, so the
            // timeout is 6000 ms and the refill runs after 6010 ms.
            val timeout = earliestLoadTime + config.delayTime * 1000 - System.currentTimeMillis()
            val safeTimeout = if (timeout > 0) timeout else 1000L
            ad.scheduleTimeout(safeTimeout + 10) { refillPool() }
        }
        waitingQueue.put(ad)
    }
}
