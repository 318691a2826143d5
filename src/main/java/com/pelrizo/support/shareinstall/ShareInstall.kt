/*
 * init must run first: it keeps the application as the context and registers ActivityHolder's
 * lifecycle callbacks.
 */
package com.pelrizo.support.shareinstall

import android.app.Application
import android.content.Context

/**
 * 分享安装模块：在应用启动时初始化，之后可读取剪切板中的分享口令
 */
object ShareInstall {
    private var context: Context? = null

    fun init(application: Application) {
        context = application
        ActivityHolder.register(application)
    }

    /** 未初始化时抛出 IllegalStateException */
    fun getContext(): Context = context ?: throw IllegalStateException("ShareInstall has not been initialised")
}
