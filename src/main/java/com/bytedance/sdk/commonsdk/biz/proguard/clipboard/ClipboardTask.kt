/*
 * Looks through every item on the primary clip for text containing "ADVSHARE:", returns the first
 * such text and then replaces the clip with an empty plain-text one. findShareToken gets the
 * manager from the ShareInstall context and calls readClipboardTexts, which refills the shared
 * clipTexts list. Only after a match does it call clearClipboard. Because clipTexts is
 * object-level state, every read returns that same list instance, and the next read overwrites it.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.pelrizo.support.shareinstall.ShareInstall

object ClipboardTask {
    /**
     * Reused buffer: cleared and refilled on each read that reaches the clip, then returned
     * directly to the caller.
     */
    private val clipTexts = mutableListOf<String>()

    private fun getClipboardManager(): ClipboardManager? =
        try {
            // Any exception, such as a missing context or a failed cast, becomes null, which
            // findShareToken reports as not initialized.
            ShareInstall.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        } catch (e: Exception) {
            null
        }

    /**
     * 找到匹配的剪切板内容并清空剪切板
     */
    fun findShareToken(): String? {
        val manager = getClipboardManager()
        if (manager == null) {
            Log.e("shareInstall", "ClipTask has not initialized yet.")
            return null
        }

        // Only the first match is returned, and the clipboard is cleared only when some item
        // matches, so unrelated clipboard content is left in place.
        readClipboardTexts().firstOrNull { it.contains("ADVSHARE:") }?.let {
            clearClipboard()
            return it
        }
        return null
    }

    /**
     * 清空剪切板
     */
    private fun clearClipboard() {
        runCatching {
            val clipboard = ShareInstall.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // A plain-text clip with null text replaces the current clip; runCatching drops any
            // failure silently.
            val clip = ClipData.newPlainText("Label", null)
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * 读取剪切板内容
     */
    private fun readClipboardTexts(): List<String> {
        // Read afresh on every call, so a token copied since, or one consumed and cleared, shows.
        // Failures return a fresh empty list.
        val clipboard = getClipboardManager() ?: return mutableListOf()
        val primaryClip = try {
            clipboard.primaryClip
        } catch (e: Throwable) {
            null
        } ?: return mutableListOf()

        clipTexts.clear()
        primaryClip.itemCount.takeIf { it > 0 }?.let { items ->
            for (i in 0..< items) {
                val item = primaryClip.getItemAt(i) ?: continue
                // Plain text wins; HTML text is used only when the plain text is null or empty,
                // and items with neither are skipped.
                val text = item.text?.takeIf { !TextUtils.isEmpty(it) }?.toString()
                    ?: item.htmlText?.takeIf { !TextUtils.isEmpty(it) }?.toString()
                if (!TextUtils.isEmpty(text)) {
                    clipTexts.add(text.orEmpty())
                }
            }
        }
        return clipTexts
    }
}
