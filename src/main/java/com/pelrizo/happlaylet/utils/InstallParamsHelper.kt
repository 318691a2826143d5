package com.pelrizo.happlaylet.utils

import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.support.shareinstall.ShareInstallManager

/**
 * 安装参数获取：优先使用 ShareTrace 安装携带的 paramsData，拿不到时转发 ShareInstallManager 的回调结果。
 */
object InstallParamsHelper {

    /**
     * 获取本次安装携带的参数并通过 [callback] 回调。
     */
    fun fetchInstallParams(callback: (String) -> Unit) {
        // ShareTrace is queried only when its app key is set; otherwise only ShareInstallManager
        // can supply a result.
        if (AppConfig.getShareTraceAppKey().isNotBlank()) {
            ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
                override fun onInstall(data: AppData?) {
                    // Missing data becomes "", which deliverParams treats as absent.
                    deliverParams(data?.paramsData ?: "", callback)
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    deliverParams(null, callback)
                }
            })

        } else {
            deliverParams(null, callback)
        }
    }

    /** 参数非空时立即回调；随后注册 ShareInstallManager 的回调，仅在此前未回调过时转发其结果。
     * @param params 已获取到的参数，失败为 null。
     * @param callback 结果回调。
     */
    fun deliverParams(params: String?, callback: (String) -> Unit) {
        val result = params?.takeIf { it.isNotBlank() }
        // The flag is local to each call, so every call registers its own callback. That callback
        // forwards the ShareInstall result only when no non-blank params were delivered.
        var forwardShareInstallResult = true
        if (result != null) {
            forwardShareInstallResult = false
            callback(result)
        }
        ShareInstallManager.registerCallback { jsonStr ->
            if (forwardShareInstallResult) {
                callback(jsonStr)
            }
        }
    }
}
