package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener

/**
 * Wraps an optional stream listener and passes page changes through after the base handling.
 */
class MVideoDrawListener(private val listener: IDJXDrawListener?) : IDJXDrawListener() {
    override fun onDJXPageChange(position: Int, info: Map<String, Any>?) {
        // The base handling runs before the wrapped listener, which may be null.
        super.onDJXPageChange(position, info)
        listener?.onDJXPageChange(position, info)
    }
}
