// Stand-in for kotlinx.coroutines' internal UndeliveredElementException, which symbols/UndeliveredElements copies.
package com.bytedance.sdk.commonsdk.biz.proguard.symbols

class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
