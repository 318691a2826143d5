/*
 * Maps a type string to an auth platform ("1" is WeChat, "2" is AliPay) and runs ThirdAuthManager
 * authorization in one of two flows. authorizeThirdParty hands the raw auth code back to the
 * caller. loginWithThirdParty sends the code to the server's thirdLogin endpoint and reports
 * success only when the reply code is 0. In both flows an authorization error is logged as an ad
 * event and also sent to thirdLogin with a null code, and whatever the server answers becomes
 * onError. A network failure maps to a fixed retry message.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.drama.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.thirdauth.AuthCallback
import com.pelrizo.support.thirdauth.AuthPlatform
import com.pelrizo.support.thirdauth.ThirdAuthManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ThirdPartyLoginHelper {

    fun authorizeThirdParty(activity: Activity, type: String?, callback: AuthResultCallback) {
        // Any other type, null included, fails at once with a type-error message, and no
        // authorization starts.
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

    /**
     * The caller never sees the auth code here; the result arrives as success or onError once the
     * server has replied.
     */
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
     * Listener for authorizeThirdParty; a successful code is passed straight through without any
     * server call.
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
            AdEventLogger.logAdEvent(activity, "bwz_login_action", errorMsg)
            // The error text goes to the server with a null auth code. Whether that report
            // succeeds or fails, the caller still ends up in onError.
            ApiClient.createService(UserApi::class.java).thirdLogin(null, type, errorMsg)
                .enqueue(AuthErrorCallback(callback))
        }

        private class AuthErrorCallback(
            private val callback: AuthResultCallback
        ) : Callback<SimpleResult> {
            override fun onFailure(call: Call<SimpleResult>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: Call<SimpleResult>, response: Response<SimpleResult>) {
                // Relays the server's message, which is null when the body is missing.
                callback.onError(response.body()?.msg)
            }
        }
    }

    private class LoginAuthListener(
        private val type: String?,
        private val callback: LoginResultCallback,
        private val activity: Activity
    ) : AuthCallback {
        override fun onAuthCode(authCode: String) {
            // The auth code is exchanged with the server, and only the server's reply decides
            // success.
            ApiClient.createService(UserApi::class.java).thirdLogin(authCode, type, null)
                .enqueue(LoginSuccessCallback(callback))
        }

        override fun onError(errorMsg: String) {
            AdEventLogger.logAdEvent(activity, "bwz_login_action", errorMsg)
            ApiClient.createService(UserApi::class.java).thirdLogin(null, type, errorMsg)
                .enqueue(LoginErrorCallback(callback))
        }

        private class LoginErrorCallback(
            private val callback: LoginResultCallback
        ) : Callback<SimpleResult> {
            override fun onFailure(call: Call<SimpleResult>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: Call<SimpleResult>, response: Response<SimpleResult>) {
                callback.onError(response.body()?.msg)
            }
        }

        private class LoginSuccessCallback(
            private val callback: LoginResultCallback
        ) : Callback<SimpleResult> {
            override fun onFailure(call: Call<SimpleResult>, t: Throwable) {
                callback.onError("网络异常，请重新尝试")
            }

            override fun onResponse(call: Call<SimpleResult>, response: Response<SimpleResult>) {
                // A missing body gives a null code, so it goes to onError with a null message.
                if (response.body()?.code == 0) {
                    callback.success()
                } else {
                    callback.onError(response.body()?.msg)
                }
            }
        }
    }
}
