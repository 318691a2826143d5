package com.pelrizo.support.ad.base

/**
 * Each placement kind maps to a distinct numeric string code, "1" to "6".
 */
enum class AdnPmType(val style: String) {
    AdnPmTypeJlsp("1"),            //激励视频
    AdnPmTypeCp("2"),              //插屏
    AdnPmTypeXxl("3"),             //信息流
    AdnPmTypeQpsp("4"),            //全屏视频
    AdnPmTypeKp("5"),              //开屏
    AdnPmTypeHf("6")               //横幅
}
