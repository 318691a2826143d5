/*
 * Chooses which branch ThirdAuthManager.authorize takes: the Alipay helper or the WeChat request.
 */
package com.pelrizo.support.thirdauth

/** 第三方授权平台 */
enum class AuthPlatform {
    WeChat,
    AliPay
}
