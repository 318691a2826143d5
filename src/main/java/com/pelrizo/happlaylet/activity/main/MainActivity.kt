/*
 * Sets up the main screen and links a pager that cannot be swiped with the bottom navigation in
 * both directions through tabs, whose order is the page order. Creating it also opens the splash
 * ad screen on top and runs startup work after the permission check. It also triggers an
 * install-open check, an update check and offline setup. The activity is registered on EventBus
 * from onCreate to onDestroy, so a posted NavigationEvent carrying a menu item id switches tabs.
 */
package com.pelrizo.happlaylet.activity.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.commonsdk.biz.proguard.dns.NavigationEvent
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.activity.main.fragment.act.ActFragment
import com.pelrizo.happlaylet.activity.main.fragment.mine.MineFragment
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.MVideoFragment
import com.pelrizo.happlaylet.databinding.ActivityMainBinding
import com.pelrizo.happlaylet.utils.AppUpdateHelper
import com.pelrizo.happlaylet.utils.OfflineAppHelper
import com.pelrizo.happlaylet.utils.GdtInstallOpenHelper
import com.pelrizo.happlaylet.utils.PermissionHelper
import com.pelrizo.happlaylet.utils.StartupHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the bottom navigation's tabs, one page of the pager each, and the treasure box icon.
 */
class MainActivity : AppCompatActivity() {

    /** The bottom navigation's menu item of each page, in page order, with the page's fragment. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.id.navigation_playlet to { MVideoFragment() },
        R.id.navigation_act to { ActFragment() },
        R.id.navigation_mine to { MineFragment() },
    )

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The splash ad screen is started over this one on every creation of the activity, so it
        // covers the tabs at launch.
        startActivity(Intent(this, SplashAdActivity::class.java))
        // Launch setup runs only from the permission helper's callback, after the request has been
        // handled.
        PermissionHelper.checkPermissions(this) { StartupHelper.initOnLaunch(this) }
        // Passes 1 here, while the foreground return in CustomApplication passes 2.
        GdtInstallOpenHelper.triggerInstallOpenCheck(1)

        // Swipes are off, so pages change only through the navigation bar or a NavigationEvent.
        binding.viewPager2.isUserInputEnabled = false
        // A limit equal to the tab count, 3 with this list, keeps every page alive, so switching
        // tabs does not recreate fragments.
        binding.viewPager2.offscreenPageLimit = tabs.size
        binding.viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int) = tabs[position].second()
        }
        binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Marks the page's menu item so the bar follows the pager.
                binding.navView.menu.findItem(tabs[position].first).isChecked = true
            }
        })
        binding.navView.setOnItemSelectedListener { item ->
            binding.viewPager2.setCurrentItem(tabs.indexOfFirst { it.first == item.itemId }, false)
            // Returning true lets the bar show the item as selected.
            true
        }
        EventBus.getDefault().register(this)
        AppUpdateHelper.checkUpdate(this)
        OfflineAppHelper.offlineInit(this)
    }

    override fun onDestroy() {
        // Unregistering before super stops events from reaching the binding of a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNavigationEvent(event: NavigationEvent) {
        // Setting selectedItemId goes through the same listener as a tap, so the pager follows it.
        binding.navView.selectedItemId = event.id
    }
}
