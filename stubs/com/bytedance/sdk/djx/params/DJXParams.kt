// Stand-in for the short-drama content SDK (com.bytedance.sdk.djx): the params of its draw (stream) and detail widgets.
package com.bytedance.sdk.djx.params

import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaEnterDelegate
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

/**
 * The full-screen drama stream: channel 1 is the recommended order (most kept first), others the catalogue's;
 * a tap on a drama goes to the enter delegate, or without one to the SDK's own detail with [config].
 */
class DJXWidgetDrawParams private constructor() {
    var channelType = 0
        private set
    var closeHidden = false
        private set
    var closeListener: View.OnClickListener? = null
        private set
    var channelNameHidden = false
        private set
    var config: DJXDramaDetailConfig? = null
        private set
    var drawListener: IDJXDrawListener? = null
        private set
    var enterDelegate: IDJXDramaEnterDelegate? = null
        private set

    /** The stand-in's stream holds dramas only, no ads: there is no ad to offset, no other content, no ad listener. */
    fun adOffset(offset: Int) = this
    fun drawContentType(type: Int) = this
    fun adListener(listener: IDJXAdListener?) = this
    fun drawChannelType(type: Int) = apply { channelType = type }
    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = apply { closeHidden = hide; closeListener = listener }
    fun hideChannelName(hide: Boolean) = apply { channelNameHidden = hide }
    fun detailConfig(config: DJXDramaDetailConfig) = apply { this.config = config }
    fun listener(listener: IDJXDrawListener?) = apply { drawListener = listener }
    fun setEnterDelegate(delegate: IDJXDramaEnterDelegate) = apply { enterDelegate = delegate }

    companion object {
        @JvmStatic
        fun obtain() = DJXWidgetDrawParams()
    }
}

/** One drama's episodes, from episode [index], played by [config]'s rules. */
class DJXWidgetDramaDetailParams private constructor(val config: DJXDramaDetailConfig) {
    var drama: DJXDrama? = null
        private set
    var index = 1
        private set
    var from: DJXDramaEnterFrom? = null
        private set

    fun drama(drama: DJXDrama) = apply { this.drama = drama }
    fun index(index: Int) = apply { this.index = index }
    fun from(from: DJXDramaEnterFrom?) = apply { this.from = from }

    enum class DJXDramaEnterFrom { SKIT_MIXED }

    companion object {
        @JvmStatic
        fun obtain(config: DJXDramaDetailConfig) = DJXWidgetDramaDetailParams(config)
    }
}
