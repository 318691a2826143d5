/*
 * Holds an app's ad settings: an Application, an app name, and functions that are called to supply
 * location, user, timeout, fuse and provider-filter values, so each read can see current data.
 * AdConfigBuilder gathers them as mutable properties, and build() hands itself to the private
 * constructor, which copies them into read-only fields.
 */
package com.pelrizo.support.ad.base

import android.app.Application
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig.FuseConfig
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider

class AdConfig(
    internal val application: Application,
    internal val appName: String,

    internal val cityCode: () -> String,

    private val latitude: () -> String,
    private val longitude: () -> String,

    internal val userId: () -> String,

    internal val smdid: () -> String?,

    internal val timeOut: () -> Int?,

    internal val adCodeFuseTime: () -> Long,
    internal val adCodeFuseNt: () -> Int,

    internal val breakFuseInfo: () -> FuseConfig?,

    internal val filterResolver: () -> List<Class<out AdProvider>>?
) {
    /**
     * Reads every builder property, so any lateinit one left unset throws
     * UninitializedPropertyAccessException and build() fails until all are assigned.
     */
    private constructor(builder: AdConfigBuilder) : this(
        builder.application,
        builder.appName,
        builder.cityCode,
        builder.latitude,
        builder.longitude,
        builder.userId,
        builder.smdid,
        builder.timeOut,
        builder.adCodeFuseTime,
        builder.adCodeFuseNt,
        builder.breakFuseInfo,
        builder.filterResolver
    )

    class AdConfigBuilder {
        lateinit var application: Application

        //应用名称
        lateinit var appName: String

        //地区编码
        lateinit var cityCode: () -> String

        //纬度
        lateinit var latitude: () -> String

        //经度
        lateinit var longitude: () -> String

        //访问用户ID
        lateinit var userId: () -> String

        // Optional, like timeOut, breakFuseInfo and filterResolver, because the default function
        // returns null.
        var smdid: () -> String? = { null }

        //超时时间
        var timeOut: () -> Int? = { null }

        // Required, with no default.
        lateinit var adCodeFuseTime: () -> Long
        lateinit var adCodeFuseNt: () -> Int

        var breakFuseInfo: () -> FuseConfig? = { null }

        //过滤解析器
        var filterResolver: () -> List<Class<out AdProvider>>? = { null }

        fun build(): AdConfig = AdConfig(this)
    }
}
