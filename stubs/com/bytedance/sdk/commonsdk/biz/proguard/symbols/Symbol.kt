// Stand-in for kotlinx.coroutines' internal Symbol, a named marker object, which mutex/MutexKt copies.
package com.bytedance.sdk.commonsdk.biz.proguard.symbols

class Symbol(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
