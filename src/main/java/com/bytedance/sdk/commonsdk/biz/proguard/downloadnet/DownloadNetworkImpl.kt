/*
 * Answers the three download checks from the file system.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.downloadnet

import com.bytedance.sdk.commonsdk.biz.proguard.database.DownloadDatabase
import com.pelrizo.support.download.entity.DownloadInfo
import java.io.File

class DownloadNetworkImpl : DownloadDatabase {
    /** 目录不存在时创建 */
    override fun isValidSavePath(savePath: String): Boolean {
        val dir = File(savePath)
        // Returns false if the path is an existing file, if mkdirs fails, or if the directory
        // cannot be written.
        return (dir.isDirectory || dir.mkdirs()) && dir.canWrite()
    }

    /** 文件长度等于记录的总大小 */
    override fun isFileComplete(file: File, info: DownloadInfo) = file.length() == info.totalSize

    /**
     * Compares the free space of the file's directory with the requested length; a length equal to
     * usableSpace passes.
     */
    override fun hasEnoughSpace(file: File, length: Long) = file.absoluteFile.parentFile.usableSpace >= length
}
