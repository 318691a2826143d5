// Stand-in for kotlinx.coroutines' handleCoroutineException entry, which symbols/UndeliveredElements copies.
package com.bytedance.sdk.commonsdk.biz.proguard.exceptions

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

object ExceptionDispatcher {
    @OptIn(InternalCoroutinesApi::class)
    fun handleException(context: CoroutineContext, exception: Throwable) = handleCoroutineException(context, exception)
}
