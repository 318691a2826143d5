package com.pelrizo.support.ad.business

import android.app.Activity
import android.widget.FrameLayout
import com.bytedance.sdk.commonsdk.biz.proguard.ad.GdtInterstitialAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.feedad.NativeAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.feedad.RewardVideoWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.commonsdk.biz.proguard.pangolinad.PangolinSplashAd
import com.bytedance.sdk.commonsdk.biz.proguard.preload.PreloadAd
import com.bytedance.sdk.commonsdk.biz.proguard.preload.PreloadPool
import com.bytedance.sdk.commonsdk.biz.proguard.preload.PreloadStrategy
import com.bytedance.sdk.commonsdk.biz.proguard.s3.PangolinInterstitialAd
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.playVideosOut
import com.pelrizo.happlaylet.awaitStartupAdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdProvidersTest {

    /**
     * Calls load with a callback that stores the delivered host and sets done, then waits on the
     * main looper. A null delivery is returned as null.
     */
    private fun <T> loaded(load: ((T?) -> Unit) -> Unit): T? {
        var done = false
        var host: T? = null
        load { host = it; done = true }
        awaitMain { done }
        return host
    }

    /**
     * The stub server keeps received events as pairs; only the second part, the event text, is
     * compared.
     */
    private fun events(): List<String> = api.server.events.map { it.second }

    /**
     * Both onClose overloads add the same "close" entry, so either listener path ends a show.
     * Callbacks with no entry are ignored in the ordering checks.
     */
    private class Recorder : AdEventListener, RewardAdCallback {
        val seen = mutableListOf<String>()
        override fun onLoaded() { seen += "loaded" }
        override fun onRenderSuccess() {}
        override fun onShow() { seen += "show" }
        override fun onClick() {}
        override fun onClose() { seen += "close" }
        override fun onError(code: Int, msg: String) { seen += "error" }
        override fun onLoaded(ad: AdRequest) {}
        override fun onSuccess() { seen += "reward" }
        override fun onVideoBarClick() {}
        override fun onClose(ad: AdRequest) { seen += "close" }
        override fun onVideoComplete() {}
        override fun onSkippedVideo() {}
    }

    @Test
    fun eachFormatLoadsAnAdThroughItsHostAndShowsItToTheEnd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        awaitMain { AdManager.dt != null && AdManager.appInfo != null }

        val reward = loaded { RewardAdProvider(activity).loadAd("reward", it) } as RewardVideoWrapper
        val rewardEvents = Recorder().also { reward.setListener(it) }
        reward.show(activity)
        playVideosOut()
        awaitMain { "close" in rewardEvents.seen }
        // A played-out reward video must report show, then reward, then close, and nothing else.
        assertEquals(listOf("show", "reward", "close"), rewardEvents.seen)

        val interstitial = loaded { InterstitialAdProvider(activity).loadAd("interstitial", it) } as PangolinInterstitialAd
        val interstitialEvents = Recorder().also { interstitial.setListener(it) }
        interstitial.show(activity)
        playVideosOut()
        awaitMain { "close" in interstitialEvents.seen }
        assertEquals(listOf("show", "close"), interstitialEvents.seen)

        val banner = loaded { BannerAdProvider(Size(360, 90), activity).loadAd("banner", it) } as NativeAdLoader
        // The banner's view is set as content first because its exposure event is awaited next.
        activity.setContentView(banner.adView)
        awaitMain { events().any { it.contains("头条_曝光_banner") } }

        val container = FrameLayout(activity).also { activity.setContentView(it) }
        var skipped = false
        assertTrue(loaded { SplashAdProvider(container, Size(360, 640), activity) { skipped = true }.loadAd("splash", it) } is PangolinSplashAd)
        awaitMain { events().any { it.contains("头条回调曝光_splash") } }
        // The test expects a click on the container's first child to end in the skip callback
        // given to SplashAdProvider.
        container.getChildAt(0).performClick()
        awaitMain { skipped }

        // For the full-screen format only a non-null host is checked.
        assertTrue(loaded { FullScreenAdProvider(activity).loadAd("full", it) } != null)
    }

    @Test
    fun anS2sBidSetsThePriceThatTheProviderFollows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        awaitStartupAdConfig(activity)
        // The interstitial key bids: GDT answers with a price, so its ad goes before the unpriced Pangle one.
        api.server.adConfig.getAsJsonObject("dt").add("bd", JsonArray().apply { add("interstitial") })
        api.server.adConfig.add("bdc", JsonObject().apply {
            add("gdtBidInfo", JsonObject().apply { addProperty("requestUrl", api.server.server.url("gt/bid").toString()) })
        })
        api.server.gdtBidPrice = 12.5f
        // reset makes AdManager pick up the edited config. The wait ends once the bid info is
        // present.
        AdManager.reset()
        awaitMain { AdManager.configManager.getBdcConfig()?.gdtBidInfo != null }

        val host = loaded { InterstitialAdProvider(activity).apply { resolveAdKey() }.loadAd("interstitial", it) }
        assertTrue(host is GdtInterstitialAd)
        // The price set on the server, 12.5, must reach the ad's bidResponse.
        assertEquals("12.5", (host as GdtInterstitialAd).ad.bidResponse?.mm.toString())
    }

    /** An ad of the Pangle preload pool that only records its load; loadTimeMillis 0 is an ad long aged out. */
    private class PooledAd : PreloadAd {
        var loaded = false
        override var loadTimeMillis = System.currentTimeMillis()
        override fun scheduleTimeout(delay: Long, onTimeout: () -> Unit) {}
        override fun loadAd() { loaded = true }
    }

    @Test
    fun aPoolRefillLoadsAsManyWaitingAdsAsSlotsFreed() {
        val pool = PreloadPool(PreloadStrategy.TT)
        // applyCount fresh ads fill the pool's window; the four submitted after them wait.
        val window = List(PreloadStrategy.TT.applyCount) { PooledAd() }.onEach { pool.submit(it) }
        val waiting = List(4) { PooledAd() }.onEach { pool.submit(it) }
        // Aging four window ads frees four slots. The next submit must load exactly the four
        // waiting ads, while that late fifth ad stays unloaded.
        window.take(4).forEach { it.loadTimeMillis = 0 }
        val late = PooledAd().also { pool.submit(it) }
        assertTrue(waiting.all { it.loaded })
        assertFalse(late.loaded)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
