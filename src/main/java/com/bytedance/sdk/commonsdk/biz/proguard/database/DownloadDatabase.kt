/*
 * Three yes-or-no checks on a download's save directory, finished file and free space, with no
 * state of their own.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.database

import com.pelrizo.support.download.entity.DownloadInfo
import java.io.File

/** 下载文件检查：保存目录、文件完整性、剩余空间 */
interface DownloadDatabase {
    fun isValidSavePath(savePath: String): Boolean
    fun isFileComplete(file: File, info: DownloadInfo): Boolean
    fun hasEnoughSpace(file: File, length: Long): Boolean
}
