/*
 * Checks at startup whether the server has marked this app as stopped and, if so, shows an update
 * dialog. offlineInit fetches the check model on the IO dispatcher inside the activity's lifecycle
 * scope and passes it to onConfigLoaded. It then switches to the main thread and shows
 * UpdateAppDialog only when stop is "1" and the package named by force_update_pn has no launch
 * intent.
 */
package com.pelrizo.happlaylet.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.widget.dialog.UpdateAppDialog
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OfflineAppHelper {

    /** 判断本地是否已安装该包名的应用 */
    private fun canLaunchPackage(packageName: String?): Boolean {
        if (packageName == null) return false
        // A package counts as installed only if it has a launch intent, so an installed app
        // without a launcher entry reads as absent.
        return CustomApplication.app.packageManager.getLaunchIntentForPackage(packageName) != null
    }

    /** 弹出强制更新/提示弹窗 */
    private fun showUpdateDialog(activity: FragmentActivity, check: com.bytedance.sdk.commonsdk.biz.proguard.model.OfflineCheckModel) {
        // A force_update of "1" makes the dialog forced, and a missing url or text becomes an
        // empty string.
        UpdateAppDialog.newInstance(
            check.force_update == "1",
            check.force_update_url ?: "",
            check.force_update_txt ?: "",
            null,
            "offline"
        ).showDialog(activity.supportFragmentManager)
    }

    /** 离线应用启动初始化：拉取 stop 等配置，按需弹出更新提示 */
    fun offlineInit(activity: FragmentActivity) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // 网络请求失败直接忽略
            val data = runCatching {
                // A thrown request and a null data field both end the coroutine silently, so no
                // dialog appears.
                ApiClient.createService(com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi::class.java)
                    .shutdownAppCheck()
            }.getOrNull()?.data ?: return@launch

            // Runs on the IO dispatcher, before the main-thread check.
            onConfigLoaded(data)

            withContext(Dispatchers.Main) {
                // 服务器标记停用 && 本机未安装目标包名 -> 弹窗
                if (data.stop == "1" && !canLaunchPackage(data.force_update_pn)) {
                    showUpdateDialog(activity, data)
                }
            }
        }
    }

    /**
     * 配置下发后回调。
     */
    fun onConfigLoaded(data: com.bytedance.sdk.commonsdk.biz.proguard.model.OfflineCheckModel) {
    }
}
