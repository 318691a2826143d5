package com.pelrizo.happlaylet.activity.main.fragment.act

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.dialog
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.CountDownTimerUtils
import com.pelrizo.happlaylet.utils.RewardPlayFlag
import com.pelrizo.happlaylet.utils.StartupHelper
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.widget.NormalActView
import com.pelrizo.happlaylet.widget.TtCashIconView
import com.pelrizo.happlaylet.widget.dialog.RaffleDialog
import com.pelrizo.happlaylet.widget.dialog.RewardCoinDialog
import com.pelrizo.happlaylet.widget.dialog.SignInDialog
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActFragmentTest {

    private lateinit var main: MainActivity
    /**
     * single() fails unless there is exactly one ActFragment, and requireView throws once its view
     * is gone.
     */
    private val tab get() = main.supportFragmentManager.fragments.filterIsInstance<ActFragment>().single().requireView()
    private val tasks get() = tab.findViewById<LinearLayout>(R.id.task_container)

    private fun coupons() = api.server.user["red_coupons"].asString.toInt()

    /** The server's state as a user's who signed in today for the first time: no task under way, no lottery video watched. */
    @Before
    fun newUser() {
        // The server lives for the whole class, so each test first undoes what earlier ones
        // changed.
        api.server.user.addProperty("red_coupons", "1000")
        api.server.tasks.forEach { it.addProperty("status", 1); it.addProperty("userTimes", 0) }
        api.server.signedDays = 1
        api.server.signedToday = true
        api.server.signExtraPaid = false
        api.server.lotteryWatched = 0
    }

    /** A box opened leaves its cool-down, whose end outlives the test's clock: the next test's starts anew. */
    @After
    fun endBoxCoolDown() {
        CountDownTimerUtils::class.java.getDeclaredField("endAt").apply { isAccessible = true }.setLong(null, 0L)
    }

    /**
     * Launches the app, waits for the tasks tab, behind the first, to show the server's tasks and sign-in, opens it and
     * waits for the start-up chain that sets the reward videos up and for their caches' first load.
     */
    private fun openTab() {
        // A user fetched within five minutes is served from the cache: this launch's balance is the server's.
        UserInfoHelper.forceRefresh = true
        main = launchMain().get()
        // Waits for one row per server task, in the server's order, which task() relies on.
        awaitMain { tasks.childCount == api.server.tasks.size && tab.findViewById<View>(R.id.sign_layout).visibility == View.VISIBLE }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_act
        // Each poll moves the looper 100 ms, so delayed start-up steps and the first ad load get
        // to run before any video is asked for.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); StartupHelper.isInitialized() && RewardAdManager.isCanShow() }
    }

    /**
     * Row index equals the task's index in the server's list; a missing id gives -1 and a null
     * row.
     */
    private fun task(id: Int) = tasks.getChildAt(api.server.tasks.indexOfFirst { it["task_id"].asInt == id }) as NormalActView

    private fun <T : View> shown(type: Class<out DialogFragment>, id: Int): T {
        // The fragment is found before its Dialog exists; it is waited on until created.
        awaitMain { main.dialog(type)?.dialog != null }
        return main.dialog(type)!!.requireDialog().findViewById(id)
    }

    /** The coupons a RewardCoinDialog shows; its button closes it. */
    private fun rewardShown(): String {
        val amount = shown<TextView>(RewardCoinDialog::class.java, R.id.reward_coin_amount).text.toString()
        main.dialog(RewardCoinDialog::class.java)!!.requireDialog().findViewById<View>(R.id.reward_coin_ok).performClick()
        // Lets the dismissal finish before the next dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return amount
    }

    /**
     * Runs the app, its clock keeping pace with real time, until a reward video has started and played to its end.
     * (Meanwhile frames wait for the clock, so that the tab's animations do not run it ahead; the last one asked for
     * runs as the clock moves on after.)
     */
    private fun watchRewardVideo() {
        ShadowChoreographer.setPaused(true)
        var started = false
        var last = System.currentTimeMillis()
        awaitMain(15_000) {
            val now = System.currentTimeMillis()
            // Moving the looper by exactly the real time passed keeps it level with the wall clock
            // the app times the video by, so the watch is not judged too short.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            // Latched: the wait ends on the first poll after the video has been seen playing and
            // then stopped.
            started = started || RewardPlayFlag.isActive()
            started && !RewardPlayFlag.isActive()
        }
        ShadowChoreographer.setPaused(false)
        // Unpaused, the last frame asked for runs within this 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theTabShowsTheServersTasksAndSignInDaysAndItsWithdrawEntryOpensTheWithdrawScreen() {
        openTab()
        assertEquals("看视频领红包", task(1).findViewById<TextView>(R.id.title).text.toString())
        assertEquals("开宝箱(0/6)", task(5).findViewById<TextView>(R.id.title).text.toString())
        val days = tab.findViewById<ViewGroup>(R.id.sign_day_container)
        awaitMain { days.childCount == api.server.signAwards.size }
        assertEquals("已连续签到1天", tab.findViewById<TextView>(R.id.sign_title_view).text.toString())

        tab.findViewById<View>(R.id.withdraw_view).performClick()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aClaimableTaskPaysItsCouponsAndTheBalanceShownChanges() {
        // Only task 3 is set to 2; the others keep the 1 set in newUser.
        api.server.tasks.first { it["task_id"].asInt == 3 }.addProperty("status", 2)
        openTab()
        val balance = tab.findViewById<TextView>(R.id.red_coupons_view)
        awaitMain { balance.text.startsWith("1000") }

        task(3).findViewById<View>(R.id.item_view).performClick()
        assertEquals("+800", rewardShown())
        assertEquals(1800, coupons())
        // The text joins the balance and its yuan value: 1800 coupons at 10000 a yuan give 0.18.
        awaitMain { balance.text.toString() == "18000.18元" }
    }

    @Test
    fun signingInPaysAndTheExtraRewardAfterAVideoPaysMore() {
        // Not yet signed today, so opening the tab signs in.
        api.server.signedToday = false
        // Opened, the tab signs the day in.
        openTab()
        val reward = shown<TextView>(SignInDialog::class.java, R.id.reward_text)
        assertEquals("+200", reward.text.toString())
        assertEquals(1200, coupons())

        main.dialog(SignInDialog::class.java)!!.requireDialog().findViewById<View>(R.id.go_watch_view).performClick()
        watchRewardVideo()
        assertEquals("+400", rewardShown())
        assertEquals(1400, coupons())
    }

    @Test
    fun theVideoTaskPaysOnlyForAVideoWatchedToItsEnd() {
        openTab()
        // A video that ends within 5 s by the app's wall clock (the looper's clock run ahead of it) pays nothing.
        task(1).findViewById<View>(R.id.item_view).performClick()
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("激励时间异常过短", ShadowToast.getTextOfLatestToast())
        // No reward dialog was added at all.
        assertNull(main.dialog(RewardCoinDialog::class.java))
        assertEquals(1000, coupons())

        task(1).findViewById<View>(R.id.item_view).performClick()
        watchRewardVideo()
        assertEquals("+300", rewardShown())
        assertEquals(1300, coupons())
    }

    @Test
    fun theLotteryDrawsAfterItsVideosAndPaysThePrizeThroughItsDialog() {
        // One video short of the draw, so the next one watched reaches it.
        api.server.lotteryWatched = api.server.lotteryNeeded - 1
        openTab()
        // The lottery icon is taken by position: the title bar's second child.
        val icon = tab.findViewById<ViewGroup>(R.id.title_bar).getChildAt(1) as TtCashIconView
        awaitMain { icon.visibility == View.VISIBLE }

        // A video that ends within 5 s by the app's wall clock counts for nothing, and the icon says why.
        icon.performClick()
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("激励时间异常过短", ShadowToast.getTextOfLatestToast())
        // The next video must be ready again before the icon is tapped a second time.
        awaitMain { RewardAdManager.isCanShow() }

        icon.performClick()
        watchRewardVideo()
        val draw = shown<TextView>(RaffleDialog::class.java, R.id.raffle_draw)
        awaitMain { draw.isEnabled }
        draw.performClick()
        val result = main.dialog(RaffleDialog::class.java)!!.requireDialog().findViewById<TextView>(R.id.raffle_result)
        awaitMain { result.text.isNotEmpty() }
        // The prize is read back from the balance, which started at 1000.
        assertEquals("恭喜抽中${coupons() - 1000}红包券", result.text.toString())
    }

    @Test
    fun theLotteryIconStopsPulsingWithItsScreen() {
        // The tab is never selected here; the icon pulses without it.
        val screen = launchMain()
        main = screen.get()
        val icon = tab.findViewById<ViewGroup>(R.id.title_bar).getChildAt(1) as TtCashIconView
        awaitMain { icon.visibility == View.VISIBLE }
        // The icon's pulse is read from its private handler, as pending messages of what 0.
        val pulse = TtCashIconView::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(icon) as Handler
        assertTrue(pulse.hasMessages(0))
        // Taking the screen down to destroy must leave no pulse pending.
        screen.pause().stop().destroy()
        assertFalse(pulse.hasMessages(0))
    }

    @Test
    fun theTreasureBoxTaskOpensABoxThatPays() {
        openTab()
        task(5).findViewById<View>(R.id.item_view).performClick()
        shown<View>(TreasureBoxDialog::class.java, R.id.treasure_box_open).performClick()
        assertEquals("+200", rewardShown())
        assertEquals(1200, coupons())
        awaitMain { task(5).findViewById<TextView>(R.id.title).text.toString() == "开宝箱(1/6)" }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
