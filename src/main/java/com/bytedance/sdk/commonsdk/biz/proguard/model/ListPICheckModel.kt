/*
 * Carries a nullable SimplePIModel list plus stApp and uploadEnable, both held as strings rather
 * than booleans.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ListPICheckModel(val list: List<SimplePIModel>?, val stApp: String?, val uploadEnable:String?) {
    override fun toString(): String {
        return "ListPICheckModel(list=$list, stApp=$stApp, uploadEnable=$uploadEnable)"
    }
}
