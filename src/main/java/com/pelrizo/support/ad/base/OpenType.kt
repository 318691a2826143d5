/*
 * Lists ways a target can be opened, each with an integer reason; unknown uses -1.
 */
package com.pelrizo.support.ad.base

enum class OpenType(val reason: Int) {
    TYPE_SYSTEM_BROWSER(2),    //跳转系统浏览器
    TYPE_APP_BROWSER(3),       //跳转到应用内的浏览器--不跳转系统应用
    TYPE_APP_DOWNLOAD(4),      //下载app
    TYPE_CALL_PHONE(5),        //调用拨号功能
    TYPE_UNDEFINED(-1)         //未知
}
