/*
 * authorize hands Alipay requests to AlipayAuth and runs the WeChat flow here. That flow checks
 * the app id and the WeChat install before it asks for a code.
 */
package com.pelrizo.support.thirdauth

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.alipayauth.AlipayAuth
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 第三方授权：向微信或支付宝取得用户的授权码
 */
object ThirdAuthManager {

    fun authorize(activity: Activity, platform: AuthPlatform, callback: AuthCallback) {
        when (platform) {
            AuthPlatform.AliPay -> AlipayAuth(activity, callback).authorize()
            AuthPlatform.WeChat -> authorizeWeChat(activity, callback)
        }
    }

    private fun authorizeWeChat(activity: Activity, callback: AuthCallback) {
        // A blank id, as before the app config has loaded, fails at once.
        if (ThirdAuthConfig.weChat.isBlank()) {
            callback.onError("请初始化微信appid后再试")
            return
        }
        val api = WXAPIFactory.createWXAPI(activity, ThirdAuthConfig.weChat)
        if (!api.isWXAppInstalled()) {
            callback.onError("请至应用市场安装微信")
            return
        }
        api.sendReq(SendAuth.Req("snsapi_userinfo", activity.packageName)) { resp ->
            val code = resp.code
            // Success needs errCode 0 and a non-empty code; otherwise errStr, or a default
            // message, goes to onError.
            if (resp.errCode == 0 && !code.isNullOrEmpty()) callback.onAuthCode(code) else callback.onError(resp.errStr ?: "授权失败")
        }
    }
}
