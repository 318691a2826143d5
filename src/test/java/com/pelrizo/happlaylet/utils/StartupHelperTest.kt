package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.commonsdk.biz.proguard.config.TriggerConfig
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.BackgroundMonitor
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.google.gson.JsonArray
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.playVideosOut
import com.pelrizo.support.ad.base.AdManager
import com.photovideo.masterskillpro.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.system.measureTimeMillis

@RunWith(RobolectricTestRunner::class)
class StartupHelperTest {

    /**
     * Advances the paused main looper's clock by whole seconds and runs everything that falls due
     * within them.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits, the clock running a second a turn, for what the start-up chain does once its ads have loaded and after. */
    private fun awaitChain(done: () -> Boolean) = awaitMain { idle(1); done() }

    /**
     * Counts interstitial exposure events over the server's whole log, which outlives a test. The
     * counts below are absolute, so they hold only while no earlier test of this class has shown
     * an interstitial.
     */
    private fun interstitialShows() = api.server.events.count { it.second.contains("插屏") && it.second.contains("曝光") }

    @Test
    fun launchShowsTheSplashThatWaitsForItsAdOrClosesOnItsTimerAndRunsTheStartUpChainToItsEnd() {
        // This is set before launch so that the chain's last step stores this value.
        api.server.supervisorConfig = "sv-1"
        launchMain()

        // The splash ad loads into the screen, which then waits for the ad, not its timer, to end it. (Frames wait for
        // the clock, which runs as the load takes, so that the progress bar's animation does not run the time away.)
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        val adView = splash.findViewById<ViewGroup>(R.id.ad_view)
        // The clock moves in 10 ms steps while the ad loads, so the splash's own timer cannot run
        // out first.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); adView.childCount > 0 }
        // A second later the screen is finishing, and the ad closed it, not the timer that closes
        // the keyless splash below.
        idle(1)
        assertTrue(splash.isFinishing)

        // Without a splash key there is no ad, and the timer closes the screen.
        api.server.adConfig.getAsJsonObject("dt").add("ss", JsonArray())
        var fetched = false
        // The next splash reads the fetched config, so the empty splash list must be in place
        // before that screen is built.
        AdManager.configManager.fetchAdConfig { fetched = it }
        // (The tasks tab's pulsing icon asks for a frame, which holds the answer until the clock runs.)
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); fetched }
        val empty = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        // The timer ends between three and four seconds: the screen is still open at three and
        // finishing at four.
        idle(3)
        assertFalse(empty.isFinishing)
        idle(1)
        assertTrue(empty.isFinishing)

        // The chain's last step keeps the server's supervisor config.
        awaitChain { runBlocking { CommonNewPrefManager.observeSupervisorConfig().first() } == "sv-1" }
        // The reward caches filled from the server's reward keys.
        assertTrue(RewardAdManager.rewardClientWrapper.isNotEmpty())
    }

    @Test
    fun aReturnFromTheBackgroundShowsTheSplashAgain() {
        val main = launchMain()
        // Earlier tests' activities never stopped and their first start is long gone: the count starts from this one.
        BackgroundMonitor::class.java.getDeclaredField("appCount").apply { isAccessible = true }.setInt(null, 1)
        // Cleared so that the coming start is not taken for the app's first one.
        BackgroundMonitor::class.java.getDeclaredField("first").apply { isAccessible = true }.setBoolean(null, false)
        main.pause().stop()
        // A stop alone starts nothing.
        assertEquals(null, shadowOf(main.get()).nextStartedActivity)
        main.start()
        assertEquals(SplashAdActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        // The return also sends an app/force request to the server.
        awaitMain { api.server.received.any { it.first == "app/force" } }
    }

    @Test
    fun interstitialPlacementsShowAsTheirSwitchAndIntervalSay() {
        // The server's events outlive a test: this launch's interstitial is the next one loaded.
        val loaded = api.server.events.count { it.second.contains("插屏返回成功") }
        val main = launchMain().get()
        awaitChain { api.server.events.count { it.second.contains("插屏返回成功") } > loaded }

        // Placement 3's switch is off by default.
        InterstitialAdHelper.showAtPlacement3(main)
        // Placement 5 shows on every fourth call.
        repeat(3) { InterstitialAdHelper.showAtPlacement5(main) }
        idle(1)
        // Three calls at placement 5 and a second of clock show nothing.
        assertEquals(0, interstitialShows())
        InterstitialAdHelper.showAtPlacement5(main)
        awaitMain { interstitialShows() == 1 }
        playVideosOut()

        // The pending placement shows once after it is set, and not again until set anew.
        awaitMain { api.server.events.count { it.second.contains("插屏返回成功") } >= loaded + 2 }
        // Nothing is pending yet, so this call shows nothing.
        InterstitialAdHelper.showPendingInterstitial(main)
        InterstitialAdHelper.setPendingShow(true)
        InterstitialAdHelper.showPendingInterstitial(main)
        awaitMain { interstitialShows() == 2 }
        // The show cleared the pending flag, so this call must not show a third.
        InterstitialAdHelper.showPendingInterstitial(main)
        idle(1)
        assertEquals(2, interstitialShows())

        // A placement or a control ad with a delay shows once it has passed; the caller goes on at once.
        playVideosOut()
        // The delayed placement needs a loaded ad. The second show used one, so this waits for the
        // next.
        awaitMain { api.server.events.count { it.second.contains("插屏返回成功") } >= loaded + 3 }
        val delayed = TriggerConfig(true, 100, 3.0, 0)
        val slot = FrameLayout(main)
        val took = measureTimeMillis {
            // showWithConfig is private and is reached by reflection.
            InterstitialAdHelper::class.java.getDeclaredMethod("showWithConfig", Activity::class.java, Int::class.java, TriggerConfig::class.java)
                .apply { isAccessible = true }.invoke(InterstitialAdHelper, main, 0, delayed)
            RewardVideoAd2.renderControlAd(delayed, slot)
        }
        // Both calls must return at once. 2000 ms is the bound on how long the thread may be held.
        assertTrue("held the thread $took ms", took < 2000)
        // The control ad waits for its delay before it renders into the slot.
        assertEquals(0, slot.childCount)
        // Four seconds of clock pass the delay set in delayed, and both the interstitial and the
        // control ad appear.
        idle(4)
        awaitMain { interstitialShows() == 3 }
        assertEquals(1, slot.childCount)
    }

    companion object {
        /**
         * A class rule gives every test in the class one stub server, so its settings and logs
         * carry over from test to test.
         */
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
