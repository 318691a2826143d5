/*
 * Receives each update check's result from UpdateChecker, one call per check.
 */
package com.pelrizo.support.update

interface UpdateCallback {
    fun onUpdate(updateResponse: UpdateResponse)
    fun onNoUpdate()
    fun onError(message: String?, throwable: Throwable?)
}
