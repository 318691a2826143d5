/*
 * Equality uses only url and savePath; status and totalSize stay outside equals and hashCode.
 */
package com.pelrizo.support.download.entity

import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadStatus

/** 一个下载任务：地址与保存目录决定是哪个任务，状态与总大小随下载变化 */
data class DownloadInfo(val url: String?, val savePath: String?) {
    var status = DownloadStatus.UNKNOWN
    var totalSize = 0L
}
