package com.pelrizo.support.permission

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.x4.a
import java.util.concurrent.atomic.AtomicInteger

/**
 * 运行时权限申请
 */
object PermissionUtils {
    private val requestCount = AtomicInteger()

    fun request(activity: FragmentActivity, permissions: Array<String>, callback: a) {
        // The registry accepts a launcher at any point of the activity's life; it is dropped once answered.
        val key = "permission_request_" + requestCount.incrementAndGet()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            val answers = permissions.map {
                com.bytedance.sdk.commonsdk.biz.proguard.y4.a(
                    it, result[it] == true, ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                )
            }
            callback.a(answers.filter { it.granted })
            callback.b(answers.filter { !it.granted && it.shouldShowRationale })
            callback.d(answers.filter { !it.granted && !it.shouldShowRationale })
            callback.c()
        }
        launcher.launch(permissions)
    }
}
