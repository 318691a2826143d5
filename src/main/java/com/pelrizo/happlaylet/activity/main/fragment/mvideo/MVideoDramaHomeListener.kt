/*
 * Wraps an optional IDJXDramaHomeListener: an item click runs the superclass handler, then goes to
 * the wrapped listener when that listener is non-null.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama

class MVideoDramaHomeListener(private val listener: IDJXDramaHomeListener?) : IDJXDramaHomeListener() {
    override fun onItemClick(drama: DJXDrama?, info: MutableMap<String, Any>?) {
        super.onItemClick(drama, info)
        listener?.onItemClick(drama, info)
    }
}
