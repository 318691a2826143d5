/*
 * Robolectric tests of Baidu reward requests against a stub server. The class rule serves an ad
 * config, and baiduBidding adds a Baidu bid url and a second Baidu reward placement to it. Each
 * test waits for that config, takes the Baidu requests that AdManager builds for the reward key,
 * and drives them through the reward host, the S2S bid loader, the reward provider or a bid
 * source. Callbacks land on the main looper, so every check first waits in awaitMain.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding3

import android.app.Activity
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.ads.BaiduRewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.AdBidLoader
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.google.gson.JsonParser
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.playVideosOut
import com.pelrizo.happlaylet.loadRequests
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.business.RewardAdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaiduAdTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The Baidu requests that AdManager.load gives for the reward key, once the ad config is in. */
    private fun baiduRewardRequests(): List<BaiduInfoAd> {
        // Requests are taken only after both the Baidu bid info and the app info have arrived, so
        // they are built from the config that baiduBidding changed.
        awaitMain { AdManager.configManager.getBdcConfig()?.baiduBidInfo != null && AdManager.appInfo != null }
        return loadRequests("reward").filterIsInstance<BaiduInfoAd>()
    }

    /**
     * Starts the host's load under an AdRequestTimeout and blocks until the callback answers. The
     * nullable flag tells "no answer yet" apart from a failed load.
     */
    private fun loadThrough(host: BaiduRewardVideoAd): Boolean {
        var loaded: Boolean? = null
        host.onResult(AdRequestTimeout(host.ad) { loaded = it })
        awaitMain { loaded != null }
        return loaded!!
    }

    @Test
    fun rewardKeyGivesABaiduRequestThatItsHostLoadsAndPlaysToTheEnd() {
        // This picks rv_bd_1, not the rv_bd_2 placement added in baiduBidding.
        val request = baiduRewardRequests().first { it.sid == "rv_bd_1" }
        assertEquals("bd", request.adType)
        val host = BaiduRewardVideoAd(request, activity)
        assertTrue(loadThrough(host))

        // Events are kept in order, so the list check below also proves the order of the
        // callbacks. The listener is set only after the load, so no "loaded" entry is expected.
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
        host.show(activity)
        playVideosOut()
        awaitMain { "close" in events }
        assertEquals(listOf("show", "complete", "reward", "close"), events)
        // Showing the ad makes this request the one held in adSettings.rewardAd.
        assertSame(request, AdManager.adSettings.rewardAd)
    }

    @Test
    fun s2sBidPricesTheBaiduRequestAndItsHostLoadsTheBid() {
        baiduRewardRequests()
        // The stub bid server answers with this price, and the request must carry it encoded in
        // its or field.
        api.server.baiduBidPrice = 12.5f
        var bid: AdRequest? = null
        var done = false
        AdBidLoader("reward").loadBids(activity) { bid = it; done = true }
        awaitMain { done }

        val baidu = bid as BaiduInfoAd
        assertTrue(baidu.isReady)
        assertEquals(12.5f, NumberCodec.decodeFloat(baidu.or!!))
        // Reads the token that the loader put in place of _~TOKEN~_ from the last bd/bid call the
        // server received. The bid response's tk must be that token with a bd- prefix.
        val token = api.server.received.last { it.first == "bd/bid" }.second["tk"].asString
        assertEquals("bd-$token", baidu.bidResponse!!.tk)
        assertTrue(loadThrough(BaiduRewardVideoAd(baidu, activity)))

        // Bids asked for with no list of requests: the won bid is the one loaded.
        var host: Any? = null
        // A null result is stored as the string "none", so the wait also ends on a miss and the
        // type check below fails plainly.
        RewardAdProvider(activity).apply { adKey = "reward" }.requestBids(null) { host = it ?: "none" }
        awaitMain { host != null }
        assertTrue(host is BaiduRewardVideoAd)
    }

    @Test
    fun aBidWhoseHostFindsNoAdIsReportedLostToTheNextRequestThatLoads() {
        // Destructuring needs at least two Baidu requests, and the placement added in baiduBidding
        // supplies the second.
        val (first, second) = baiduRewardRequests()
        api.server.baiduBidPrice = 8f
        // The first request is priced on its own, at 8, before the bid source sees it.
        first.init(activity)
        var priced: AdRequest? = null
        first.setAdListener { priced = it }
        awaitMain { priced != null }

        // The reward provider's Baidu part: each Baidu request goes to a reward host.
        val source = object : BidSource<BaiduRewardVideoAd> {
            override val context = activity
            override val adKey = "reward"
            // Empty: this test drives the bids through startLoadBidAd, and toAd wraps each one in
            // a reward host.
            override fun requestBids(bids: MutableList<AdRequest>?, callback: (ad: BaiduRewardVideoAd?) -> Unit) {}
            override fun toAd(bid: AdRequest) = BaiduRewardVideoAd(bid as BaiduInfoAd, context)
        }
        // Putting the first sid in RewardVideoAd.noFill makes its host find no ad. The finally
        // block clears the set so that later tests load normally.
        RewardVideoAd.noFill += first.sid
        try {
            var shown: BaiduRewardVideoAd? = null
            with(BidSource) { source.startLoadBidAd(listOf(first, second), { shown = it }) }
            // Waits for both the shown ad and the first bid's outcome report, since these can
            // reach the test at different times.
            awaitMain { shown != null && api.server.baiduBidOutcomes[first.gid] != null }
            assertSame(second, shown!!.ad)
            assertEquals("loss", api.server.baiduBidOutcomes[first.gid])
        } finally {
            RewardVideoAd.noFill.clear()
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()

        /** A bid url for Baidu, and a second Baidu reward placement. */
        @BeforeClass
        @JvmStatic
        fun baiduBidding() {
            // Runs once before any test and changes the stub server's config. The _~TOKEN~_
            // placeholder stays in the url for the bid loader to fill.
            val config = api.server.adConfig
            config.getAsJsonObject("bdc").add("baiduBidInfo", JsonParser.parseString(
                """{"requestUrl":"${api.server.server.url("bd/bid")}?tk=_~TOKEN~_"}"""))
            config.getAsJsonObject("ads").getAsJsonObject("reward").getAsJsonArray("list").add(JsonParser.parseString(
                """{"id":105,"sid":"rv_bd_2","adnt":7,"pmt":1,"or":"","ext":{}}"""))
        }
    }
}
