// Stand-in for the ShareTrace install-attribution SDK, called by happlaylet/utils/InstallParamsHelper. Its server,
// which matches an install to the share link it came from, can't be had: every install is one with no link, so
// its params are empty.
package cn.net.shoot.sharetracesdk

import android.os.Handler
import android.os.Looper

class AppData(val paramsData: String?)

interface ShareTraceInstallListener {
    fun onInstall(data: AppData?)
    fun onError(errCode: Int, errMsg: String?)
}

object ShareTrace {
    @JvmStatic
    fun getInstallTrace(listener: ShareTraceInstallListener) {
        Handler(Looper.getMainLooper()).post { listener.onInstall(AppData("")) }
    }
}
