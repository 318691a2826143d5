/*
 * Defines two message kinds, each carrying a fixed string value: "default" and "DNS".
 */
package com.bytedance.sdk.commonsdk.biz.proguard.dns

enum class ServeMsgType(val type: String) {
    DEFAULT("default"),
    DNS("DNS")
}
