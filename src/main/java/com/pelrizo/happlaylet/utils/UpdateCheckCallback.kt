/*
 * Single-method callback taking a UserInfoModel; being a fun interface, it accepts a lambda.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel

fun interface UpdateCheckCallback {
    fun update(data: UserInfoModel)
}
