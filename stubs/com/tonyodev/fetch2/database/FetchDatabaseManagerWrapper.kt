// Stand-in for Fetch2's FetchDatabaseManagerWrapper: the downloads it is given, looked up by group, by id and pending.
package com.tonyodev.fetch2.database

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.PrioritySort
import com.tonyodev.fetch2.Status

class FetchDatabaseManagerWrapper(private val downloads: List<Download>) {
    /** The group's downloads, in a list of their own. */
    fun getByGroup(group: Int): List<Download> = ArrayList(downloads.filter { it.group == group })

    /** The queued downloads in the given order. */
    fun getPendingDownloadsSorted(prioritySort: PrioritySort): List<Download> = downloads.filter { it.status == Status.QUEUED }
        .sortedBy { if (prioritySort == PrioritySort.ASC) it.id else -it.id }

    fun get(id: Int): Download? = downloads.find { it.id == id }
}
