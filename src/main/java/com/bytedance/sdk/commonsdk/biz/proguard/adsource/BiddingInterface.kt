/*
 * Declares one query that returns an ad's eCPM as a nullable integer.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsource

interface BiddingInterface {
    fun getEcpm(): Int?
}
