/*
 * Hosts an ad view inside an inflated layout and works out a scale that fits it within a given
 * width and a vertical offset. showAd first measures the ad at its own size and fits it to the
 * screen width if it is wider. It then takes adScale from whichever bound is tighter, maxWidth or
 * topOffset, and shrinks the background view when that scale is below 1. topOffset is shared
 * state: showAd writes it and getAdHeight reads it, so getAdHeight reflects the latest showAd
 * call.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.photovideo.masterskillpro.R
import com.pelrizo.support.utils.utils.AppInfoUtils
import com.pelrizo.support.utils.utils.DisplayUtils

class AdContainerView(context: Context) : FrameLayout(context) {
    private val adContain: FrameLayout
    private val adBg: View
    private var topOffset: Float = 0f
    var adScale: Float = 1f


    init {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_adcontain_ad, this)

        adContain = findViewById(R.id.ad_contain)
        adBg = findViewById(R.id.ad_bg)

    }

    /**
     * With w null, the offset is the gap between AppInfoUtils.screenWidth and the display-metrics
     * width, times 1.1, minus 150 dp; otherwise it is screenWidth minus w minus 100 dp. showAd
     * only uses the null branch.
     */
    private fun calcAdOffset(w: Float?, h: Float?): Float {
        if (w == null) {
            return ((AppInfoUtils.screenWidth(context) - context.resources.displayMetrics.widthPixels) * 1.1 - DisplayUtils.dp2px(
                context,
                150
            )).toFloat()
        } else {
            return AppInfoUtils.screenWidth(context) - w - DisplayUtils.dp2px(context, 100)
        }

    }

    /**
     * UNSPECIFIED specs give the view's own desired size, independent of this container's bounds.
     */
    private fun measureView(view: View): Pair<Int, Int> {
        val wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(wSpec, hSpec)
        return Pair(view.measuredWidth, view.measuredHeight)
    }

    fun showAd(view: View?, maxWidth: Float) {
        if (view == null) {
            return
        }
        try {
            val screenWidth = context.resources.displayMetrics.widthPixels

            topOffset = calcAdOffset(null, null)


            val (w, h) = measureView(view)
            val originW = w.toFloat()
            val originH = h.toFloat()


            val screenWidthF = screenWidth.toFloat()
            // Views wider than the screen are fitted to the screen width
            val (adWidth, adHeight) =
                if (originW > screenWidthF) {
                    // Keeps the aspect ratio, e.g. a 1200x600 ad on a 1080-pixel screen becomes
                    // 1080x540.
                    val ratio = originH / originW
                    screenWidthF to (screenWidthF * ratio)
                } else {
                    originW to originH
                }


            // Any non-positive input keeps the previous adScale, so a scale from an earlier call
            // can carry over.
            if (adWidth > 0 && adHeight > 0 && maxWidth > 0 && topOffset > 0) {
                // Compares aspect ratios to pick the tighter bound: maxWidth limits width,
                // topOffset limits height.
                if (adWidth / adHeight > maxWidth / topOffset) {
                    // Example: adWidth 600, adHeight 300, maxWidth 300, topOffset 200 gives 2 >
                    // 1.5, so the width binds and adScale = 300/600 = 0.5.
                    adScale = maxWidth / adWidth
                } else {
                    adScale = topOffset / adHeight
                }
            }

            // Only shrinking is applied, and to adBg rather than the ad view; pivotY 0 keeps the
            // top edge fixed, with pivotX at half the ad width.
            if (adScale < 1) {
                val scale = adScale
                adBg.apply {
                    pivotY = 0f
                    pivotX = adWidth / 2
                    scaleX = scale
                    scaleY = scale
                }
            }
        } catch (e: Throwable) {

        }
        // Runs even if measuring or scaling threw, so the ad is still attached.
        adContain.addView(view)

    }



    fun getAdHeight(): Float {
        // Uses the offset that the last showAd computed (0 before any).
        return AppInfoUtils.screenWidth(context) - topOffset - DisplayUtils.dp2px(context, 140)

    }

}
