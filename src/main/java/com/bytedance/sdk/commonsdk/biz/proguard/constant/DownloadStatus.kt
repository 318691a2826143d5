/*
 * Ten task states; the order of declaration fixes each constant's ordinal.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.constant

/** 下载任务状态；SILENT 是终止事件交给调度器前的静默状态 */
enum class DownloadStatus {
    UNKNOWN, WAITING, BEFORE, RUNNING, AFTER, PAUSED, COMPLETED, CANCELED, FAILED, SILENT
}
