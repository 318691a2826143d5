package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.bytedance.sdk.commonsdk.biz.proguard.model3.FilterRange

/**
 * Price ranges whose ads are dropped, per network (tt Pangle, gt GDT, ks Kuaishou, bd Baidu).
 */
data class FilterScope(val disableKeys: DisableKeys?) {
    /**
     * A null disableKeys or a null list gives that network no price range.
     */
    data class DisableKeys(
        val tt: List<FilterRange>?,
        val gt: List<FilterRange>?,
        val ks: List<FilterRange>?,
        val bd: List<FilterRange>?
    )
}
