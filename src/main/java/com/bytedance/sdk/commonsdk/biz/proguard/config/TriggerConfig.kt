/*
 * Holds one trigger's switch, rate, delay, redCount and num values.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

class TriggerConfig(
    val enabled: Boolean,
    val rate: Int,
    val delayTime: Double,
    val redCount: Int,
    val num: Int = 0,
)
