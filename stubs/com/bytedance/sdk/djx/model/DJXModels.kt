// Stand-in for the short-drama content SDK (com.bytedance.sdk.djx), called by P/drama, DramaLabelFormatter and the
// drama tab: its data models, the unlock mode and the detail widget's config.
package com.bytedance.sdk.djx.model

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import java.io.Serializable

/** A drama of the catalogue; [index] is the episode the user is at, [status] 0 when all [total] episodes are out. */
data class DJXDrama(
    val id: Long,
    val title: String,
    val type: String?,
    val total: Int,
    val status: Int,
    val levelLabel: Int = 0,
    val isPotential: Boolean = false,
    val favoriteCount: Int = 0,
    val coverImage: String = "",
    val coverImages2: List<DJXCoverImage>? = null,
    val index: Int = 1,
) : Serializable

class DJXCoverImage(val definition: String?, val url: String?) : Serializable

class DJXError(val code: Int, val msg: String?)

/** The paging of a list reply. */
class DJXOthers(val hasMore: Boolean)

enum class DJXDramaUnlockAdMode { MODE_SPECIFIC }

/**
 * How the detail widget plays: in MODE_SPECIFIC a locked episode is unlocked by the SDK's own reward ad, [unlockCount]
 * episodes per ad, and [unlockListener] hears how each unlock ended. Unless the reward dialog is hidden, the user
 * starts the ad from the lock screen; hidden, it starts as soon as a locked episode comes up.
 */
class DJXDramaDetailConfig private constructor(
    val mode: DJXDramaUnlockAdMode,
    val unlockCount: Int,
    val unlockListener: IDJXDramaUnlockListener?
) {
    var rewardDialogHidden = false
        private set
    var dramaListener: IDJXDramaListener? = null
        private set
    var dramaAdListener: IDJXAdListener? = null
        private set

    fun hideRewardDialog(hide: Boolean) = apply { rewardDialogHidden = hide }
    fun listener(listener: IDJXDramaListener?) = apply { dramaListener = listener }
    fun adListener(listener: IDJXAdListener?) = apply { dramaAdListener = listener }

    companion object {
        @JvmStatic
        fun obtain(mode: DJXDramaUnlockAdMode, unlockCount: Int, unlockListener: IDJXDramaUnlockListener?) =
            DJXDramaDetailConfig(mode, unlockCount, unlockListener)
    }
}
