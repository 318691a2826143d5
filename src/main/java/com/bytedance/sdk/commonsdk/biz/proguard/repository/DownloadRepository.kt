/*
 * Gives a download manager its saved tasks, split into three lists by the action each needs, plus
 * a way to hand it an event dispatcher.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.repository

import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadListenerDispatcher
import com.pelrizo.support.download.entity.DownloadInfo

/** 下载任务的数据源：加载完成后给出上次要恢复、取消、暂停的任务 */
interface DownloadRepository {
    fun isLoaded(): Boolean
    fun setListener(listener: DownloadListenerDispatcher)
    fun getTasksToResume(): List<DownloadInfo>
    fun getTasksToCancel(): List<DownloadInfo>
    fun getTasksToPause(): List<DownloadInfo>
}
