package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

/**
 * The unlock listener of the drama detail config: the SDK's own reward ad unlocks the episodes, so only the base
 * handling of an unlock's end applies.
 */
class MVideoDramaUnlockParams : IDJXDramaUnlockListener()
