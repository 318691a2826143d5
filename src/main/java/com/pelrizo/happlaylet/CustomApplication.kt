package com.pelrizo.happlaylet

import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * The app's Application: keeps itself reachable for the helpers that have no context of their own and
 * starts what they expect to be running.
 */
class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        Fresco.initialize(this)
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
