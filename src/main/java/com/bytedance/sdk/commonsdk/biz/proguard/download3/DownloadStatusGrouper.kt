/*
 * Keeps a download list split into per-status lists and relays changes to group observers. Callers
 * pass the full list to update. update first repartitions it, then, except for block updates,
 * posts a task on mainHandler that notifies each listener under the set's lock.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download3

import com.bytedance.sdk.commonsdk.biz.proguard.codec.mainHandler
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchGroupObserver
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.FetchGroup

class DownloadStatusGrouper(
    id: Int,
    namespace: String
): FetchGroup {
    /**
     * Read only inside synchronized(listeners) in the posted task; as a set it holds each observer
     * once.
     */
    private val listeners = mutableSetOf<FetchGroupObserver>()

    /**
     * Volatile so other threads see the latest full list; the per-status lists below are plain
     * vars and may lag behind it mid-partition.
     */
    @Volatile
    var allDownloads: List<Download> = emptyList()
        private set
    var queuedDownloads: List<Download> = emptyList()
    var addedDownloads: List<Download> = emptyList()
    var pausedDownloads: List<Download> = emptyList()
    var activeDownloads: List<Download> = emptyList()
    var completedDownloads: List<Download> = emptyList()
    var cancelledDownloads: List<Download> = emptyList()
    var failedDownloads: List<Download> = emptyList()
    var deletedDownloads: List<Download> = emptyList()
    var removedDownloads: List<Download> = emptyList()

    /**
     * Replaces each list with a freshly filtered copy, e.g. [A QUEUED, B PAUSED, C QUEUED] gives
     * queued [A, C] and paused [B]; any other status appears only in allDownloads.
     */
    fun partitionByStatus(downloads: List<Download>) {
        allDownloads = downloads
        queuedDownloads = downloads.filter { it.status == Status.QUEUED }
        addedDownloads = downloads.filter { it.status == Status.ADDED }
        pausedDownloads = downloads.filter { it.status == Status.PAUSED }
        activeDownloads = downloads.filter { it.status == Status.DOWNLOADING }
        completedDownloads = downloads.filter { it.status == Status.COMPLETED }
        cancelledDownloads = downloads.filter { it.status == Status.CANCELLED }
        failedDownloads = downloads.filter { it.status == Status.FAILED }
        deletedDownloads = downloads.filter { it.status == Status.DELETED }
        removedDownloads = downloads.filter { it.status == Status.REMOVED }
    }

    fun update(
        downloads: List<Download>,
        download: Download?,
        reason: com.tonyodev.fetch2core.Reason
    ) {
        partitionByStatus(downloads)
        // Block updates only refresh the lists; no callback fires.
        if (reason == com.tonyodev.fetch2core.Reason.DOWNLOAD_BLOCK_UPDATED) {
            return
        }
        // Callbacks run later on mainHandler's thread with downloads and download as passed here.
        mainHandler.post {
            synchronized(listeners) {
                listeners.forEach { listener ->
                    listener.onChanged(downloads, reason)
                    // The per-download callback follows the list callback only when download is
                    // non-null.
                    if (download != null) {
                        listener.onChanged(
                            downloads, download, reason
                        )
                    }
                }
            }
        }
    }
}
