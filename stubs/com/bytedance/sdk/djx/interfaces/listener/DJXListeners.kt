// Stand-in for the short-drama content SDK (com.bytedance.sdk.djx): the listener types the app hands to its widgets,
// open classes with empty callbacks that the app's listeners extend.
package com.bytedance.sdk.djx.interfaces.listener

import android.content.Context
import com.bytedance.sdk.djx.model.DJXDrama

/** The detail widget's playback: an episode starts. */
open class IDJXDramaListener {
    open fun onDJXVideoPlay(info: Map<String, Any>?) {}
}

/** The draw stream: the user moved to the page at [position]. */
open class IDJXDrawListener {
    open fun onDJXPageChange(position: Int, info: Map<String, Any>?) {}
}

/** The SDK's own ads (the unlock reward ad): shown, then closed. */
open class IDJXAdListener {
    open fun onDJXAdShow(info: Map<String, Any>?) {}
    open fun onDJXAdClose(info: Map<String, Any>?) {}
}

/** How an unlock ended: [success] when the reward ad was watched to the end and episodes were unlocked. */
open class IDJXDramaUnlockListener {
    open fun unlockFlowEnd(drama: DJXDrama, success: Boolean) {}
}

/** The drama card widget's requests and playback. */
open class IDJXDramaCardListener {
    open fun onDJXRequestFail(code: Int, msg: String?, info: Map<String, Any>?) {}
    open fun onDJXRequestSuccess(dramaList: MutableList<MutableMap<String, Any>>?) {}
    open fun onDJXVideoCompletion(info: MutableMap<String, Any>?) {}
    open fun onDJXVideoContinue(info: MutableMap<String, Any>?) {}
    open fun onDJXVideoOver(info: MutableMap<String, Any>?) {}
    open fun onDJXVideoPause(info: MutableMap<String, Any>?) {}
    open fun onDJXVideoPlay(info: MutableMap<String, Any>?) {}
}

/** The drama home widget: a drama tapped. */
open class IDJXDramaHomeListener {
    open fun onItemClick(drama: DJXDrama?, info: MutableMap<String, Any>?) {}
}

/** Opens a drama the user taps in a stream, at episode [index], in the app's own detail screen. */
fun interface IDJXDramaEnterDelegate {
    fun onEnter(context: Context, drama: DJXDrama, index: Int)
}
