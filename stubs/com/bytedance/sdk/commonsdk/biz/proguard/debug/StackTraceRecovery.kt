// Stand-in for kotlinx.coroutines' internal stack-trace-recovery switch, which flow/FlowAbortException copies.
package com.bytedance.sdk.commonsdk.biz.proguard.debug

/**
 * System properties are ignored here. kotlinx.coroutines also reads kotlinx.coroutines.debug and
 * kotlinx.coroutines.stacktrace.recovery.
 */
object StackTraceRecovery {
    /** On when the JVM runs with assertions, as kotlinx.coroutines' own default. */
    val isEnabled: Boolean = StackTraceRecovery::class.java.desiredAssertionStatus()
}
