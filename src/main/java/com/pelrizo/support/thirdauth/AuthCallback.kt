/*
 * Receives either a successful authorization code or an error message from ThirdAuthManager.
 */
package com.pelrizo.support.thirdauth

/** 第三方授权结果：授权码，或错误信息 */
interface AuthCallback {
    fun onAuthCode(authCode: String)
    fun onError(errorMsg: String)
}
