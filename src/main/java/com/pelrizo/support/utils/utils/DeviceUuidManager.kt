/*
 * Keeps one random UUID per install. The first getInstance call builds the only instance on the
 * application context, and that instance reads the id from private preferences or makes and saves
 * a new one. Later calls return the same instance.
 */
package com.pelrizo.support.utils.utils

import android.content.Context
import java.util.UUID

/**
 * A random id made once per install and kept in preferences.
 */
class DeviceUuidManager private constructor(context: Context) {

    val deviceUuid: UUID

    init {
        val prefs = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE)
        val saved = prefs.getString("uuid", null)
        // apply writes in the background, so the new id can be used at once.
        deviceUuid = if (saved != null) UUID.fromString(saved) else UUID.randomUUID().also {
            prefs.edit().putString("uuid", it.toString()).apply()
        }
    }

    companion object {
        @Volatile
        private var instance: DeviceUuidManager? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceUuidManager =
            instance ?: synchronized(this) {
                instance ?: DeviceUuidManager(context.applicationContext).also { instance = it }
            }
    }
}
