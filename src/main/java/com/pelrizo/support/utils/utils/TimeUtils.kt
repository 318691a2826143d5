package com.pelrizo.support.utils.utils

import java.util.Calendar

object TimeUtils {
    /** True when the time (ms) falls on today's date in the device's time zone. */
    @JvmStatic
    fun isToday(timeMillis: Long): Boolean {
        val then = Calendar.getInstance().apply { this.timeInMillis = timeMillis }
        val now = Calendar.getInstance()
        // The year must match as well, because day-of-year alone repeats every year.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
