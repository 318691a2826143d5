/*
 * Adapts the fields of a Pangolin ad request to the AdRequest interface. It exposes private
 * constructor values under the interface's property names and sends each list of tracking URLs at
 * most once per object.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.pangolin

import com.pelrizo.support.ad.base.AdRequest

class AdRequestInfo(
    val isMediation: Boolean,
    override val adKey: String,
    override val adId: Int?,
    private val advertId: String,
    private var bidding: String?,
    override val pmt: String?,
    /** sdk类型*/
    private val sdkType: String?,
    override val sus: List<String>,
    override val cus: List<String>,
    private val ext: Map<String, Any?>?,
    override var sdkExt: String?,
    private var uuid: String?,
    private val sdkTag: String = "tt",
) : AdRequest {

    private var susLoaded = false
    private var cusLoaded = false

    /**
     * Reports sdkTag, which defaults to "tt" when the caller does not pass one.
     */
    override val adType: String
        get() = sdkTag

    override val sid: String
        get() = advertId

    override val or: String?
        get() = bidding

    override val gid: String?
        get() = uuid

    override val adnt: String?
        get() = sdkType

    override fun loadCus() {
        if (!cusLoaded) {
            // The flag is set before sending, so any later call on this object sends nothing.
            cusLoaded = true
            cus.forEach { url ->
                sendPing(replaceMacros(url))
            }
        }
    }

    override fun loadSus() {
        // dispatchState() runs on every call, even when the sus URLs were already sent.
        dispatchState()
        if (!susLoaded) {
            susLoaded = true
            sus.forEach { url ->
                sendPing(replaceMacros(url))
            }
        }
    }
}
