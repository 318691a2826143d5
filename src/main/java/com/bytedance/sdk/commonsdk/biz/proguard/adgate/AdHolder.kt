/*
 * Exposes the request behind an ad, plus an optional value that defaults to null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adgate

import com.pelrizo.support.ad.base.AdRequest

interface AdHolder<T : AdRequest, Z> {

    val ad: T

    val value: Z? get() = null

}
