/*
 * Holds a time value and two integer lists, each nullable, with a readable toString for logging.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class GdtOpenInstallConfig(val time: Int?, val first: List<Int>? ,val second: List<Int>?){
    override fun toString(): String {
        return "GdtOpenInstallConfig(time=$time, first=$first, second=$second)"
    }
}
