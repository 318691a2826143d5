package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/**
 * Wraps an optional detail-playback listener and passes episode plays through after the base handling.
 */
class MVideoDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener() {
    override fun onDJXVideoPlay(info: Map<String, Any>?) {
        super.onDJXVideoPlay(info)
        listener?.onDJXVideoPlay(info)
    }
}
