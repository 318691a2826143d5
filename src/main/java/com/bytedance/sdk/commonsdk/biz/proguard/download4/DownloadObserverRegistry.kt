package com.bytedance.sdk.commonsdk.biz.proguard.download4

import com.bytedance.sdk.commonsdk.biz.proguard.download3.DownloadStatusGrouper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchGroup
import com.tonyodev.fetch2core.Reason
import java.lang.ref.WeakReference

/**
 * Manages the WeakReference map of [DownloadStatusGrouper] instances.
 *
 * All map access is guarded by a single lock.
 */
internal class DownloadObserverRegistry(
    private val namespace: String,
    private val downloadProvider: DownloadDatabaseAccessor
) {
    private val lock = Any()
    /**
     * Weak values let observers be collected once callers drop them; cleared entries stay until
     * removed or overwritten.
     */
    private val observerRefs = mutableMapOf<Int, WeakReference<DownloadStatusGrouper>>()

    fun removeClearedObservers() {
        synchronized(lock) {
            observerRefs.entries.removeAll { it.value.get() == null }
        }
    }

    fun clearObservers() = synchronized(lock) {
        observerRefs.clear()
    }

    /**
     * Returns the existing observer if it is still reachable, otherwise creates
     * a new one, populates it with the current group snapshot, and registers it.
     */
    fun getOrCreateObserver(
        groupId: Int,
        reason: Reason
    ): DownloadStatusGrouper = synchronized(lock) {
        // A present but cleared reference counts as absent and is replaced below.
        val existing = observerRefs[groupId]?.get()
        if (existing != null) return existing
        val created = DownloadStatusGrouper(groupId, namespace)
        // The new observer gets the full group snapshot, with no triggering download, before it is
        // registered.
        created.update(
            downloadProvider.getDownloadList(groupId),
            null,
            reason
        )
        observerRefs[groupId] = WeakReference(created)
        created
    }

    /**
     * Returns the observer for the group after updating it with [download].
     */
    fun updateAndGetObserver(
        groupId: Int,
        download: Download,
        reason: Reason
    ): FetchGroup = synchronized(lock) {
        // The JVM monitor is reentrant, so this nested lock is fine; a newly created observer is
        // updated twice.
        val observer = getOrCreateObserver(groupId, reason)
        observer.update(
            downloadProvider.replaceDownload(groupId, download),
            download,
            reason
        )
        observer
    }

    /**
     * Never creates an observer; does nothing if none is registered or it was collected.
     */
    fun notifyObserver(groupId: Int, download: Download, reason: Reason) {
        synchronized(lock) {
            observerRefs[groupId]
                ?.get()
                ?.update(downloadProvider.replaceDownload(groupId, download), download, reason)
        }
    }
}
