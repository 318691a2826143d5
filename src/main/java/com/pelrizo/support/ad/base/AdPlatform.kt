package com.pelrizo.support.ad.base

/**
 * Each ad network is identified by a fixed two-letter tag.
 */
enum class AdPlatform(val tag: String) {
    PANGlE("tt"),                  //穿山甲
    GDT("gt"),                     //优量汇 腾讯
    KS("ks"),                      //快手
    BD("bd"),                      //百度
}
