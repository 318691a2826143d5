// Stand-in for the Shumei device-risk SDK, called by happlaylet/utils/DeviceFraudHelper: no risk server is here, so
// the device id is a random one made at create() and kept for the install.
package com.ishumei.smantifraud

import android.content.Context
import com.ishumei.smsdk_ids.IdsCollector
import java.util.UUID

object SmAntiFraud {
    private var deviceId = ""

    class SmOption {
        private var organization = ""
        private var appId = ""
        private var publicKey = ""
        private val collectors = mutableListOf<IdsCollector>()

        fun setOrganization(value: String) { organization = value }
        fun setAppId(value: String) { appId = value }
        fun setPublicKey(value: String) { publicKey = value }
        fun addSubCollectors(collector: IdsCollector) { collectors.add(collector) }
    }

    /**
     * None of the option's settings are read here, while Shumei's SDK sends them to its server.
     */
    @JvmStatic
    fun create(context: Context, option: SmOption): Boolean {
        val prefs = context.getSharedPreferences("smsdk", Context.MODE_PRIVATE)
        deviceId = prefs.getString("device_id", null)
            ?: ("SM" + UUID.randomUUID().toString().replace("-", "")).also { prefs.edit().putString("device_id", it).apply() }
        return true
    }

    /** Empty until create() has run. */
    @JvmStatic
    fun getDeviceId(): String = deviceId
}
