/*
 * Reads the token once per call: "ADVSHARE: ab1 " yields "ab1", and a token without the prefix is
 * passed whole, trimmed.
 */
package com.pelrizo.support.shareinstall

import com.bytedance.sdk.commonsdk.biz.proguard.clipboard.ClipboardTask

/**
 * 分享安装参数：分享口令（"ADVSHARE:" 后的内容）由分享页放在剪切板，安装后首次读取
 */
object ShareInstallManager {
    private const val TOKEN_PREFIX = "ADVSHARE:"

    /** 找到分享口令时回调其参数；没有口令时不回调 */
    fun registerCallback(callback: (String) -> Unit) {
        val token = ClipboardTask.findShareToken() ?: return
        callback(token.substringAfter(TOKEN_PREFIX).trim())
    }
}
