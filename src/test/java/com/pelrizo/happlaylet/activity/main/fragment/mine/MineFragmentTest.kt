package com.pelrizo.happlaylet.activity.main.fragment.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.refreshOnlineParamsUntil
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.web.CommonBrowserSimpleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    private lateinit var main: MainActivity

    /** The profile tab's view (the drama tab has views of the same ids). */
    private fun openTab(): View {
        // Forcing the fetch means the profile shown is the one this test put on the server, not
        // one kept from an earlier test.
        UserInfoHelper.forceRefresh = true
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // single() fails if the profile fragment is missing or appears twice, and requireView()
        // fails if its view is not yet built.
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
    }

    /**
     * Lookups are scoped to the profile tab's view, so a view with the same id in the drama tab is
     * never found instead.
     */
    private fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    /** The remote game config is read once a process: the invite test clears what it set, for the tests after it. */
    private fun forgetGameConfig() {
        // Setting the static field to null drops the config that was read earlier in this process.
        GameConfigReader::class.java.getDeclaredField("jsonConfig").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun clearRemoteSettings() {
        api.server.onlineParams.clear()
        // Clearing the server alone is not enough. The app's own params must be fetched until
        // game_config_v2 reads empty before the cache is dropped.
        refreshOnlineParamsUntil { GameConfigReader.getString("game_config_v2").isEmpty() }
        forgetGameConfig()
    }

    @Test
    fun showsTheServersProfileAndTheChangedOneAfterARefreshAndCopiesTheUid() {
        // Coupons are sent as a string. At 10,000 coupons to a yuan, 12345 gives 1.2345, which is
        // shown as 1.23 below.
        api.server.user.addProperty("red_coupons", "12345")
        val tab = openTab()
        awaitMain { tab.textOf(R.id.m_nick_name) == "游客10001" }
        assertEquals("UID：E10001", tab.textOf(R.id.m_uid))
        assertEquals("12345 ≈ 1.23元", tab.textOf(R.id.m_red_coupons))
        // With no game config flag set, the invite entry stays hidden.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.m_invite).visibility)

        api.server.user.addProperty("nick_name", "新昵称")
        // The new nickname can only show through this explicit fetch, since the tab was built with
        // the old one.
        UserInfoHelper.refreshUserInfo()
        awaitMain { tab.textOf(R.id.m_nick_name) == "新昵称" }

        tab.findViewById<View>(R.id.m_copy_uid).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("E10001", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachEntryOpensItsScreenAndInviteShowsWhenTheServerSaysSo() {
        // Drops any config kept from earlier tests, so the flag set next is the one that gets
        // read.
        forgetGameConfig()
        api.server.onlineParams[CustomApplication.ONLINE_PARAMS_GROUP] = mutableMapOf("game_config_v2" to """{"yqs2":1}""")
        // yqs2 must read 1 before the tab is built, so that the invite entry is shown.
        refreshOnlineParamsUntil { GameConfigReader.getInt("yqs2", 0) == 1 }
        val tab = openTab()

        // Keys are view ids and values are class names under the app package. Help and agreement
        // open the same browser screen and differ only in their URL.
        val entries = mapOf(
            R.id.m_play_history to "ui.playlethis.PlayletHisActivity",
            R.id.m_collect to "ui.playletcollect.PlayletCollectActivity",
            R.id.m_invite to "ui.invite.InviteActivity",
            R.id.m_help to "web.CommonBrowserSimpleActivity",
            R.id.m_agreement to "web.CommonBrowserSimpleActivity",
            R.id.m_feedback to "ui.feedback.FeedbackActivity",
            R.id.m_setting to "ui.setting.SettingActivity",
            R.id.m_withdraw to "ui.withdraw.WithdrawActivity",
        )
        val urls = mutableListOf<String?>()
        for ((id, screen) in entries) {
            tab.findViewById<View>(id).performClick()
            // nextStartedActivity takes the intent off the queue, so each click is checked on its
            // own.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals("com.pelrizo.happlaylet.$screen", intent.component!!.className)
            intent.getStringExtra(CommonBrowserSimpleActivity.EXTRA_URL)?.let(urls::add)
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        }
        // Only the browser entries carry EXTRA_URL, and mapOf keeps insertion order, so the list
        // holds help first and then agreement.
        assertEquals(listOf(AppConfig.helpUrl(), AppConfig.agreementUrl()), urls)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
