package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/**
 * Wraps an optional SDK ad listener and passes ad shows and closes through after the base handling.
 */
class MVideoAdListener(private val listener: IDJXAdListener?) : IDJXAdListener() {
    /**
     * The base handling runs first; the wrapped listener, when there is one, gets the same info.
     */
    override fun onDJXAdShow(info: Map<String, Any>?) {
        super.onDJXAdShow(info)
        listener?.onDJXAdShow(info)
    }

    override fun onDJXAdClose(info: Map<String, Any>?) {
        super.onDJXAdClose(info)
        listener?.onDJXAdClose(info)
    }
}
