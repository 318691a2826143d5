package com.bytedance.sdk.commonsdk.biz.proguard.mutex

/**
 * Marker that wraps a lock-state token.
 */
internal class MutexEmpty(
  @JvmField
  val locked: Any
) {
  /**
   * The wrapped token's text tells which lock state this is.
   */
  override fun toString(): String = "Empty[$locked]"
}
