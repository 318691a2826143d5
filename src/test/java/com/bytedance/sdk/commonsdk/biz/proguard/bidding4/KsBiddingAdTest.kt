/*
 * Robolectric tests of the KS reward request. They cover how AdManager builds it, how
 * BiddingAdWrapper loads and plays it, how its S2S bid sets the price, how a cache refill takes
 * it, and how a failed load after a bid reports the loss, plus KsRewardReporter on an ad with
 * little info. ksRequest adds show-tracking and bid urls to the stub server's config and fetches
 * it again, so each test gets a request built from that config. bidRequest then adds the bid on
 * top. All waits go through awaitMain on the main looper.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding4

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.KsRewardReporter
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.BiddingAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.playVideosOut
import com.pelrizo.happlaylet.loadRequests
import com.pelrizo.happlaylet.awaitStartupAdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KsBiddingAdTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The Kuaishou request that AdManager.load builds for the reward key, on the ad config with show urls and a KS bid url. */
    private fun ksRequest(): KsBiddingAd {
        // The show and bid urls are added only after the start-up config is in, and the fetch
        // below then brings them to the app.
        awaitStartupAdConfig(activity)
        val base = "http://127.0.0.1:${api.server.server.port}"
        // The sus list gets one url on the stub server's track/show path, which the first test
        // counts.
        api.server.adConfig.add("sus", JsonArray().apply { add("$base/track/show?bp=_~BP~_") })
        // The bid url carries _~SP~_ and _~TOKEN~_. The S2S test reads sp back from the server and
        // compares it with the request's encoded price.
        api.server.adConfig.add("bdc", JsonParser.parseString("""{"ksBidInfo":{"requestUrl":"$base/ks/bid?sp=_~SP~_&tk=_~TOKEN~_"}}"""))
        var fetched = false
        AdManager.configManager.fetchAdConfig { fetched = it }
        awaitMain { fetched && AdManager.appInfo != null }
        // single() fails the test if the reward key gives no KS request or more than one.
        return loadRequests("reward").filterIsInstance<KsBiddingAd>().single()
    }

    /** A KS request that made its S2S bid: its host loaded the ad and the bid server answered. */
    private fun bidRequest(): KsBiddingAd {
        val ks = ksRequest()
        ks.init(activity)
        var answered = false
        // The answer must come back with this same request object, and only then does the wait
        // end.
        ks.setAdListener { assertSame(ks, it); answered = true }
        awaitMain { answered }
        return ks
    }

    @Test
    fun rewardKeyGivesAKsRequestWhoseHostLoadsItAndPlaysItToTheEnd() {
        val ks = ksRequest()
        assertEquals("8100000103", ks.sid)
        val host = BiddingAdWrapper(ks, activity)
        val events = mutableListOf<String>()
        host.setListener(object : RewardAdCallback {
            override fun onLoaded(ad: AdRequest) { events += "loaded" }
            override fun onShow() { events += "show" }
            override fun onSuccess() { events += "reward" }
            override fun onVideoBarClick() { events += "click" }
            override fun onClose(ad: AdRequest) { events += "close" }
            override fun onVideoComplete() { events += "complete" }
            override fun onError(code: Int, msg: String) { events += "error" }
            override fun onSkippedVideo() { events += "skip" }
        })
        var loaded: Boolean? = null
        host.onResult(AdRequestTimeout(ks) { loaded = it })
        awaitMain { loaded != null }
        // isValid is true after the load and, as checked below, false once the ad has been shown
        // and closed.
        assertTrue(loaded!! && host.isValid())

        host.show(activity)
        playVideosOut()
        awaitMain { "close" in events }
        // The listener was set before the load, so the list starts with "loaded".
        assertEquals(listOf("loaded", "show", "complete", "reward", "close"), events)
        assertFalse(host.isValid())
        // The show report reaches the server asynchronously. Once it has arrived, a count of
        // exactly one proves the show was reported only once.
        awaitMain { api.server.received.any { it.first == "track/show" } }
        assertEquals(1, api.server.received.count { it.first == "track/show" })
    }

    @Test
    fun s2sBidSetsThePriceFromTheKsEcpmOnceAndSendsIt() {
        val ks = bidRequest()
        assertTrue(ks.isReady)
        // The decoded price must be 100, taken from the KS ecpm. or holds it in encoded form, and
        // the same text went out as sp.
        assertEquals(100, NumberCodec.decodeInt(ks.or!!))
        val bids = api.server.received.filter { it.first == "ks/bid" }
        assertEquals(ks.or, bids.last().second.get("sp").asString)

        // Asking again on a request that has already bid answers null and sends no new bid. again
        // starts non-null, so the wait ends only on that null, and the ks/bid count stays the
        // same.
        var again: AdRequest? = ks
        ks.setAdListener { again = it }
        awaitMain { again == null }
        assertEquals(bids.size, api.server.received.count { it.first == "ks/bid" })
    }

    @Test
    fun aCacheRefillWithAReadyRequestWhoseHostAnswersAtOnceCachesIt() {
        val ks = bidRequest()
        var cached: List<RewardWrapperModel>? = null
        // No wait is needed: the request is ready and its host answers at once, so the callback
        // has run by the time loadRewardAd returns.
        AdCache().loadRewardAd(activity, listOf(ks)) { cached = it }
        assertSame(ks, cached!!.single().wrapper.ad)
    }

    @Test
    fun aHostThatFailsToLoadAfterItsBidReportsTheLossToKs() {
        val ks = bidRequest()
        // bidRequest leaves a BiddingAdWrapper as the request's wrapper, and the cast fails on
        // anything else.
        val host = ks.wrapper as BiddingAdWrapper
        // Five failed shows stop the slot, so its host fails to load.
        repeat(5) { AdManager.fuseLimiter.updateRecord(ks, false) }
        try {
            var loaded: Boolean? = null
            host.onResult(AdRequestTimeout(ks) { loaded = it })
            awaitMain { loaded != null }
            assertFalse(loaded!!)
            // BidSource.settle: a ready request ranked before the winner lost with no data.
            ks.reportLoss(null, BidLossReason.NO_DATA)
            // A loss reported with no winner still fills lostBid with a winning ecpm and network,
            // checked here as 80, type 2 and gdt.
            val lost = host.value!!.lostBid!!
            assertEquals(80, lost.winEcpm)
            assertEquals(2, lost.adnType)
            assertEquals("gdt", lost.adnName)
            // A second loss report, for another reason, keeps the first lostBid object, so the
            // loss is recorded only once.
            ks.reportLoss(null, BidLossReason.LOW_PRICE)
            assertSame(lost, host.value!!.lostBid)
        } finally {
            // Records a success in finally, so the five failures above do not leave the shared
            // limiter holding this slot in later tests.
            AdManager.fuseLimiter.updateRecord(ks, true)
        }
    }

    /** A Kuaishou ad as the SDK holds it, whose info names no package or version. */
    private class KsInfo { val adBaseInfo = Any() }
    /**
     * These classes give the reporter the field path mAdTemplate.adInfoList[].adBaseInfo, ending
     * in an adBaseInfo that has no fields.
     */
    private class KsTemplate { val adInfoList = listOf(KsInfo()) }
    private class KsAd { val mAdTemplate = KsTemplate() }

    @Test
    fun aKsAdWithoutPackageOrVersionReportsThemEmpty() {
        val reporter = KsRewardReporter(KsAd(), "reward")
        // With no package or version found, getAdBundle gives an empty string, and the ad type
        // comes out as 3.
        assertEquals("", reporter.getAdBundle(null))
        assertEquals(3, reporter.getKSAdType())
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
