package com.pelrizo.support.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * The app's own package and manifest facts that the requests carry.
 */
object AppInfoUtils {

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The install channel, from the manifest's meta-data CHANNEL. */
    @JvmStatic
    fun getChannel(context: Context): String = metaData(context, "CHANNEL")

    /** The extra bundle tag, from the manifest's meta-data EXTB. */
    @JvmStatic
    fun getExtb(context: Context): String = metaData(context, "EXTB")

    /** This install's id: the time the package was first installed. */
    @JvmStatic
    fun getRawOiid(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString()

    /** The advertising id; empty where the device has no OAID provider, as here. */
    @JvmStatic
    fun getOaid(context: Context): String = ""

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The device IMEI; empty where the app may not read it (no phone permission, or Android 10 and later). */
    @SuppressLint("HardwareIds", "MissingPermission")
    @JvmStatic
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: SecurityException) {
        ""
    }

    @JvmStatic
    fun getSystemUserAgent(context: Context): String = System.getProperty("http.agent") ?: ""

    private fun metaData(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""
}
