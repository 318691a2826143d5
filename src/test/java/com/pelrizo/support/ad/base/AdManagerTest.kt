/*
 * Exercises AdManager's config bootstrap, load ordering, network filter and fuse limiter against
 * StubServerRule's ad config. The first two tests wait until dt and appInfo are filled from the
 * server before reading them. In those tests loadAds returns either a list of AdLoadResult per key
 * or the string "empty". The fuse test re-initialises AdManager with fuse settings, then records
 * failures and successes in a FuseLimiter for two Slot requests that differ only in adType.
 */
package com.pelrizo.support.ad.base

import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FilterOrgData
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FuseConfig
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FuseLimiter
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.loadAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @Test
    fun configBootstrapFillsAdManagerFromServerAndUnknownKeysLoadNothing() {
        awaitMain { AdManager.dt != null && AdManager.appInfo != null }
        assertEquals(listOf("reward", "reward_a", "reward_b", "reward_show"), AdManager.dt!!.rv)
        assertEquals("1200000001", AdManager.appInfo!!.gdt!!.appid)
        assertTrue(AdManager.typeChecker.isReward("reward"))
        assertTrue(AdManager.typeChecker.isSplash("ss"))
        // A key missing from the server config yields "empty" rather than a list.
        assertEquals("empty", loadAds("no_such_key"))
    }

    @Test
    fun loadGivesTheConfiguredRequestsInOrderAndFilterRulesDropAnExcludedNetwork() {
        awaitMain { AdManager.dt != null && AdManager.appInfo != null }
        @Suppress("UNCHECKED_CAST")
        val reward = (loadAds("reward", "no_such_key") as List<AdLoadResult>).single()
        assertEquals("reward", reward.adKey)
        // The sids must come back in the configured order, mixing networks.
        assertEquals(listOf("rv_tt_1", "rv_gt_1", "8100000103", "rv_bd_1"), reward.list!!.map { it.sid })

        // With GdtAdLoader registered as the resolver for AdSourceType.GDT, the rule below drops
        // rv_gt_1 while the rest keep their order.
        AdManager.filterManager.putResolvers(AdSourceType.GDT.code, listOf(GdtAdLoader::class.java))
        AdManager.filterManager.updateFilters(listOf(FilterOrgData(AdSourceType.GDT, AdnPmType.AdnPmTypeJlsp)))
        @Suppress("UNCHECKED_CAST")
        val filtered = (loadAds("reward") as List<AdLoadResult>).single()
        assertEquals(listOf("rv_tt_1", "8100000103", "rv_bd_1"), filtered.list!!.map { it.sid })
        // The filters live on the shared AdManager, so they are cleared for the tests that follow.
        AdManager.filterManager.updateFilters(emptyList())
    }

    /**
     * An AdRequest whose only varying field is adType. The fuse treats the two slots differently
     * although adKey and sid are the same.
     */
    private class Slot(override val adType: String) : AdRequest {
        override val or: String? = null
        override val gid: String? = null
        override val adKey = "reward"
        override val sid = "rv_1"
        override val adId: Int? = 1
        override val adnt: String? = null
        override val pmt: String? = null
        override val sus = emptyList<String>()
        override val cus = emptyList<String>()
        override var sdkExt: String? = null
        override fun loadSus() {}
        override fun loadCus() {}
    }

    @Test
    fun fuseStopsAFailingSlotForItsTime() {
        AdManager.init(AdConfig.AdConfigBuilder().apply {
            application = RuntimeEnvironment.getApplication()
            appName = "test"
            cityCode = { "" }
            latitude = { "" }
            longitude = { "" }
            userId = { "" }
            adCodeFuseTime = { 600L }
            adCodeFuseNt = { 5 }
            breakFuseInfo = { FuseConfig(listOf(FuseConfig.Item("gt", 2, 1L))) }
        }.build())
        val fuse = FuseLimiter()
        val gdt = Slot("gt")
        val pangle = Slot("tt")

        fuse.updateRecord(gdt, false)
        // One failure of gt is still allowed; the next one trips its fuse.
        assertTrue(fuse.allow(gdt))
        fuse.updateRecord(gdt, false)
        fuse.updateRecord(pangle, false)
        fuse.updateRecord(pangle, false)
        assertFalse(fuse.allow(gdt))
        // tt has the same two failures yet stays allowed, since the only item in breakFuseInfo
        // names gt.
        assertTrue(fuse.allow(pangle))

        // After 2.1 s the test expects gt's block to have lapsed.
        Thread.sleep(2100)
        assertTrue(fuse.allow(gdt))
        fuse.updateRecord(pangle, false)
        fuse.updateRecord(pangle, false)
        fuse.updateRecord(pangle, false)
        // tt now has five failures, the count given by adCodeFuseNt, and is refused. A following
        // success lets it through again.
        assertFalse(fuse.allow(pangle))
        fuse.updateRecord(pangle, true)
        assertTrue(fuse.allow(pangle))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
