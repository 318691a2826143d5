package com.pelrizo.happlaylet

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduAdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsAdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParamsManager
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.PangolinSdkManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.utils.DeviceFraudHelper
import com.pelrizo.happlaylet.utils.GdtInstallOpenHelper
import com.pelrizo.happlaylet.utils.QywxAlertSender
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.support.ad.base.AdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.adp.AppStateListener
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.ApiConfig
import com.pelrizo.support.data.ThirdIdProvider
import com.pelrizo.support.shareinstall.ShareInstall
import com.pelrizo.support.utils.utils.DebugUtils

/**
 * The app's Application: keeps itself reachable for the helpers that have no context of their own and
 * starts what they expect to be running.
 */
class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // app is set before any SDK starts, because the companion getters read it and throw while
        // it is unset.
        app = this
        DebugUtils.debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        Fresco.initialize(this)
        // api.scheme and api.host, when set, send every API request to that server instead of the hosts in @Host.
        ApiClient.init(
            ApiConfig.Builder().context(this)
                .scheme(System.getProperty("api.scheme"))
                .host(System.getProperty("api.host"))
                .thirdIdProvider(DeviceIds)
                .build()
        )
        // The refresh is asynchronous, so params read soon after startup may still be empty
        // strings.
        OnlineParamsManager.getInstance().refresh(ONLINE_PARAMS_GROUP)
        AdManager.init(AdConfig.AdConfigBuilder().apply {
            application = this@CustomApplication
            appName = getString(R.string.app_name)
            // No location is read: the city and coordinates go out empty.
            cityCode = { "" }
            latitude = { "" }
            longitude = { "" }
            userId = { UserInfoHelper.cachedUid ?: "" }
            smdid = { DeviceFraudHelper.getEncodedDeviceId() }
            // A slot is stopped for 10 minutes after 5 failed shows, unless the ad config says otherwise.
            adCodeFuseTime = { 600L }
            adCodeFuseNt = { 5 }
        }.build())
        // Resolvers are registered right after AdManager.init and before AdpManager is configured.
        listOf(PangolinSdkManager(), GdtAdLoader(), BaiduAdProvider(), KsAdProvider()).forEach(AdManager::addResolver)
        AdpManager.initConfig(this, AdpManager.Config().apply {
            onlineParamsGroupKey = ONLINE_PARAMS_GROUP
            uid = { UserInfoHelper.cachedUid ?: "" }
            smdid = { DeviceFraudHelper.getEncodedDeviceId() }
            // A return from the background shows the splash ad again; the splash screen itself is no return.
            ignoreActivity = listOf(SplashAdActivity::class.java.name)
            listener = object : AppStateListener {
                override fun onAppForeground(topActivity: Activity?) {
                    // With no top activity no splash is started, but the install-open check still
                    // runs.
                    topActivity?.startActivity(Intent(topActivity, SplashAdActivity::class.java))
                    GdtInstallOpenHelper.triggerInstallOpenCheck(2)
                }

                override fun onAppBackground() {}
            }
        })
        AdpManager.sendwxmsg = QywxAlertSender::sendQywxAlert
        ShareInstall.init(this)
    }

    /** The third-party device ids sent with each request: the Shumei id once its SDK has started. */
    private object DeviceIds : ThirdIdProvider {
        override fun getSmdid(): String = DeviceFraudHelper.getEncodedDeviceId()
        /**
         * Only the Shumei id is provided; the other ids are always null.
         */
        override fun getSmsdid(): String? = null
        override fun getSndid(): String? = null
        override fun getTddid(): String? = null
        override fun getHsdid(): String? = null
    }

    companion object {
        /** The online params group of this app's remote settings. */
        const val ONLINE_PARAMS_GROUP = "masterskillpro"

        /**
         * Set in onCreate; reading it, or appContext, earlier throws.
         */
        lateinit var app: CustomApplication

        val appContext: Context
            get() = app.applicationContext

        @JvmStatic
        fun getContext(): Context = appContext

        @JvmStatic
        fun getInstance(): CustomApplication = app
    }
}
