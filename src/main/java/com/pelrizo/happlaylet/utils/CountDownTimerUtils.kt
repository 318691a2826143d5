package com.pelrizo.happlaylet.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import java.util.Locale
import java.util.WeakHashMap

/**
 * The treasure box's cool-down: started when a box is opened, it shows its remaining time on the text views bound
 * to it, each of which gets its own text back when the time is up.
 */
object CountDownTimerUtils {

    private const val DURATION_MS = 10 * 60 * 1000L

    private var endAt = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val views = WeakHashMap<TextView, String>()

    private val tick = object : Runnable {
        override fun run() {
            val counting = isCountingDown()
            for ((view, finishText) in views) view.text = if (counting) getFormattedRemaining() else finishText
            if (counting) handler.postDelayed(this, 1000L) else views.clear()
        }
    }

    fun isCountingDown(): Boolean = SystemClock.elapsedRealtime() < endAt

    /** The time left as mm:ss, e.g. "09:59". */
    fun getFormattedRemaining(): String {
        val seconds = (maxOf(0L, endAt - SystemClock.elapsedRealtime()) + 999) / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** Shows the remaining time on [view] until the cool-down ends, then [finishText]. */
    fun bindTextView(view: TextView, finishText: String) {
        views[view] = finishText
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun startTimer() {
        endAt = SystemClock.elapsedRealtime() + DURATION_MS
        handler.removeCallbacks(tick)
        tick.run()
    }
}
