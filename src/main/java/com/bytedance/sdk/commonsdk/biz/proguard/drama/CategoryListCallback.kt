/*
 * Turns the SDK's category-name callback into a coroutine result: the list of names on success and
 * null on error. The error details are discarded.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CategoryListCallback internal constructor(private val cont: Continuation<List<String>?>) : IDJXService.IDJXCallback<List<String>> {
    override fun onSuccess(data: List<String>?, pager: DJXOthers?) {
        cont.resume(data)
    }

    override fun onError(error: DJXError) {
        cont.resume(null)
    }
}
