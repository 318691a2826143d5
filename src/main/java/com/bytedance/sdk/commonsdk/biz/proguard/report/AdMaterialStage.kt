package com.bytedance.sdk.commonsdk.biz.proguard.report

/** The point in a reward ad's life at which its material is reported, with the action the report carries. */
enum class AdMaterialStage(val action: String) {
    /**
     * Reports carry these action strings, so renaming a constant is harmless but changing a string
     * changes what is sent.
     */
    PRE("pre"),
    SHOW("show"),
    CLICK("click")
}
