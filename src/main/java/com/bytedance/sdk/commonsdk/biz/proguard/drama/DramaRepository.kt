/*
 * Exposes the drama SDK's callback-based queries as suspend functions. Each function suspends and
 * checks that the SDK started successfully. It then either hands the continuation to a fresh
 * one-shot callback object that resumes it, or resumes it at once with null (false for clearing
 * history). Callers therefore get the same null for a stopped SDK, a failed request and a null
 * payload, and cannot tell them apart. A new callback is built per call because a continuation
 * must not be resumed twice.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DramaRepository {

    /**
     * The else branch must resume. Without it, suspendCoroutine would leave the caller suspended
     * forever when the SDK is not started.
     */
    suspend fun fetchHistory(page: Int, pageSize: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().getDramaHistory(page, pageSize, HistoryListCallback(cont))
        } else {
            cont.resume(null)
        }
    }

    suspend fun fetchFavorList(page: Int, pageSize: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().getFavorList(page, pageSize, FavorListCallback(cont))
        } else {
            cont.resume(null)
        }
    }

    suspend fun clearHistory(): Boolean = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().clearDramaHistory(ClearHistoryCallback(cont))
        } else {
            cont.resume(false)
        }
    }

    suspend fun fetchAllDrama(page: Int, pageSize: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            // The page number is also handed to AllDramaCallback, so that an empty page 1 gets
            // reported.
            DJXSdk.service().requestAllDrama(page, pageSize, false, AllDramaCallback(cont, page))
        } else {
            cont.resume(null)
        }
    }

    suspend fun fetchCategoryList(): List<String>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().requestDramaCategoryList(CategoryListCallback(cont))
        } else {
            cont.resume(null)
        }
    }

    /**
     * sort defaults to 1 and is passed through unchanged to the SDK.
     */
    suspend fun fetchDramaByCategory(category: String, page: Int, pageSize: Int, sort: Int = 1): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().requestDramaByCategory(category, page, pageSize, sort, CategoryDramaCallback(cont))
        } else {
            cont.resume(null)
        }
    }


    suspend fun fetchRecommendDrama(page: Int, pageSize: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().requestAllDramaByRecommend(page, pageSize, RecommendCallback(cont))
        } else {
            cont.resume(null)
        }
    }

    suspend fun searchDrama(keyword: String, page: Int, pageSize: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().searchDrama(keyword, true, page, pageSize, SearchCallback(cont))
        } else {
            cont.resume(null)
        }
    }
}
