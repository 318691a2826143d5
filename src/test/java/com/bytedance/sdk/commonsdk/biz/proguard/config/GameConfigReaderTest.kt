/*
 * Checks that GameConfigReader reads values out of the game_config_v2 online param served by the
 * stub server. It falls back to the caller's default when a key is missing or its value does not
 * parse.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.refreshOnlineParamsUntil
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameConfigReaderTest {

    @Test
    fun returnsServerValuesAndDefaults() {
        // Before the server sends any params, the default comes back.
        assertEquals(50, GameConfigReader.getInt("trcbg", 50))
        api.server.onlineParams[CustomApplication.ONLINE_PARAMS_GROUP] =
            mutableMapOf("location_apply_disable" to "1", "game_config_v2" to """{"trcbg":70,"trcbgd":"x"}""")
        // location_apply_disable is a plain param outside the JSON. Here it only marks that the
        // refresh has landed.
        refreshOnlineParamsUntil { GameConfigReader.getString("location_apply_disable") == "1" }
        assertEquals(70, GameConfigReader.getInt("trcbg", 50))
        // trcbgd holds text, so getFloat gives the default.
        assertEquals(0.5f, GameConfigReader.getFloat("trcbgd", 0.5f))
        assertEquals(5, GameConfigReader.getInt("absent", 5))
        // A missing key read as a string gives an empty string.
        assertEquals("", GameConfigReader.getString("absent"))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
