package com.pelrizo.happlaylet.utils

import com.pelrizo.happlaylet.CustomApplication

/**
 * SDKs that collect device ids start only once the user has answered the permission request.
 */
object PrivacyManager {
    fun onPermissionRequestFinished(application: CustomApplication) {
        DeviceFraudHelper.initFraudSdk(application)
    }
}
