package com.bytedance.sdk.commonsdk.biz.proguard.report

/** How a load flow fetches ads, as its load records carry it: layer by layer, or exploring. */
enum class LoadType(val type: Int) {
    /**
     * Load records carry the number, not the name, so 1 and 2 must stay as they are.
     */
    LAYER(1),
    Explore(2)
}
