/*
 * Checks the user-info helper's cache, its forced refresh, its listeners and its behaviour when
 * the server is gone. fetch() waits on the main looper for the model handed to the callback and
 * returns it. forceRefresh is shared state, so the test sets it to true before each fetch that
 * must go to the server.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoHelperTest {

    private fun fetch(): UserInfoModel {
        var got: UserInfoModel? = null
        UserInfoHelper.fetchUserInfo { got = it }
        awaitMain { got != null }
        return got!!
    }

    @Test
    fun servesCacheInsideWindowAndServerWhenForcedKeepsCacheOnFailureAndTellsListeners() {
        UserInfoHelper.forceRefresh = true
        assertEquals("游客10001", fetch().nickName)
        assertEquals("10001", UserInfoHelper.cachedUid)
        // Number of user/info requests so far; a fetch served from the cache must leave it
        // unchanged.
        val asked = api.server.received.count { it.first == "user/info" }

        api.server.user.addProperty("nick_name", "新昵称")
        // The server's new nickname is not seen: the cached model answers, and no request is sent.
        assertEquals("游客10001", fetch().nickName)
        assertEquals(asked, api.server.received.count { it.first == "user/info" })

        val told = mutableListOf<String?>()
        val listener = UpdateCheckCallback { told.add(it.nickName) }
        UserInfoHelper.addUpdateListener(listener)
        // refreshUserInfo goes to the server and hands the new model to every listener added,
        // which here records "新昵称".
        UserInfoHelper.refreshUserInfo()
        awaitMain { told.contains("新昵称") }
        assertEquals("新昵称", UserInfoHelper.cachedUserInfo.nickName)
        // Removed so this listener does not hear the failing refresh below.
        UserInfoHelper.removeUpdateListener(listener)

        // With the server down, the forced fetch fails, the cached nickname is still returned, and
        // the flag is left set after the failure.
        api.server.shutdown()
        UserInfoHelper.forceRefresh = true
        assertEquals("新昵称", fetch().nickName)
        assertTrue(UserInfoHelper.forceRefresh)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
