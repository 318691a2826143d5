/*
 * Plain holder for one rule's control string, count, interval time and weight.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model2

class DeepLinkRule(val deepLinkControl: String?, val count: Int, val intervalTime: Int, val weight: Int) {
}
