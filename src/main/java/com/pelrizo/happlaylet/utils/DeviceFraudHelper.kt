/*
 * Wraps the anti-fraud SDK: initFraudSdk configures it with the organization, app id and public
 * key from AppConfig, and getEncodedDeviceId reads the SDK's device id and URL-encodes it. If any
 * of those three settings is blank, both do nothing, and the id comes back as an empty string.
 */
package com.pelrizo.happlaylet.utils

import com.ishumei.smantifraud.SmAntiFraud
import com.ishumei.smsdk_ids.IdsCollector
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.CustomApplication
import java.net.URLEncoder

object DeviceFraudHelper {

    fun getEncodedDeviceId(): String {
        if (AppConfig.organization.isBlank() || AppConfig.appId.isBlank() || AppConfig.publicKey.isBlank()) {
            return ""
        }
        // Any failure while reading or encoding the id also yields an empty string.
        return try {
            URLEncoder.encode(SmAntiFraud.getDeviceId(), "UTF-8")
        } catch (_: Exception) {
            ""
        }
    }

    fun initFraudSdk(customApplication: CustomApplication) {
        if (AppConfig.organization.isBlank() || AppConfig.appId.isBlank() || AppConfig.publicKey.isBlank()) {
            return
        }
        SmAntiFraud.create(customApplication, SmAntiFraud.SmOption().apply {
            setOrganization(AppConfig.organization)
            setAppId(AppConfig.appId)
            setPublicKey(AppConfig.publicKey)
            addSubCollectors(IdsCollector())
        })
    }
}
