/*
 * Holds the process-wide Application and Config that the ad support classes read. initConfig must
 * run first, because app throws until it has run, and the derived getters fall back to empty or
 * false while config is null.
 */
package com.pelrizo.support.adp

import android.app.Application
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardLoadConfig

object AdpManager {
    internal val app get() = application ?: throw Exception("should init application")
    private var application: Application? = null
    var config: Config? = null

    /**
     * Stores config and application before AdpInitializer.init runs, so lifecycle callbacks
     * registered there can already read the listener.
     */
    fun initConfig(application: Application, config: Config, loadAdConfig: RewardLoadConfig?=null) {
        this.config=config
        this.application=application
        AdConfigSettings.setConfig(loadAdConfig)
        AdpInitializer.init(application)
    }
    /**
     * An unset config or key gives an empty group key, not null.
     */
    internal val groupKey:String get()=config?.onlineParamsGroupKey?:""
    internal val listener:AppStateListener? get()=config?.listener
    internal val isDebug:Boolean get()=config?.isDebug?:false
    fun setRewardLoadConfig(loadAdConfig: RewardLoadConfig){
        AdConfigSettings.setConfig(loadAdConfig)
    }

    var sendwxmsg:((String)->Unit)?=null

    class Config {
        var listener: AppStateListener?=null
        var ignoreActivity:List<String>?=null
        var onlineParamsGroupKey:String?=null
        var isDebug:Boolean=false

        /**
         * 监听取参数
         * uid 用户id
         */
        var uid:(()->String)?=null

        var smdid:(()->String)?=null

        var gpsLC:(()->String)?=null

        var netLC:(()->String)?=null
    }
}
