/*
 * A stable name per address lets repeated downloads of one address map to one file.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.naming

/** 由下载地址得出文件名，同一地址每次得到同一个名字 */
interface FileNameGenerator {
    fun generate(url: String): String
}
