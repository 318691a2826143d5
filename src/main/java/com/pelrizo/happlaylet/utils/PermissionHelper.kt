/*
 * Collects the location, phone-state and storage permissions that are not yet granted and requests
 * them in one batch, then runs the caller's callback. A remote config flag set to "1" turns off
 * each of the two groups, and one channel skips checking entirely. When a request is made, the
 * callback runs after it finishes, right after PrivacyManager is told; if nothing is missing, it
 * runs at once.
 */
package com.pelrizo.happlaylet.utils

import android.Manifest
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.bytedance.sdk.commonsdk.biz.proguard.x4.PermissionResultCallback
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.permission.PermissionUtils
import com.pelrizo.support.utils.utils.AppInfoUtils

object PermissionHelper {

    /** 检查并请求所需权限 */
    fun checkPermissions(activity: FragmentActivity, callback: () -> Unit) {
        // For the channel "_RELEASE_T_", no permission is checked or requested, and the callback
        // runs immediately.
        if (AppInfoUtils.getChannel(activity) == "_RELEASE_T_") {
            callback()
            return
        }

        val neededPermissions = mutableListOf<String>()
        addLocationPermissions(activity, neededPermissions)
        addPhoneAndStoragePermissions(activity, neededPermissions)

        // Only missing permissions are requested, so when all are granted the callback runs
        // synchronously before checkPermissions returns.
        if (neededPermissions.isNotEmpty()) {
            requestPermissions(activity, neededPermissions, callback)
        } else {
            callback()
        }
    }

    /** 添加定位相关权限 */
    private fun addLocationPermissions(activity: FragmentActivity, list: MutableList<String>) {
        // A config value of "1" drops both location permissions from the request; any other value
        // keeps them in.
        if (GameConfigReader.getString("location_apply_disable") == "1") return

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) list.add(Manifest.permission.ACCESS_FINE_LOCATION)

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) list.add(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** 添加电话与存储相关权限 */
    private fun addPhoneAndStoragePermissions(activity: FragmentActivity, list: MutableList<String>) {
        // The same rule applies here: "1" leaves out phone state and both storage permissions
        // together.
        if (GameConfigReader.getString("external_phone_apply_disable") == "1") return

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) list.add(Manifest.permission.READ_PHONE_STATE)

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** 执行权限申请 */
    private fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<String>,
        callBack: () -> Unit
    ) {
        // The attempt is logged before the request goes out.
        AdEventLogger.logAdEvent(activity, "permission_record_action", "开始申请权限")
        PermissionUtils.request(activity, permissions.toTypedArray(), object : PermissionResultCallback {
            override fun onGranted(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?) {}
            override fun onDenied(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?) {}
            // Granted, denied and denied-forever results are all ignored; only completion matters,
            // so the callback runs whether or not the user allowed anything.
            override fun onFinished() {
                PrivacyManager.onPermissionRequestFinished(CustomApplication.getInstance())
                callBack()
            }

            override fun onDeniedForever(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?) {}
        })
    }

}
