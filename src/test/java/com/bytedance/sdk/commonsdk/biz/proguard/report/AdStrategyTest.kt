/*
 * Robolectric tests of the app's ad strategy against a stub server. They cover the reward
 * manager's caches and show path, S2S bidding with win and loss reports, the interstitial manager,
 * server filters, the anchor preload timer, load-log uploads and the loop caches. Before each
 * test, pricedRewards saves the server's first config, prices the reward ads and adds a second
 * reward key, and reload pushes the result to the app under a new version. After each test,
 * serverConfig clears the filters, puts the saved config back and reloads it. online swaps the
 * online params and waits until the app reads them.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adcache2.RewardCacheManager2
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdConfigKeys
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdFilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AnchorAdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.interstitial.InterstitialAdManager
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardListener
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitAdLoader
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.playVideosOut
import com.pelrizo.happlaylet.loadRequests
import com.pelrizo.happlaylet.refreshOnlineParamsUntil
import com.pelrizo.happlaylet.awaitStartupAdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.adp.AdpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdStrategyTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Keeps only show, reward, error and close, in order, so tests can compare the sequence of
     * those callbacks.
     */
    private class Recorder : RewardListener {
        val seen = mutableListOf<String>()
        override fun onLoaded(ad: AdRequest) {}
        override fun onShow() { seen += "show" }
        override fun onSuccess() { seen += "reward" }
        override fun onVideoBarClick() {}
        override fun onComplete() {}
        override fun onSkippedVideo() {}
        override fun onError(msg: String?) { seen += "error" }
        override fun onClose(ad: AdRequest) { seen += "close" }
    }

    /**
     * Priced reward ads on each network, and a second reward key that show keeps for a direct load. The app's
     * statics outlive a test, so each starts from this config loaded anew and leaves the server's own behind.
     */
    @Before
    fun pricedRewards() {
        val config = api.server.adConfig
        // Copied once, on the first test and before any change, so serverConfig always restores
        // the server's own config.
        baseConfig = baseConfig ?: config.deepCopy()
        val ads = config.getAsJsonObject("ads")
        // zip pairs the prices 3, 9, 6 and 1 with the list's ads in order and stops at the shorter
        // of the two. The 9 lands on the second ad.
        listOf(3f, 9f, 6f, 1f).zip(ads.getAsJsonObject("reward").getAsJsonArray("list")).forEach { (price, ad) ->
            ad.asJsonObject.addProperty("or", NumberCodec.encodeFloat(price))
        }
        ads.add("reward_reveal", JsonParser.parseString("""{"list":[{"id":109,"sid":"rv_tt_9","adnt":3,"pmt":1,"or":"","ext":{}}]}"""))
        config.getAsJsonObject("dt").add("rv", JsonParser.parseString("""["reward","reward_reveal"]"""))
        // Each network's first ad is the one explored.
        AdpManager.setRewardLoadConfig(RewardLoadConfig(exploreTopRandom = 1))
        // A show in an earlier test shut the ADN/PMT throttle, whose reopening went with that test's looper.
        AdFilterManager::class.java.getDeclaredField("canLoadAdnPmt").apply { isAccessible = true }.setBoolean(null, true)
        reload()
    }

    /** Sends the server's ad config, as changed, to the app, again while a late answer to an earlier fetch overwrites it. */
    private fun reload() {
        awaitStartupAdConfig(activity)
        awaitAdLoader()
        // Each reload sets a new ver (test-1, test-2 and so on), and the app counts as current
        // only once its config shows that ver.
        val version = "test-${++versions}"
        api.server.adConfig.addProperty("ver", version)
        var fetching = false
        awaitMain {
            val current = AdManager.configManager.adConfig?.config?.ver == version
            // Only one fetch runs at a time. A new one starts when the last has called back and
            // the app still lacks this version, which covers a late answer overwriting it.
            if (!current && !fetching) {
                fetching = true
                AdManager.configManager.fetchAdConfig { fetching = false }
            }
            current
        }
    }

    /** Gives the app these online params, in place of those it had. */
    private fun online(vararg params: Pair<String, String>) {
        api.server.onlineParams[CustomApplication.ONLINE_PARAMS_GROUP] = mutableMapOf(*params)
        // Waits until every given param reads back with its value, so the app has taken the new
        // set.
        refreshOnlineParamsUntil { params.all { AdConfigKeys.getOnlineParams(it.first) == it.second } }
    }

    private fun startRewards() {
        var ready = false
        // initData calls back once the reward manager is set up, and the test blocks until then.
        RewardAdManager.initData(activity) { ready = true }
        awaitMain { ready }
    }

    @Test
    fun theRewardManagerFillsItsCachesAndShowsTheBestPricedAdWithItsReward() {
        startRewards()
        // Waits for at least two cached ads, so the top pick is made among more than one.
        awaitMain { RewardAdManager.rewardClientWrapper.size >= 2 }
        // 9 is the highest price set in pricedRewards, so the top cached ad carries it.
        assertEquals(9f, NumberCodec.decodeFloat(RewardAdManager.topWrapperAdInfo!!.or!!))

        val listener = Recorder()
        var shown: RewardWrapperModel? = null
        RewardAdManager.show(activity, listener) { shown = it }
        playVideosOut()
        awaitMain { "close" in listener.seen }
        // The best-priced ad, the second one in the list, is of type gt.
        assertEquals("gt", shown!!.wrapper.ad.adType)
        // There is no complete entry, because Recorder ignores onComplete.
        assertEquals(listOf("show", "reward", "close"), listener.seen)

        // With every cache gone, show loads the reveal key's ad itself, and that ad is the current one.
        RewardAdManager.onDestroy()
        var direct: RewardWrapperModel? = null
        RewardAdManager.show(activity, Recorder()) { direct = it }
        awaitMain { direct != null }
        assertSame(direct, RewardAdManager.currentWrapperModel)
    }

    @Test
    fun biddingKeepsTheBestBidShowsItAndReportsTheWinAndTheLoss() {
        // The GDT and Baidu reward ads, unpriced, bid through the servers: GDT's 12.5 beats every cached price.
        val config = api.server.adConfig
        config.getAsJsonObject("dt").add("bd", JsonParser.parseString("""["reward"]"""))
        config.add("bdc", JsonParser.parseString("""{"gdtBidInfo":{"requestUrl":"${api.server.server.url("gt/bid")}"},
            "baiduBidInfo":{"requestUrl":"${api.server.server.url("bd/bid")}?tk=_~TOKEN~_"}}"""))
        val rewards = config.getAsJsonObject("ads").getAsJsonObject("reward").getAsJsonArray("list")
        // Clears or at positions 1 and 3, which pricedRewards had priced at 9 and 1. The best
        // cached price is then 6, which the GDT bid of 12.5 beats.
        listOf(1, 3).forEach { rewards[it].asJsonObject.addProperty("or", "") }
        api.server.gdtBidPrice = 12.5f
        api.server.baiduBidPrice = 8f
        reload()
        startRewards()
        // Two bids are cached: GDT at 12.5 and Baidu at 8.
        awaitMain { RewardAdManager.rewardBidWrapper.size == 2 }

        // A later Baidu bid under the cached 8 is lost; the cache keeps the better one.
        api.server.baiduBidPrice = 5f
        val listener = Recorder()
        var shown: RewardWrapperModel? = null
        RewardAdManager.show(activity, listener) { shown = it }
        playVideosOut()
        // Waits for both the close and the Baidu loss report, since these can reach the test at
        // different times.
        awaitMain { "close" in listener.seen && api.server.baiduBidOutcomes.containsValue("loss") }
        assertEquals(12.5f, NumberCodec.decodeFloat(shown!!.wrapper.ad.or!!))
        assertEquals(listOf("win"), api.server.gdtBidOutcomes.values.toList())
        // Only the first Baidu bid, at 8, stays cached, and the later bid of 5 is not added.
        assertEquals(listOf(8f), RewardAdManager.rewardBidWrapper.filter { it.wrapper.ad.adType == "bd" }
            .map { NumberCodec.decodeFloat(it.wrapper.ad.or!!) })
    }

    @Test
    fun theInterstitialManagerShowsItsTopAdAndLoadsTheNext() {
        val manager = InterstitialAdManager(activity, 1)
        manager.interstitialAdLoad()
        awaitMain { manager.getTopWrapperAdInfo() != null }
        val top = manager.getTopWrapperAdInfo()

        var ended = false
        manager.showInterstitialAd(activity) { ended = true }
        playVideosOut()
        // After the show ends, the manager must be ready again with a top ad in place.
        awaitMain { ended && manager.isReadyShow() && manager.getTopWrapperAdInfo() != null }
        // assertNotSame compares identity, so the new top ad must be a different object from the
        // one shown.
        assertNotSame(top, manager.getTopWrapperAdInfo())
    }

    @Test
    fun filtersFromTheServerDropABannedPlacementAndABannedNetwork() {
        // Placement: Pangle's full-screen video; its key then gives no request.
        api.server.filterAdnPmt = JsonParser.parseString("""{"tt":{"qpsp":"1"}}""").asJsonObject
        AdFilterManager.updateFilterAdnPmt()
        // The filters arrive asynchronously, so the wait ends once the app's filter list is
        // non-empty.
        awaitMain { AdManager.filterManager.filters.isNotEmpty() }
        assertEquals(emptyList<AdRequest>(), loadRequests("full"))

        // Network: the one whose ad tops the reward cache; its cached ads are dropped.
        startRewards()
        awaitMain { RewardAdManager.rewardClientWrapper.isNotEmpty() && RewardAdManager.isCanShow() }
        // The banned network is whichever type tops the cache at this point, so the test does not
        // depend on one fixed network.
        val banned = RewardAdManager.topWrapperAdInfo!!.adType
        online("filter_ad_update_probabity" to "100")
        api.server.filterConfig = JsonParser.parseString("""{"$banned":"1","tips":""}""").asJsonObject
        var applied: Boolean? = null
        AdFilterManager.extraUpdateSDKAdFilterConfig { applied = it }
        awaitMain { applied != null }
        // true means the config was applied, and every cached ad of the banned type must then be
        // gone.
        assertEquals(true, applied)
        assertTrue(RewardAdManager.rewardClientWrapper.none { it.wrapper.ad.adType == banned })

        // A config stamped an hour ago is refused and leaves the one in force.
        val inForce = AdFilterManager.adFilterConfig
        // The timestamp is in seconds, 3600 before now.
        api.server.filterConfig = JsonParser.parseString("""{"gt":"1","tips":"","timestamp":"${System.currentTimeMillis() / 1000 - 3600}"}""").asJsonObject
        applied = null
        AdFilterManager.extraUpdateSDKAdFilterConfig { applied = it }
        awaitMain { applied != null }
        assertEquals(false, applied)
        // assertSame proves that the same config object is still in force.
        assertSame(inForce, AdFilterManager.adFilterConfig)
    }

    @Test
    fun theAnchorPreloadEndsOnceWhenItsLoadsOutlastItsTimer() {
        // preLoadAnchorAdn lists the four network names for the anchor preload.
        AdpManager.setRewardLoadConfig(RewardLoadConfig(exploreTopRandom = 1, preLoadAnchorAdn = "tt,gt,ks,bd"))
        var ends = 0
        AnchorAdPreloader.preAnchorData(activity, listOf("reward")) { ends++ }
        // The 2 s timer ends it before the ads are in; their loads then finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, ends)
        // runCatching swallows the timeout when no second end comes within 3 s, and the count is
        // then checked again.
        runCatching { awaitMain(3_000) { ends > 1 } }
        assertEquals(1, ends)
    }

    @Test
    fun loadRecordsAreSentOnceWhileTheCacheLogIsOff() {
        online("ad_upload_log_enable" to "0")
        try {
            // The log field of each ad/reqLog call the server received, or null where it is
            // missing.
            fun logs() = api.server.received.filter { it.first == "ad/reqLog" }.map { it.second["log"]?.asString }
            val before = logs().size
            AdLogReporter.reportLog(loadRequests("reward").first(), true)
            AdLogReporter.uploadRecordAdLog()
            // The second upload finds the records that the first sent gone.
            AdLogReporter.uploadRecordAdLog()
            // Only logs sent after this test began are searched for the empty array.
            awaitMain { "[]" in logs().drop(before) }
        } finally {
            // Sets the param back to 1 in finally, whatever the test's outcome.
            online("ad_upload_log_enable" to "1")
        }
    }

    @Test
    fun destroyedLoopCachesLeaveNoLoopPending() {
        online("enable_loop_apply_ad_ps" to "1")
        try {
            AdpManager.setRewardLoadConfig(RewardLoadConfig(exploreTopRandom = 1, sameValueSupportAdn = "tt"))
            val loop = com.bytedance.sdk.commonsdk.biz.proguard.adcache2.RewardCacheManager(activity, listOf("reward")) {}
            val same = RewardCacheManager2(activity, listOf("reward"))
            loop.startLoopTask()
            same.startLoopTask()
            // Reads each cache's private loopTask Handler by reflection. A pending message with
            // what 0 means a loop step is queued.
            fun pending(cache: Any) = (cache.javaClass.getDeclaredField("loopTask").apply { isAccessible = true }.get(cache) as Handler).hasMessages(0)
            assertTrue(pending(loop) && pending(same))
            loop.onDestroy()
            same.onDestroy()
            // Both loops are queued after their start, and neither is queued after onDestroy.
            assertFalse(pending(loop) || pending(same))
        } finally {
            online("enable_loop_apply_ad_ps" to "0")
        }
    }

    @After
    fun serverConfig() {
        api.server.filterAdnPmt = null
        api.server.filterConfig = null
        // Clears the server's filters and the app's own, so no ban carries into the next test.
        AdManager.filterManager.updateFilters(emptyList())
        // Copies each saved top-level entry back over the server config. deepCopy leaves the saved
        // copy untouched for the next test.
        baseConfig!!.entrySet().forEach { api.server.adConfig.add(it.key, it.value.deepCopy()) }
        reload()
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()

        /**
         * Kept in the companion so it outlives each test instance, and set only by the first
         * pricedRewards call.
         */
        private var baseConfig: JsonObject? = null
        /**
         * The counter behind the test-N versions, shared across tests so that every reload's
         * version is new.
         */
        private var versions = 0
    }
}
