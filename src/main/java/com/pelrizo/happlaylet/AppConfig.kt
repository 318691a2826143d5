package com.pelrizo.happlaylet

/**
 * The app's own settings: its accounts at the device-risk (Shumei) and install-attribution (ShareTrace) services,
 * and the pages the profile tab opens.
 */
object AppConfig {
    /**
     * const values are inlined into callers, so changing one needs every user rebuilt.
     */
    const val organization = "pelrizo"
    const val appId = "happlaylet"
    const val publicKey = "happlaylet-sm-public-key"

    /** The ShareTrace app key. */
    fun getShareTraceAppKey(): String = "happlaylet-sharetrace"

    fun helpUrl(): String = "https://feedback.example/help"

    fun agreementUrl(): String = "https://feedback.example/agreement"
}
