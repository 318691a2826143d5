package com.pelrizo.support.adp

import android.app.Activity

/**
 * Told when the app comes back to the foreground (with the activity on top) and when it goes to the background.
 */
interface AppStateListener {
    /**
     * May be null, so implementations must handle having no activity to act on.
     */
    fun onAppForeground(topActivity: Activity?)
    fun onAppBackground()
}
