/*
 * Sends app lifecycle events through Retrofit services, tagged with the device ID, Android ID and
 * channel read from AppInfoUtils. appStart may wait on the main-looper handler for an OAID to
 * appear, then calls reportStart. The StartCallback for reportStart copies the server's sh value
 * into AdManager.adSettings.sdkTag and passes a success flag to the optional endCallback. appVstr
 * sends its value to two services, but only on the first call that finds appVstrEnable set.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.appreport

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.bytedance.sdk.commonsdk.biz.proguard.api.AppLogService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model3.AppStartModel
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.AppInfoUtils

object AdLogReporter {

    /**
     * All appStart timers share this handler, and removeCallbacksAndMessages(null) clears every
     * pending task on it, including tasks from other appStart calls.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The request is fire-and-forget, because ForceCallback ignores both the response and the
     * failure.
     */
    fun appForce(context: Context) {
        ApiClient.createService(AppLogService::class.java)
            .appForce(AppInfoUtils.getDeviceId(context) ,AppInfoUtils.getAndroidId(context) , AppInfoUtils.getChannel(context))
            .enqueue(ForceCallback())
    }

    class ForceCallback : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
        }
    }



    fun appStart(context: Context) {
        // Without an OAID yet, check again after one and two seconds and report anyway after three
        if (AppInfoUtils.getOaid(context).isBlank()) {
            // The first check that finds an OAID cancels the later tasks, so reportStart runs
            // once. For example, an OAID that appears at 1.5 s is reported at 2 s, and the 3 s
            // fallback is dropped.
            handler.postDelayed({
                if (AppInfoUtils.getOaid(context).isNotBlank()) {
                    handler.removeCallbacksAndMessages(null)
                    reportStart(context)
                }
            }, 1000L)
            handler.postDelayed({
                if (AppInfoUtils.getOaid(context).isNotBlank()) {
                    handler.removeCallbacksAndMessages(null)
                    reportStart(context)
                }
            }, 2000L)
            // This fallback skips the OAID check, so the start is reported even when the OAID is
            // still blank.
            handler.postDelayed({
                handler.removeCallbacksAndMessages(null)
                reportStart(context)
            }, 3000L)
        } else {
            reportStart(context)
        }
    }

    /**
     * endCallback gets true only when the body's code is 0. A null body, another code or a network
     * failure gives false.
     */
    fun reportStart(context: Context, endCallback:((Boolean)->Unit)? = null) {
        ApiClient.createService(AppLogService::class.java)
            .appStart(AppInfoUtils.getDeviceId(context), AppInfoUtils.getAndroidId(context), AppInfoUtils.getChannel(context))
            .enqueue(StartCallback(endCallback))
    }

    /**
     * The flag is cleared before either request is enqueued, so every later call returns early
     * even if both requests fail.
     */
    var appVstrEnable = true
    fun appVstr(vsta: String) {

        if (!appVstrEnable) return

        appVstrEnable = false
        ApiClient.createService(AppLogService::class.java)
            .appVstr(vsta)
            .enqueue(VstrCallback())
        ApiClient.createService(AdReportService::class.java)
            .recordValue(vsta)
            .enqueue(RecordCallback())
    }

    class VstrCallback : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
        }
    }

    class RecordCallback : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
        }
    }

    class StartCallback(private val endCallback:((Boolean)->Unit)?) :
        Callback<ApiResponse<AppStartModel>> {
        override fun onResponse(
            call: Call<ApiResponse<AppStartModel>>,
            response: Response<ApiResponse<AppStartModel>>
        ) {
            // Each response overwrites sdkTag, and a null body or null data sets it to null.
            AdManager.adSettings.sdkTag = response.body()?.data?.sh
            endCallback?.invoke(response.body()?.code == 0)
        }

        override fun onFailure(call: Call<ApiResponse<AppStartModel>>, t: Throwable) {
            endCallback?.invoke(false)
        }
    }
}
