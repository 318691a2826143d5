/*
 * Keeps the last saved renderer and vendor in volatile fields read across threads; both are null
 * until save runs.
 */
package com.pelrizo.support.shareinstall

/** 设备 GPU 的渲染器与厂商，采集后保存在这里 */
object GpuInfoStore {
    @Volatile
    private var renderer: String? = null

    @Volatile
    private var vendor: String? = null

    fun save(renderer: String?, vendor: String?) {
        this.renderer = renderer
        this.vendor = vendor
    }

    fun getRenderer(): String? = renderer

    fun getVendor(): String? = vendor
}
