/*
 * Holds two parsed configurations, the ad config and the local app config. Each is stored as an
 * encoded string in SharedPreferences and decoded with Vlog.decodeCipher before Gson parses it.
 * refresh first parses the stored copies so values are available at once, then fetches fresh
 * copies through AdmApi. A response with code 0 persists its dcne string and re-parses it,
 * replacing the in-memory value. isReady reports true only once both configs have been parsed.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.sdk.base.util.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdmApi
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdBidConfig
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdConfigDetail
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdConfigModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.AppConfigModel
import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.create
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdConfigManager {

    /**
     * Volatile so that a value written from a fetch callback is visible to readers on other
     * threads.
     */
    @Volatile
    var adConfig: AdConfig? = null
        private set

    @Volatile
    var localConfig: AppConfig? = null
        private set

    private var onConfigLoaded: (() -> Unit)? = null

    private val gson = Gson()

    /**
     * Looked up on every access. It needs AdManager.config.application to be set before first use.
     */
    private val preferences: SharedPreferences
        get() = AdManager.config.application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun loadStoredAdConfig(): String? {
        return preferences.getString(KEY_AD_CONFIG, null)
            ?.let { Vlog.decodeCipher(AdManager.config.application, it) }
    }

    private fun loadStoredLocalConfig(): String? {
        return preferences.getString(KEY_LOCAL_APP_CONFIG, null)
            ?.let { Vlog.decodeCipher(AdManager.config.application, it) }
    }

    /**
     * 解析存储的广告配置
     */
    private fun parseAdConfig() {
        val value = loadStoredAdConfig()
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "ad_config",
            value
        )
        // A missing or blank stored value leaves any previously parsed adConfig in place.
        if (value.isNullOrBlank()) return
        // 解析失败时忽略
        runCatching {
            // Malformed JSON is swallowed by runCatching, which keeps the old adConfig and skips
            // onConfigLoaded.
            val data = gson.fromJson(value, AdConfigDetail::class.java)
            adConfig = AdConfig(data)
            onConfigLoaded?.invoke()
        }
    }

    private fun parseLocalConfig() {
        val value = loadStoredLocalConfig()
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "ad_config",
            value
        )
        // As with the ad config, an empty value or a failed parse keeps the previous localConfig.
        if (value.isNullOrBlank()) return
        // 解析失败时忽略
        runCatching {
            val data = gson.fromJson(value, AppConfigModel::class.java)
            localConfig = AppConfig(data)
        }
    }

    private fun persistAdConfig(value: String?) {
        // apply writes to disk asynchronously, but the in-memory preferences update immediately,
        // so a parse right after this call reads the new value.
        preferences.edit().putString(KEY_AD_CONFIG, value).apply()
    }

    private fun persistLocalConfig(value: String?) {
        preferences.edit().putString(KEY_LOCAL_APP_CONFIG, value).apply()
    }

    /**
     * 获取配置中的bdc配置
     */
    fun getBdcConfig(): AdBidConfig? {
        return adConfig?.config?.bdc
    }

    /**
     * Stored configs are parsed synchronously first, and the two network requests only enqueue, so
     * their results replace these values later.
     */
    fun refresh() {
        parseLocalConfig()
        parseAdConfig()
        fetchAppConfig()
        fetchAdConfig()
    }

    fun isReady(): Boolean {
        return localConfig != null && adConfig != null
    }

    /**
     * 拉取广告配置并保存
     */
    fun fetchAdConfig(callback: ((Boolean) -> Unit)? = null) {
        val api = create(AdmApi::class.java)
        val call = api.requestAdConfig()
        call.enqueue(object : Callback<AdConfigModel> {
            override fun onResponse(
                call: Call<AdConfigModel>,
                response: Response<AdConfigModel>
            ) {
                // A null body counts as failure. If data or dcne is null, putString(null) removes
                // the stored key; the following parse then finds nothing and keeps the old
                // in-memory config, yet the callback still receives true.
                if (response.body()?.code == 0) {
                    persistAdConfig(response.body()?.data?.dcne)
                    parseAdConfig()
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }

            // On network failure the stored and in-memory configs are left untouched.
            override fun onFailure(call: Call<AdConfigModel>, t: Throwable) {
                callback?.invoke(false)
            }
        })
    }

    /**
     * Same flow as fetchAdConfig, but it writes and parses the local app config key.
     */
    fun fetchAppConfig(callback: ((Boolean) -> Unit)? = null) {
        val api = create(AdmApi::class.java)
        val call = api.requestAppConfig()
        call.enqueue(object : Callback<AdConfigModel> {
            override fun onResponse(
                call: Call<AdConfigModel>,
                response: Response<AdConfigModel>
            ) {
                if (response.body()?.code == 0) {
                    persistLocalConfig(response.body()?.data?.dcne)
                    parseLocalConfig()
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }

            override fun onFailure(call: Call<AdConfigModel>, t: Throwable) {
                callback?.invoke(false)
            }
        })
    }

    private companion object {
        const val PREF_NAME = "localConfigDetail"
        const val KEY_LOCAL_APP_CONFIG = "localAppConfig"
        const val KEY_AD_CONFIG = "localAdConfig"
    }

}
