/*
 * Holds a width and a height as two read-only integers, with no checks on their values.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsize

class Size(val width: Int, val height: Int) {
}
