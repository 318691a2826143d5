package com.bytedance.sdk.commonsdk.biz.proguard.symbols

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * Builds a callback that ignores the passed Throwable and runs this handler on element, routing
 * any failure to the context's exception handler.
 */
fun <E> ((E) -> Unit).createUndeliveredHandler(element: E, context: CoroutineContext): (Throwable) -> Unit {
    return {
        callOnUndelivered(element, context)
    }
}

@OptIn(InternalCoroutinesApi::class)
fun <E> ((E) -> Unit).callOnUndelivered(element: E, context: CoroutineContext) {
    // Passing null means any handler failure gets a fresh wrapper and goes to the context's exception handler
    // instead of propagating.
    invokeUndeliveredHandler(element, null)?.let {
        handleCoroutineException(context, it)
    }
}

fun <E> ((E) -> Unit).invokeUndeliveredHandler(
    element: E,
    undeliveredException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        invoke(element)
    } catch (exception: Throwable) {
        // With no prior exception, or one whose cause is this same throwable, a new wrapper is
        // returned; otherwise the failure is added as suppressed.
        if (undeliveredException == null || undeliveredException.cause === exception) {
            return UndeliveredElementException("Exception in undelivered element handler for $element", exception)
        }
        undeliveredException.addSuppressed(exception)
    }
    return undeliveredException
}
