/*
 * Data holder for a single nullable string field, sh.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model3

data class AppStartModel(
    val sh: String?){

}
