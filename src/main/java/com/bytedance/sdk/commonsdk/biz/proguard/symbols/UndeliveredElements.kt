package com.bytedance.sdk.commonsdk.biz.proguard.symbols

import kotlin.coroutines.CoroutineContext
import com.bytedance.sdk.commonsdk.biz.proguard.exceptions.ExceptionDispatcher

/**
 * Builds a callback that ignores the passed Throwable and runs this handler on element, routing
 * any failure to the dispatcher.
 */
fun <E> ((E) -> Unit).createUndeliveredHandler(element: E, context: CoroutineContext): (Throwable) -> Unit {
    return {
        callOnUndelivered(element, context)
    }
}

fun <E> ((E) -> Unit).callOnUndelivered(element: E, context: CoroutineContext) {
    // Passing null means any handler failure gets a fresh wrapper and goes to the dispatcher
    // instead of propagating.
    invokeUndeliveredHandler(element, null)?.let {
        ExceptionDispatcher.handleException(context, it)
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
