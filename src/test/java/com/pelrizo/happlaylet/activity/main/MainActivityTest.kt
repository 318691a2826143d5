package com.pelrizo.happlaylet.activity.main

import android.app.Activity
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.commonsdk.biz.proguard.dns.NavigationEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.photovideo.masterskillpro.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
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
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager2)

        assertEquals(listOf("剧场", "福利", "我的"), (0 until navView.menu.size()).map { navView.menu.getItem(it).title.toString() })
        assertEquals(0, pager.currentItem)

        navView.selectedItemId = R.id.navigation_mine
        assertEquals(2, pager.currentItem)

        EventBus.getDefault().post(NavigationEvent(R.id.navigation_playlet))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.navigation_playlet, navView.selectedItemId)
    }
}
