/*
 * Wraps an optional IDJXDramaCardListener and receives the SDK's drama card callbacks. Every
 * override runs the superclass implementation first. Only video play events are passed on to the
 * wrapped listener. Request results and the other playback events go no further than the
 * superclass.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener

class MVideoDramaCardListener(private val listener: IDJXDramaCardListener?) : IDJXDramaCardListener() {
    override fun onDJXRequestFail(code: Int, msg: String?, info: Map<String, Any>?) {
        super.onDJXRequestFail(code, msg, info)
    }

    override fun onDJXRequestSuccess(dramaList: MutableList<MutableMap<String, Any>>?) {
        super.onDJXRequestSuccess(dramaList)
        dramaList?.forEach {

        }
    }

    override fun onDJXVideoCompletion(info: MutableMap<String, Any>?) {
        super.onDJXVideoCompletion(info)
    }

    override fun onDJXVideoContinue(info: MutableMap<String, Any>?) {
        super.onDJXVideoContinue(info)
    }

    override fun onDJXVideoOver(info: MutableMap<String, Any>?) {
        super.onDJXVideoOver(info)
    }

    override fun onDJXVideoPause(info: MutableMap<String, Any>?) {
        super.onDJXVideoPause(info)
    }

    override fun onDJXVideoPlay(info: MutableMap<String, Any>?) {
        super.onDJXVideoPlay(info)
        // With a null wrapped listener the safe call makes this forwarding a no-op.
        listener?.onDJXVideoPlay(info)
    }
}
