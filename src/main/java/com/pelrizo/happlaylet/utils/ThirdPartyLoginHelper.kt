package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.commonsdk.biz.proguard.drama.b
import com.bytedance.sdk.commonsdk.biz.proguard.c6.d
import com.bytedance.sdk.commonsdk.biz.proguard.c6.f
import com.bytedance.sdk.commonsdk.biz.proguard.c6.t
import com.bytedance.sdk.commonsdk.biz.proguard.model.s
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.thirdauth.AuthCallback
import com.pelrizo.support.thirdauth.AuthPlatform
import com.pelrizo.support.thirdauth.ThirdAuthManager

object ThirdPartyLoginHelper {

    /**
     * Type "1" is WeChat and "2" is AliPay; anything else, including null, fails at once with an
     * error message and no authorization.
     */
    fun authorizeThirdParty(activity: Activity, type: String?, callback: AuthResultCallback) {
        val platform = when {
            TextUtils.equals(type, "1") -> AuthPlatform.WeChat
            TextUtils.equals(type, "2") -> AuthPlatform.AliPay
            else -> {
                callback.onError("类型错误")
                return
            }
        }
        ThirdAuthManager.authorize(activity, platform, ThirdPartyAuthListener(callback, activity, type))
    }

    fun loginWithThirdParty(activity: Activity, type: String?, callback: LoginResultCallback) {
        val platform = when {
            TextUtils.equals(type, "1") -> AuthPlatform.WeChat
            TextUtils.equals(type, "2") -> AuthPlatform.AliPay
            else -> {
                callback.onError("类型错误")
                return
            }
        }
        ThirdAuthManager.authorize(activity, platform, LoginAuthListener(type, callback, activity))
    }

    interface AuthResultCallback {
        fun onAuthCode(authCode: String)
        fun onError(errorMsg: String?)
    }

    interface LoginResultCallback {
        fun onError(errorMsg: String?)
        fun success()
    }

    /**
     * Passes the auth code straight back; errors are logged as an event and reported to the server
     * before the caller hears of them.
     */
    private class ThirdPartyAuthListener(
        private val callback: AuthResultCallback,
        private val activity: Activity,
        private val type: String?
    ) : AuthCallback {
        override fun onAuthCode(authCode: String) {
            callback.onAuthCode(authCode)
        }

        override fun onError(errorMsg: String) {
            com.bytedance.sdk.commonsdk.biz.proguard.c2.d.b(activity, "bwz_login_action", errorMsg)
            // A null code plus the error message marks this as a failure report; the caller gets
            // onError in every outcome, never a code.
            ApiClient.createService(b::class.java).l(null, type, errorMsg)
                .d(AuthErrorCallback(callback))
        }

        private class AuthErrorCallback(
            private val callback: AuthResultCallback
        ) : f<s> {
            override fun onFailure(call: d<s>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: d<s>, response: t<s>) {
                // Even a successful report ends in onError, carrying the server message, which may
                // be null.
                callback.onError(response.a()?.msg)
            }
        }
    }

    /**
     * Trades the auth code for a login on the server; only a response code of 0 counts as success.
     */
    private class LoginAuthListener(
        private val type: String?,
        private val callback: LoginResultCallback,
        private val activity: Activity
    ) : AuthCallback {
        override fun onAuthCode(authCode: String) {
            // Same endpoint as the error report, here with the code and no error message.
            ApiClient.createService(b::class.java).l(authCode, type, null)
                .d(LoginSuccessCallback(callback))
        }

        override fun onError(errorMsg: String) {
            com.bytedance.sdk.commonsdk.biz.proguard.c2.d.b(activity, "bwz_login_action", errorMsg)
            ApiClient.createService(b::class.java).l(null, type, errorMsg)
                .d(LoginErrorCallback(callback))
        }

        private class LoginErrorCallback(
            private val callback: LoginResultCallback
        ) : f<s> {
            override fun onFailure(call: d<s>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: d<s>, response: t<s>) {
                callback.onError(response.a()?.msg)
            }
        }

        private class LoginSuccessCallback(
            private val callback: LoginResultCallback
        ) : f<s> {
            override fun onFailure(call: d<s>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: d<s>, response: t<s>) {
                if (response.a()?.code == 0) {
                    callback.success()
                } else {
                    callback.onError(response.a()?.msg)
                }
            }
        }
    }
}
