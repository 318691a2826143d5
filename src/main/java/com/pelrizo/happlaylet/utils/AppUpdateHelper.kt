/*
 * Runs an app update check through UpdateChecker and turns a found update into an UpdateAppDialog.
 * Each entry point hands UpdateChecker its own callback object. checkUpdate's callback shows the
 * dialog only while the activity is still valid and ignores no-update and errors.
 * checkUpdateWithCallback's callback shows the dialog on an update and runs the caller's lambda on
 * no update or an error. showUpdateDialog is the one place that builds the dialog, guarded by the
 * shared updateDialogShown flag.
 */
package com.pelrizo.happlaylet.utils

import androidx.fragment.app.FragmentActivity
import com.pelrizo.happlaylet.widget.dialog.UpdateAppDialog
import com.pelrizo.support.update.UpdateCallback
import com.pelrizo.support.update.UpdateChecker
import com.pelrizo.support.update.UpdateResponse
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.DeviceUuidManager

object AppUpdateHelper {

    /**
     * Set by the first dialog shown and never cleared in this object; only setUpdateDialogShown
     * resets it, so later updates show nothing until then.
     */
    private var updateDialogShown = false

    fun setUpdateDialogShown(shown: Boolean) {
        updateDialogShown = shown
    }

    /**
     * 检查更新，有更新时弹出更新弹框
     */
    fun checkUpdate(activity: FragmentActivity) {
        DeviceUuidManager.getInstance(activity).deviceUuid.toString()
        UpdateChecker.update(activity, ShowUpdateDialogListener(activity))
    }

    /**
     * 检查更新，无更新时执行回调
     */
    fun checkUpdateWithCallback(activity: FragmentActivity?, onNoUpdateOrError: (() -> Unit)?) {
        // A null activity returns at once, so neither the dialog nor the fallback lambda runs.
        if (activity == null) return
        DeviceUuidManager.getInstance(activity).deviceUuid.toString()
        UpdateChecker.update(activity,
            UpdateCallbackWithFallback(onNoUpdateOrError, activity)
        )
    }

    internal class ShowUpdateDialogListener(
        private val activity: FragmentActivity
    ) : UpdateCallback {
        override fun onUpdate(updateResponse: UpdateResponse) {
            // An update that arrives after the activity became invalid is dropped without a
            // dialog.
            if (ActivityUtils.isInvalid(activity)) return
            showUpdateDialog(updateResponse, activity)
        }

        override fun onNoUpdate() {}

        override fun onError(message: String?, throwable: Throwable?) {}
    }

    fun showUpdateDialog(updateResponse: UpdateResponse, activity: FragmentActivity) {
        if (!updateDialogShown) {
            updateDialogShown = true
            // The dialog gets the response's force flag, link, prompt text and md5 plus the
            // literal "update", and is attached to the activity's support fragment manager.
            UpdateAppDialog.newInstance(
                updateResponse.forceUpgrade,
                updateResponse.releaseLink,
                updateResponse.promptContent,
                updateResponse.md5,
                "update"
            ).showDialog(activity.supportFragmentManager)
        }
    }

    internal class UpdateCallbackWithFallback(
        private val onNoUpdateOrError: (() -> Unit)?,
        private val activity: FragmentActivity
    ) : UpdateCallback {
        override fun onUpdate(updateResponse: UpdateResponse) {
            showUpdateDialog(updateResponse, activity)
        }

        override fun onNoUpdate() {
            // With no update the caller goes on.
            onNoUpdateOrError?.invoke()
        }

        /**
         * A failed check lets the caller go on, as no update does.
         */
        override fun onError(message: String?, throwable: Throwable?) {
            onNoUpdateOrError?.invoke()
        }
    }
}
