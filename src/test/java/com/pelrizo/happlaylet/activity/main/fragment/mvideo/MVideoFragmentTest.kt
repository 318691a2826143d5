/*
 * Drives the main screen's drama stream tab under Robolectric against a stub server. It checks the
 * coupon balance, reopening a drama at the episode last reached, locking and unlocking episodes by
 * an ad, the first-launch permission path and the drama task's count on the tasks tab. Robolectric
 * only records the activities an app starts, so openFromStream reads the started intent and builds
 * the detail screen from it by hand. JUnit makes a fresh instance for each test, so each test that
 * uses the lazy main gets its own launch, made after the test has changed the server's data.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.photovideo.masterskillpro.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.allowPermissions
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.tap
import com.pelrizo.happlaylet.textOf
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.StartupHelper
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.viewsWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MVideoFragmentTest {

    /**
     * Launched on first use, so server changes made at the top of a test are in place before the
     * main screen first loads.
     */
    private val main by lazy { launchMain() }

    /** Taps the stream's page of [title] and opens the detail screen it asks for. */
    private fun openFromStream(title: String): PlayletDetailActivity {
        // Lets a second of queued main-looper work run, so the stream has its pages before the tap
        // looks for the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.get().tap(title)
        // The tap only records the intent; this reads it back and checks that it targets the
        // detail screen.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(PlayletDetailActivity::class.java.name, intent.component!!.className)
        // Building from the recorded intent hands the detail screen the same extras, among them
        // the drama and the episode to open at.
        return Robolectric.buildActivity(PlayletDetailActivity::class.java, intent).setup().get()
    }

    /**
     * single() fails the test when no view, or more than one, holds the episode counter, so each
     * check reads exactly one label such as "第1集/共60集 播放中".
     */
    private fun PlayletDetailActivity.episode() = (viewsWithText(window.decorView, "集/共").single() as TextView).text.toString()

    @Test
    fun tabShowsStreamWithCouponsAndTappedDramaOpensAtItsEpisode() {
        api.server.user.addProperty("red_coupons", "25000")
        // Without this the helper may answer from its cache, and the balance view would not show
        // the 25000 set just above.
        UserInfoHelper.forceRefresh = true
        awaitMain { main.get().textOf(R.id.m_red_coupons) == "25000" }
        // the recommended stream: the most kept drama first, at episode 1
        assertTrue(viewsWithText(main.get().window.decorView, "重生之我是首富\n第1集").isNotEmpty())

        val detail = openFromStream("重生之我是首富")
        assertEquals("第1集/共60集 播放中", detail.episode())
        // Two taps on the next-episode button from episode 1 leave the drama at episode 3, which
        // the stream must show after the resume below.
        detail.tap("下一集")
        detail.tap("下一集")
        detail.finish()
        // back on the tab, the stream is at the episode reached, and opens there
        main.pause().resume()
        assertEquals("第3集/共60集 播放中", openFromStream("重生之我是首富\n第3集").episode())

        // Clicking the withdraw entry must record a start of WithdrawActivity.
        main.get().findViewById<View>(R.id.m_withdraw).performClick()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun lockedEpisodeUnlocksAfterTheAdAndNotWhenItIsClosedEarly() {
        val detail = openFromStream("重生之我是首富")
        detail.tap("下一集")
        detail.tap("下一集")
        detail.tap("下一集")
        // From episode 1, three taps reach episode 4, the first episode that is shown as locked
        // here.
        assertEquals("第4集/共60集 未解锁", detail.episode())
        // the ad starts by itself (reward dialog hidden); closed before its end, nothing opens
        ShadowDialog.getLatestDialog().window!!.decorView.let { ad -> viewsWithText(ad, "关闭").first().performClick() }
        // Ten seconds of clock pass after the early close, and the episode must still read locked,
        // so the closed ad gives nothing late either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("第4集/共60集 未解锁", detail.episode())

        detail.tap("看广告解锁")
        // Five seconds let the ad started by the unlock button run through before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("第4集/共60集 播放中", detail.episode())
        detail.tap("下一集")
        assertEquals("第5集/共60集 播放中", detail.episode())
        // One unlock lets episodes 4 and 5 play; the tap past episode 5 lands on episode 6, which
        // is locked again.
        detail.tap("下一集")
        assertEquals("第6集/共60集 未解锁", detail.episode())
    }

    @Test
    fun aFirstLaunchThatAllowsThePermissionsShowsTheStream() {
        // Clears the started flag, so MainActivity takes the first-launch path with its permission
        // request.
        StartupHelper.setInitialized(false)
        // Built directly rather than through the lazy main, so only this first-launch instance
        // runs in this test.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the stream is made before the drama SDK starts, which waits for the permission answer
        assertTrue(viewsWithText(first.window.decorView, "重生之我是首富").isEmpty())
        allowPermissions(first)
        awaitMain {
            // The condition itself moves the clock on by 100 ms each turn, which gives the SDK
            // start after the permission answer time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            viewsWithText(first.window.decorView, "重生之我是首富\n第1集").isNotEmpty()
        }
    }

    @Test
    fun episodesPlayedRaiseTheDramaTasksCountOnTheTasksTab() {
        // Setting task 3's userTimes to 0 makes the count on the tasks tab start from this test.
        val task = api.server.tasks.first { it["task_id"].asInt == 3 }
        task.addProperty("userTimes", 0)
        // Episode 1 plays on opening and the tap plays episode 2, so two episodes were played and
        // the server's count must reach 2.
        openFromStream("重生之我是首富").tap("下一集")
        awaitMain { task["userTimes"].asInt == 2 }
        // Selecting the tasks item in the bottom navigation switches the tab, which must then show
        // the count as 2 of 10.
        main.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_act
        awaitMain { viewsWithText(main.get().window.decorView, "看短剧领红包(2/10)").isNotEmpty() }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
