package com.bytedance.sdk.commonsdk.biz.proguard.loader

/**
 * How AdManager.load builds requests: DEFAULT turns each key's configured ads into requests.
 */
enum class LoadPolicy {
    /**
     * This is the only policy.
     */
    DEFAULT
}
