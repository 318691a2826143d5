// Shared by the four ad networks' stand-ins (Pangle/CSJ, GDT, Baidu, Kuaishou): no real ad network is here, so an
// ad's steps (load, show, exposure, reward, close) are posted one by one to the main thread, a reward or full-screen
// video plays for VIDEO_MILLIS between its show and its end, and a view ad is a
// plain coloured placeholder with the word "广告" that reports its exposure when it joins a window, and its clicks.
package com.pelrizo.adstub

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.UUID

object AdStandIn {
    /** Posts each step as its own main-thread message, in order. */
    fun play(vararg steps: () -> Unit) {
        val main = Handler(Looper.getMainLooper())
        steps.forEach { main.post(it) }
    }

    /** How long a reward or full-screen video plays: longer than the 5 s that the app asks of a reward video. */
    const val VIDEO_MILLIS = 6_000L

    /** Plays a video: [shown] at once, then, once it has played VIDEO_MILLIS, the [ended] steps one by one. */
    fun playVideo(shown: () -> Unit, vararg ended: () -> Unit) {
        play(shown)
        Handler(Looper.getMainLooper()).postDelayed({ play(*ended) }, VIDEO_MILLIS)
    }

    /** A fresh id for a request, token or transaction. */
    fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    /** Runs [action] on the main thread once [view] is in a window (at once if it is already). */
    fun whenShown(view: View, action: () -> Unit) {
        if (view.isAttachedToWindow) return play(action)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                play(action)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    /** Shows a splash placeholder filling [container]. */
    fun fill(container: ViewGroup, onClick: () -> Unit) {
        container.removeAllViews()
        container.addView(PlaceholderAdView(container.context).also { it.onClick = onClick },
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

open class PlaceholderAdView(context: Context) : TextView(context) {
    var onShown: () -> Unit = {}
    var onClick: () -> Unit = {}
        set(value) {
            field = value
            setOnClickListener { AdStandIn.play(value) }
        }

    init {
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(0xFF5C6BC0.toInt())
        minHeight = (120 * resources.displayMetrics.density).toInt()
        AdStandIn.whenShown(this) { onShown() }
    }
}
