package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wraps an optional detail-playback listener and passes episode plays through after the base handling.
 */
class MVideoDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener() {
    /**
     * The report runs in GlobalScope so it outlives the screen, and the empty handler drops
     * failures, so a failed report never interrupts playback.
     */
    @OptIn(DelicateCoroutinesApi::class)
    override fun onDJXVideoPlay(info: Map<String, Any>?) {
        super.onDJXVideoPlay(info)
        // Each play counts toward the drama task: nothing in the app gives other values, so type 1, one episode.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            ApiClient.createService(MiniseriesWalletApi::class.java).reportEpisodeCount(1, 1)
        }
        // The wrapped listener is called at once, without waiting for the report.
        listener?.onDJXVideoPlay(info)
    }
}
