/*
 * A CancellationException that carries the collector whose flow was aborted. The collector field
 * is transient, so Java serialization skips it.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.flow

import com.bytedance.sdk.commonsdk.biz.proguard.debug.StackTraceRecovery
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

public class FlowAbortException(
    @Transient
    @JvmField
    public val collector: FlowCollector<*>
) : CancellationException("Flow was aborted, no more elements needed") {
    // Keeps the stack trace only when stack trace recovery is enabled
    override fun fillInStackTrace(): Throwable {
        return if (StackTraceRecovery.isEnabled) {
            super.fillInStackTrace()
        } else {
            // Without recovery, super is never called and the trace is left empty, so no frames
            // are captured.
            stackTrace = emptyArray()
            this
        }
    }
}
