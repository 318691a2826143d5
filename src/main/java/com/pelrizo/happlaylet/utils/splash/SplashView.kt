package com.pelrizo.happlaylet.utils.splash

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.SplashAdProvider
import com.pelrizo.support.utils.utils.DisplayUtils

/**
 * The splash ad's place on the splash screen: the ad of the first splash key loads into it, screen-sized.
 */
class SplashView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var loaded: (() -> Unit)? = null
    private var skipped: (() -> Unit)? = null

    /** Told when an ad has loaded and shows. */
    fun setLoadedCallback(block: () -> Unit) {
        loaded = block
    }

    /** Told when the ad is skipped or over. */
    fun setSkipAdCallback(block: () -> Unit) {
        skipped = block
    }

    /** Without a splash key or an ad nothing shows, and the screen's own timer ends it. */
    fun loadAd() {
        val adKey = AdManager.typeChecker.getSsList()?.firstOrNull() ?: return
        val metrics = resources.displayMetrics
        val size = Size(DisplayUtils.px2dp(context, metrics.widthPixels), DisplayUtils.px2dp(context, metrics.heightPixels))
        SplashAdProvider(this, size, context as Activity) { skipped?.invoke() }.loadAd(adKey) {
            if (it != null) loaded?.invoke()
        }
    }
}
