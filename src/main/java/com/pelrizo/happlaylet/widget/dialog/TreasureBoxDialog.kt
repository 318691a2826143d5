/*
 * The open button claims TASK_ID's reward. On code 0 with coupons it closes, shows
 * RewardCoinDialog with that amount and runs onClaim; on any other answer it closes and toasts the
 * server message. A thrown request re-enables the button and toasts the error, leaving the dialog
 * open.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** The treasure box: opening it claims the box task's coupons, shows them and runs [show]'s onClaim. */
class TreasureBoxDialog : DialogFragment() {

    private var onClaim: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_treasure_box, container, false).apply {
            findViewById<View>(R.id.treasure_box_close).setOnClickListener { dismissAllowingStateLoss() }
            findViewById<View>(R.id.treasure_box_open).setOnClickListener { open(it) }
        }

    private fun open(button: View) {
        // Taken before the request so the toasts and the reward dialog still have an activity
        // after this dialog is dismissed.
        val activity = requireActivity()
        // Blocks a second claim while one is in flight.
        button.isEnabled = false
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            button.isEnabled = true
            ToastUtils.showToast(activity, e.message)
        }) {
            val response = ApiClient.createService(MiniseriesWalletApi::class.java).claimTaskReward(TASK_ID)
            val coupons = response.data?.coupons
            // Closed on any answer, win or not; only a thrown error keeps it open.
            dismissAllowingStateLoss()
            if (response.code == 0 && coupons != null) {
                // The reward dialog's close callback is empty, and onClaim runs straight away
                // without waiting for it.
                RewardCoinDialog.show(activity, coupons) {}
                onClaim?.invoke()
            } else {
                ToastUtils.showToast(activity, response.msg)
            }
        }
    }

    companion object {
        /** The treasure box's task in the task list (Miniseries/zhuanqPage). */
        const val TASK_ID = 5

        fun show(context: Context, onClaim: () -> Unit) {
            // The cast throws ClassCastException for a context that is not a FragmentActivity.
            val activity = context as FragmentActivity
            val dialog = TreasureBoxDialog()
            dialog.onClaim = onClaim
            activity.supportFragmentManager.beginTransaction().add(dialog, TreasureBoxDialog::class.java.canonicalName)
                .commitAllowingStateLoss()
        }
    }
}
