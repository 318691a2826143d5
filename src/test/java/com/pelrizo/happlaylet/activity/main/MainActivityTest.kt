package com.pelrizo.happlaylet.activity.main

import android.app.Activity
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.commonsdk.biz.proguard.dns.NavigationEvent
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.fragment.act.ActFragment
import com.pelrizo.happlaylet.activity.main.fragment.mine.MineFragment
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.MVideoFragment
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.photovideo.masterskillpro.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensMainScreenWhoseTabsFollowNavigation() {
        val context = RuntimeEnvironment.getApplication()
        // The activity is taken from the manifest's launcher entry, so the test covers whatever
        // screen the launcher really opens.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager2)

        // Titles are read in menu order, and the pager indexes below follow the same order: the
        // third item, index 2, is the profile tab.
        assertEquals(listOf("剧场", "福利", "我的"), (0 until navView.menu.size()).map { navView.menu.getItem(it).title.toString() })
        assertEquals(0, pager.currentItem)

        navView.selectedItemId = R.id.navigation_mine
        // Setting selectedItemId moves the pager at once, with no looper run needed.
        assertEquals(2, pager.currentItem)

        EventBus.getDefault().post(NavigationEvent(R.id.navigation_playlet))
        // Idling lets any handling that is queued on the main thread run before the pager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.navigation_playlet, navView.selectedItemId)
    }

    @Test
    fun aUserUpdateAfterATabsViewIsGoneIsLeftAlone() {
        val fragments = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager
        // The pager may add its fragments after setup returns, so the test waits until all three
        // tab fragments exist.
        awaitMain { fragments.fragments.count { it is MVideoFragment || it is ActFragment || it is MineFragment } == 3 }
        val tabs = fragments.fragments.filter { it is MVideoFragment || it is ActFragment || it is MineFragment }
        // The private static list is read by reflection and the same list object is kept, so later
        // size checks see removals as they happen.
        val listeners = UserInfoHelper::class.java.getDeclaredField("updateListeners").apply { isAccessible = true }.get(null) as List<*>
        // Any fetch still running from launch is waited out first, so the count taken next does
        // not shift under the test.
        awaitMain { !UserInfoHelper.forceRefresh }
        val held = listeners.size
        // Each tab's view goes, comes back asking for the user, and goes again before the answer.
        UserInfoHelper.forceRefresh = true
        tabs.forEach { fragments.beginTransaction().detach(it).commitNow() }
        tabs.forEach { fragments.beginTransaction().attach(it).commitNow() }
        tabs.forEach { fragments.beginTransaction().detach(it).commitNow() }
        // Every tab ends detached, so exactly three listeners are gone, and none is left behind by
        // the attach whose answer had not yet come.
        assertEquals(held - 3, listeners.size)
        // The pending fetch is let finish, so its answer lands on views that are already gone and
        // no request spills into the next test.
        awaitMain { !UserInfoHelper.forceRefresh }
    }

    companion object {
        /**
         * As a class rule, the server starts before the first test and shuts down after the last.
         */
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
