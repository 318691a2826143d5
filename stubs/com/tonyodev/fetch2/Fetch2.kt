// Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which Maven Central does not serve: only the
// members that the tree's copies of its group parts (download3, download4) name.
package com.tonyodev.fetch2

/** A download of a group, with its state. */
data class Download(val id: Int, val group: Int, val status: Status)

/**
 * Fetch2's Status also has NONE, which this stub lacks.
 */
enum class Status { QUEUED, ADDED, PAUSED, DOWNLOADING, COMPLETED, CANCELLED, FAILED, DELETED, REMOVED }

/** The order of the pending downloads, by id. */
enum class PrioritySort { ASC, DESC }

/** A group of downloads. */
interface FetchGroup

/** Told when a group's downloads change. */
interface FetchGroupObserver {
    fun onChanged(downloads: List<Download>, reason: com.tonyodev.fetch2core.Reason)
    fun onChanged(downloads: List<Download>, download: Download, reason: com.tonyodev.fetch2core.Reason)
}
