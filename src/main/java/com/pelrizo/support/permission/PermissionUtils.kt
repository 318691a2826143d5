/*
 * request registers a one-shot launcher under a fresh key and launches it. The result sorts the
 * requested permissions into granted, denied and denied forever, then calls onFinished.
 */
package com.pelrizo.support.permission

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.x4.PermissionResultCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * 运行时权限申请
 */
object PermissionUtils {
    /**
     * Gives every request its own key, so two pending requests never replace each other's
     * launcher.
     */
    private val requestCount = AtomicInteger()

    fun request(activity: FragmentActivity, permissions: Array<String>, callback: PermissionResultCallback) {
        // The registry accepts a launcher at any point of the activity's life; it is dropped once answered.
        val key = "permission_request_" + requestCount.incrementAndGet()
        // Declared before registering so the result lambda can unregister it.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // Built from the requested array, so a permission absent from the result counts as not
            // granted.
            val answers = permissions.map {
                com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult(
                    it, result[it] == true, ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                )
            }
            callback.onGranted(answers.filter { it.granted })
            callback.onDenied(answers.filter { !it.granted && it.shouldShowRationale })
            // A refusal with no rationale to show counts as forever denied, as after the user
            // picks "Don't ask again".
            callback.onDeniedForever(answers.filter { !it.granted && !it.shouldShowRationale })
            callback.onFinished()
        }
        launcher.launch(permissions)
    }
}
