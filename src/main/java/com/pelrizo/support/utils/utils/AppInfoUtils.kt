package com.pelrizo.support.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's own package and manifest facts that the requests carry.
 */
object AppInfoUtils {
    /** Values read once per process: the device's ids and agent, the app's version and name. */
    private val values = ConcurrentHashMap<String, String>()

    /**
     * getOrPut on a concurrent map may run read twice under a race. The first value stored is the
     * one every caller gets.
     */
    private fun cached(key: String, read: () -> String): String = values.getOrPut(key, read)

    /** Reads the device values an ad request carries, ahead of the request. */
    @JvmStatic
    fun prepareDeviceInfo(context: Context) {
        // Fills the cache ahead of time, so building the request doesn't pay for these reads.
        getAndroidId(context)
        getSystemUserAgent(context)
    }

    /** Reads the app values an ad request carries, ahead of the request. */
    @JvmStatic
    fun prepareAppInfo(context: Context) {
        // Same as prepareDeviceInfo: the version and name are cached for later reads.
        getVersionName(context)
        getAppName(context)
    }

    @JvmStatic
    fun getVersionName(context: Context): String = cached("versionName") {
        // versionName may be missing from the manifest. It is cached as empty then, and is never
        // read again.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun getAppName(context: Context): String = cached("appName") {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    }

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

    /**
     * An empty result is cached too, so a missing id is not retried within the process.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String = cached("androidId") {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** The device IMEI; empty where the app may not read it (no phone permission, or Android 10 and later). */
    @SuppressLint("HardwareIds", "MissingPermission")
    @JvmStatic
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: SecurityException) {
        ""
    }

    /**
     * http.agent is the VM's default agent, not a WebView's. The context is not used.
     */
    @JvmStatic
    fun getSystemUserAgent(context: Context): String = cached("userAgent") { System.getProperty("http.agent") ?: "" }

    /** This install's device id, as the app reports it at start and foreground. */
    @JvmStatic
    fun getDeviceId(context: Context): String = DeviceUuidManager.getInstance(context).deviceUuid.toString()

    /**
     * Not cached: the pixels change with rotation and window size.
     */
    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Empty where the value is unset or the package can't be read. */
    private fun metaData(context: Context, key: String): String = try {
        // A numeric meta-data value comes back as a number and is turned into its digits. A
        // manifest with no meta-data gives null here.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
