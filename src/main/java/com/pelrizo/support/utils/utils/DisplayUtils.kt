/*
 * Converts between dp and pixels by the screen density and rounds to the nearest integer. For
 * example, 10 dp at density 2.75 gives 28 px.
 */
package com.pelrizo.support.utils.utils

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int = (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dp(context: Context, px: Number): Int = (px.toFloat() / context.resources.displayMetrics.density + 0.5f).toInt()
}
