/*
 * Holds a single configuration string, read by Gson from the JSON key "conf" into config.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class SupervisorConfig(@SerializedName("conf")val config: String?) {
    override fun toString(): String {
        return "SupervisorConfig(config=$config)"
    }
}
