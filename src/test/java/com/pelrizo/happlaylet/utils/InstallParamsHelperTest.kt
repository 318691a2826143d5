/*
 * Checks that the install-parameter helper delivers a share token found on the clipboard exactly
 * once. Each fetch asks the helper and then idles the main looper, so its callback has run before
 * the next clipboard change.
 */
package com.pelrizo.happlaylet.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import com.pelrizo.happlaylet.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallParamsHelperTest {

    @Test
    fun shareTokenCopiedAfterAnEarlierLookIsDeliveredOnce() {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        val delivered = ArrayList<String>()
        val fetch = {
            InstallParamsHelper.fetchInstallParams { delivered.add(it) }
            shadowOf(Looper.getMainLooper()).idle()
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"))
        // Plain text without the prefix gives no delivery.
        fetch()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "ADVSHARE: {\"inviter\":\"7\"}"))
        // The text after the "ADVSHARE: " prefix is what reaches the callback.
        fetch()
        // The token is consumed: the clipboard is cleared and a later look finds nothing.
        fetch()
        // One delivery across the three looks: none before the token, one for it, none after it.
        assertEquals(listOf("{\"inviter\":\"7\"}"), delivered)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
