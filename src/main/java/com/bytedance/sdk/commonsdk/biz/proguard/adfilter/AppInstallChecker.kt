/*
 * Reports whether a package is installed by asking the package manager for its launch intent; a
 * null name or a package without a launcher entry returns false.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import com.pelrizo.support.adp.AdpManager

object AppInstallChecker {
    fun isAppInstalled(packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        val packageManager = AdpManager.app.packageManager
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        return launchIntent != null
    }
}
