package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

/**
 * Per-network fuse settings: after adCodeFuseNt failed shows within adCodeFuseTime seconds a slot is stopped.
 */
data class FuseConfig(val config: List<Item>?) {
    /**
     * Example: adCodeFuseNt 3 with adCodeFuseTime 60 stops the slot at its third failed show
     * within one minute.
     */
    data class Item(val sdkTag: String?, val adCodeFuseNt: Int, val adCodeFuseTime: Long)
}
