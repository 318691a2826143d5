/*
 * A single shared zero-length array of nullable continuations.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.flow

import kotlin.coroutines.Continuation

@JvmField
internal val EmptySlots = arrayOfNulls<Continuation<Unit>>(0)
