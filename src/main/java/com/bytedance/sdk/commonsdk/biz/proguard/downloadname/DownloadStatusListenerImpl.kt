/*
 * Names download files by the hex MD5 of their url.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.downloadname

import android.webkit.MimeTypeMap
import com.bytedance.sdk.commonsdk.biz.proguard.naming.FileNameGenerator
import okio.ByteString

/** 默认文件名：地址的 md5，保留地址里的扩展名 */
class DownloadStatusListenerImpl : FileNameGenerator {
    override fun generate(url: String): String {
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
        // For example, a url ending in "a.apk" gives 32 hex characters plus ".apk"; a url with no
        // extension gives the hash alone.
        return ByteString.encodeUtf8(url).md5().hex() + if (ext.isNullOrEmpty()) "" else ".$ext"
    }
}
