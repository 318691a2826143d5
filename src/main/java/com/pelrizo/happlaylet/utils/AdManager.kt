/*
 * Keeps an optional ad request that release() clears; the pause, show and end hooks have empty
 * bodies.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import com.pelrizo.support.ad.base.AdRequest

class AdManager(context: Context) {
    private var ad: AdRequest? = null



    fun onPause() {

    }

    fun onAdShow() {

    }

    fun onAdEnd() {

    }

    fun release() {
        ad = null

    }
}
