/*
 * Reads remote parameters under a fixed group name and offers typed lookups into one JSON object
 * stored as game_config_v2. That object is parsed lazily on first lookup, and getFloat and getInt
 * return the caller's default whenever it or the key cannot be read.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParamsManager
import com.google.gson.Gson
import com.google.gson.JsonObject

object GameConfigReader {

    /**
     * Parsing runs only while the field is null, so a failed or null parse is retried on each
     * read; a successful parse is kept for the object's life.
     */
    private var jsonConfig: JsonObject? = null
        get() {
            if (field == null) {
                try {
                    field = Gson().fromJson(
                        getString("game_config_v2"),
                        JsonObject::class.java
                    )
                } catch (e: Throwable) {
                    // config stays unset; readers fall back to their defaults
                }
            }
            return field
        }

    fun getString(paramKey: String): String {
        return OnlineParamsManager.getInstance().getParam("masterskillpro", paramKey)
    }

    fun getFloat(key: String, default: Float): Float {
        return jsonConfig?.let {
            try {
                // A missing key makes get return null, so asFloat throws and the catch returns
                // default.
                it.get(key).asFloat
            } catch (e: Throwable) {
                default
            }
        } ?: default
    }


    fun getInt(key: String, default: Int): Int {
        return jsonConfig?.let {
            try {
                it.get(key).asInt
            } catch (e: Throwable) {
                default
            }
        } ?: default
    }


}
