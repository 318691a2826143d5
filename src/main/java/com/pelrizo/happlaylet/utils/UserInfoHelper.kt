/*
 * Caches the user profile in the "skie_pref" SharedPreferences under short keys. It refreshes the
 * profile from UserApi.getUserInfo at most every five minutes, unless forceRefresh is set.
 * fetchUserInfo either answers from the cache or enqueues a request. That request's callback saves
 * the result, stamps lastSyncTime, clears forceRefresh, then notifies the caller and every
 * registered listener. cacheUserInfo writes a login result and stamps the sync time, while
 * saveUserInfo only writes. lastSyncTime lives only in memory, so after a restart it is 0 and the
 * first fetch always goes to the network.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.bytedance.sdk.commonsdk.biz.proguard.drama.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.LoginModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.data.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserInfoHelper {

    /**
     * Epoch millis of the last successful network save or login cache, and 0 until either happens.
     */
    private var lastSyncTime = 0L
    var forceRefresh = false

    private val prefs: SharedPreferences
        get() = CustomApplication.appContext
            .getSharedPreferences("skie_pref", Context.MODE_PRIVATE)

    val couponsTimes: Int
        get() = prefs.getInt("d22", 0)

    /**
     * Built fresh from prefs on each read; keys never written come back as null strings and 0
     * coupons.
     */
    val cachedUserInfo: UserInfoModel
        get() = UserInfoModel(
            prefs.getString("a2", null),
            prefs.getString("c1", null),
            prefs.getString("b2", null),
            prefs.getString("d9", null),
            prefs.getInt("d22", 0),
            prefs.getString("c2", null),
            prefs.getString("c3", null)
        )

    val cachedUid: String?
        get() = prefs.getString("a2", null)

    var isPrivacyAccepted: Boolean
        get() = prefs.getBoolean("a6", false)
        set(value) = prefs.edit().putBoolean("a6", value).apply()

    /**
     * Listeners stay registered until removeUpdateListener, and every successful network fetch
     * calls each of them.
     */
    private val updateListeners = mutableListOf<UpdateCheckCallback>()

    fun fetchUserInfo(callback: (UserInfoModel) -> Unit) {
        Log.i("UserInfoHelper", "updateUserInfo: $forceRefresh, ${System.currentTimeMillis() - lastSyncTime}")
        // Serve the cached copy when it was synced less than five minutes ago
        if (!forceRefresh && System.currentTimeMillis() - lastSyncTime < 5 * 60 * 1000) {
            callback(cachedUserInfo)
            return
        }
        // Each cache miss starts its own request; overlapping calls are not merged.
        val service = ApiClient.createService(UserApi::class.java)
        val call = service.getUserInfo("dj")
        call.enqueue(UserInfoFetchCallback(callback))
    }

    fun addUpdateListener(update: UpdateCheckCallback) {
        updateListeners.add(update)
        // The listener is added before fetching. On a successful network fetch it is therefore
        // reached both through this lambda and through the listener loop.
        fetchUserInfo { update.update(it) }
    }

    fun cacheUserInfo(loginModel: LoginModel?) {
        if (loginModel != null) {
            prefs.edit().apply {
                putString("a2", loginModel.uid)
                putString("c1", loginModel.euid)
                putString("b2", loginModel.nickName)
                putString("d9", loginModel.avatar)
                // A null coupon count is stored as 0.
                putInt("d22", loginModel.couponsTimes ?: 0)
                putString("c2", loginModel.cashCoupons)
                putString("c3", loginModel.redCoupons)
            }.apply()
            // Stamping the time means fetches in the next five minutes are served this login data
            // from the cache.
            lastSyncTime = System.currentTimeMillis()
        }
    }

    /**
     * Unlike cacheUserInfo, this leaves lastSyncTime unchanged, so it does not delay the next
     * network fetch.
     */
    fun saveUserInfo(value: UserInfoModel) {
        prefs.edit().apply {
            putString("a2", value.uid)
            putString("c1", value.euid)
            putString("b2", value.nickName)
            putString("d9", value.avatar)
            putInt("d22", value.couponsTimes ?: 0)
            putString("c2", value.cashCoupons)
            putString("c3", value.redCoupons)
        }.apply()
    }

    fun removeUpdateListener(update: UpdateCheckCallback) {
        if (updateListeners.contains(update)) {
            updateListeners.remove(update)
        }
    }

    fun refreshUserInfo() {
        // The flag bypasses the five-minute window. It is cleared only after a successful
        // response, so a failed refresh keeps later fetches going to the network.
        forceRefresh = true
        fetchUserInfo { }
    }

    private class UserInfoFetchCallback(
        private val callback: (UserInfoModel) -> Unit
    ) : Callback<ApiResponse<UserInfoModel>> {

        override fun onResponse(
            call: Call<ApiResponse<UserInfoModel>>,
            response: Response<ApiResponse<UserInfoModel>>
        ) {
            // When a body is dropped, neither the caller's callback nor any listener is called.
            val data = response.body()?.data
            // A body whose code is not 0, or that has no data, is dropped.
            val code = response.body()?.code
            if (code == 0 && data != null) {
                // Saving first means callbacks that read cachedUserInfo already see the new
                // values.
                saveUserInfo(data)
                lastSyncTime = System.currentTimeMillis()
                forceRefresh = false
                callback(data)
                for (listener in updateListeners) {
                    listener.update(data)
                }
            }
        }

        override fun onFailure(call: Call<ApiResponse<UserInfoModel>>, t: Throwable) {
            // On a network failure the caller still gets the cached profile. Listeners are not
            // notified, and lastSyncTime and forceRefresh stay as they were.
            callback(cachedUserInfo)
        }
    }
}
