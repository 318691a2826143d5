/*
 * Thin read layer over a Fetch database wrapper: group, pending-sorted and single-id lookups pass
 * straight through, and replaceDownload patches one entry of a fetched group list.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download4

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.PrioritySort
import com.tonyodev.fetch2.database.FetchDatabaseManagerWrapper

internal class DownloadDatabaseAccessor(private val fetchDatabaseManagerWrapper: FetchDatabaseManagerWrapper) {

    fun getDownloadList(groupId: Int): List<Download> =
        fetchDatabaseManagerWrapper.getByGroup(groupId)

    fun getDownloadsSorted(prioritySort: PrioritySort): List<Download> =
        fetchDatabaseManagerWrapper.getPendingDownloadsSorted(prioritySort)

    fun getDownload(downloadId: Int): Download? = fetchDatabaseManagerWrapper.get(downloadId)

    /**
     * Calls [getDownloadList] once, then replaces the entry whose id equals
     * [download].id with [download] and returns the updated list.
     */
    fun replaceDownload(groupId: Int, download: Download): List<Download> {
        // The cast requires the wrapper to return an ArrayList; another List type throws
        // ClassCastException.
        val list = getDownloadList(groupId) as ArrayList<Download>
        val index = list.indexOfFirst { it.id == download.id }
        // With no matching id, the list comes back as fetched and download is not added.
        if (index != -1) list[index] = download
        return list
    }
}
