/*
 * Wraps one nullable string. Its toString prints under the label AbdNN.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ScalarModel(

    val scalar: String?

) {
    override fun toString(): String {
        return "AbdNN(scalar=$scalar)"
    }
}
