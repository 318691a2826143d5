package com.bytedance.sdk.commonsdk.biz.proguard.mutex

/**
 * A mutual exclusion primitive that can be either locked or unlocked.
 */
public interface Mutex {
  /**
   * Locks this mutex, suspending the caller while the mutex is locked.
   *
   * @param owner Optional owner token.
   */
  public suspend fun lock(owner: Any?)

  /**
   * Unlocks this mutex.
   *
   * @param owner Optional owner token.
   */
  public fun unlock(owner: Any?)
}
