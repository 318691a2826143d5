package com.pelrizo.happlaylet.utils

import android.os.SystemClock

/** Whether a reward video is being played now (from its start until it closes, fails or times out). */
object RewardPlayFlag {
    private var active = false

    fun setActive(value: Boolean) {
        active = value
    }

    fun isActive(): Boolean = active
}

/** The reward plays of this process: how many were started and when the last one began. */
object RewardSession {
    private var count = 0
    private var startedAt = 0L

    fun begin() {
        count++
        startedAt = SystemClock.elapsedRealtime()
    }
}

/** The ad status of the current reward play: none yet at its start. */
object AdStatusHelper {
    private var status: String? = null

    fun reset() {
        status = null
    }
}

/** When the last reward video was closed. */
object RewardCloseHandler {
    private var closedAt = 0L

    fun onRewardClose() {
        closedAt = SystemClock.elapsedRealtime()
    }
}

/** Whether the last reward play ran out of time before it closed. */
object AdTimeoutState {
    private var timedOut = false

    fun setTimedOut(value: Boolean) {
        timedOut = value
    }
}

/** The reward infos (ad ids, host lookups, server info) of the last reward plays, the newest last. */
object RewardInfoRecorder {
    private const val MAX = 30
    private val records = ArrayDeque<String>()

    fun record(info: String) {
        if (records.size == MAX) records.removeFirst()
        records.addLast(info)
    }
}
