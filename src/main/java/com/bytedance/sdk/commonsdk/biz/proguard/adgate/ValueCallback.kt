/*
 * Lets an object be handed a listener of type T.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adgate

interface ValueCallback<T> {

    fun setListener(t: T)

}
