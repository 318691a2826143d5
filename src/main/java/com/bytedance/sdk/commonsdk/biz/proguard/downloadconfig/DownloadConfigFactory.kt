/*
 * An in-memory repository that reports itself loaded at once and has no tasks to resume, cancel or
 * pause.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.downloadconfig

import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadListenerDispatcher
import com.bytedance.sdk.commonsdk.biz.proguard.repository.DownloadRepository
import com.pelrizo.support.download.entity.DownloadInfo

/** 默认数据源：只在内存中，随即加载完成，新进程没有要恢复的任务 */
object DownloadConfigFactory : DownloadRepository {
    /**
     * getInstance returns the object itself, so Java callers get the same singleton.
     */
    @JvmStatic
    fun getInstance(): DownloadRepository = this

    override fun isLoaded() = true
    /**
     * The dispatcher is ignored, because this repository has no state changes to report.
     */
    override fun setListener(listener: DownloadListenerDispatcher) {}
    override fun getTasksToResume() = emptyList<DownloadInfo>()
    override fun getTasksToCancel() = emptyList<DownloadInfo>()
    override fun getTasksToPause() = emptyList<DownloadInfo>()
}
