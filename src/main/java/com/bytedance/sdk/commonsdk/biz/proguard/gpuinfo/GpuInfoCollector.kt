/*
 * Reads the device GPU renderer and vendor synchronously: it posts a task with the current
 * activity to the main thread, waits on the latch for at most one second, then posts a reset task
 * and returns the values held by GpuInfoStore.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.gpuinfo

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelrizo.support.shareinstall.ActivityHolder
import com.pelrizo.support.shareinstall.GpuInfoStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 同步获取设备gpu信息， 获取不到时会超时
 */
object GpuInfoCollector {
  var pendingInfo: GpuInfoHolder? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  val latch = CountDownLatch(1)

  fun collectGpuInfo(): GpuResult? {
    // Without a current activity, nothing is posted and null is returned.
    val activity: Activity = ActivityHolder.currentActivity() ?: return null
    try {
      mainHandler.post(GpuInfoTask(this, activity))
      // The wait ends after one second even if the latch is not counted down, so the returned
      // values may be whatever GpuInfoStore already holds.
      latch.await(1, TimeUnit.SECONDS)
    } catch (e: Exception) {
      Log.e("ShareTraceSDK", "get gpu info error. msg=${e.message}")
    }
    mainHandler.post(GpuResetTask(this, activity))
    pendingInfo = null
    return GpuResult(GpuInfoStore.getRenderer(), GpuInfoStore.getVendor())
  }
}
