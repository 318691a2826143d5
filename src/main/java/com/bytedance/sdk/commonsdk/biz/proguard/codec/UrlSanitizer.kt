/*
 * Strips #, %, &, +, = and ? and all whitespace from a string, then trims it; empty input is
 * returned unchanged.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.codec

import java.util.regex.Pattern

/**
 * Url特殊字符处理的过滤器
 */
object UrlSanitizer {
    // 定义需要移除的字符
    private val DANGER_CHAR_REG = Pattern.compile("[#%&+=?\\s]")

    /**
     * 清理URL特殊字符
     */
    fun sanitize(str: String): String {
        if (str.isEmpty()) return str
        // 替换所有特殊字符为空字符串
        return DANGER_CHAR_REG.matcher(str).replaceAll("").trim()
    }
}
