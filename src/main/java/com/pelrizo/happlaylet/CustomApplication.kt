package com.pelrizo.happlaylet

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.facebook.drawee.backends.pipeline.Fresco
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.ApiConfig
import com.pelrizo.support.utils.utils.DebugUtils

/**
 * The app's Application: keeps itself reachable for the helpers that have no context of their own and
 * starts what they expect to be running.
 */
class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        DebugUtils.debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        Fresco.initialize(this)
        // api.scheme and api.host, when set, send every API request to that server instead of the hosts in @Host.
        ApiClient.init(
            ApiConfig.Builder().context(this)
                .scheme(System.getProperty("api.scheme"))
                .host(System.getProperty("api.host"))
                .build()
        )
    }

    companion object {
        lateinit var app: CustomApplication

        val appContext: Context
            get() = app.applicationContext

        @JvmStatic
        fun getContext(): Context = appContext

        @JvmStatic
        fun getInstance(): CustomApplication = app
    }
}
