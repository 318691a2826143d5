// Stand-in for the WeChat open SDK's API object, used by support.thirdauth.ThirdAuthManager. No WeChat server is
// here: when WeChat (com.tencent.mm) is installed, the user is taken to grant the authorisation, which is answered
// on the main thread with a fresh code.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.util.UUID

class IWXAPI internal constructor(private val context: Context, val appId: String) {

    fun isWXAppInstalled(): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Unlike the WeChat SDK, which answers through an IWXAPIEventHandler, this takes its handler
     * here.
     */
    fun sendReq(req: SendAuth.Req, handler: (SendAuth.Resp) -> Unit): Boolean {
        if (!isWXAppInstalled()) return false
        val code = UUID.randomUUID().toString().replace("-", "")
        Handler(Looper.getMainLooper()).post { handler(SendAuth.Resp(0, code, req.state, null)) }
        return true
    }
}

object WXAPIFactory {
    fun createWXAPI(context: Context, appId: String): IWXAPI = IWXAPI(context, appId)
}
