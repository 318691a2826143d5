/*
 * Shows a dialog that cannot be cancelled, displaying a sign-in reward amount. It offers to claim
 * more by watching a rewarded video. show() puts the amount into the fragment arguments and adds
 * the fragment through addDialog. onCreateView inflates the layout once and wires the buttons in
 * initViews. The watch button starts a coroutine in the fragment's lifecycleScope: it awaits the
 * ad, claims through the wallet API, then shows RewardCoinDialog with the summed amount or a
 * toast, and dismisses. Exceptions in that coroutine go to ClaimErrorHandler, which only toasts
 * the message.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.utils.RewardVideoAd2
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SignInDialog : DialogFragment() {

    private lateinit var rootView: View
    /**
     * Stays 0 when the fragment has no arguments, so the text then reads "+0".
     */
    private var rewardNum: Int = 0

    private fun initViews() {
        // Stops the back key from dismissing, so only the two buttons close the dialog.
        isCancelable = false
        arguments?.let {
            rewardNum = it.getInt(KEY_REWARD_NUM)
        }
        val rewardTv = rootView.findViewById<TextView>(R.id.reward_text)
        val goWatchTv = rootView.findViewById<TextView>(R.id.go_watch_view)
        val cancelBtn = rootView.findViewById<TextView>(R.id.cancel_btn)
        rewardTv.text = "+$rewardNum"
        goWatchTv.setOnClickListener {
            onGoWatchClick(this, it)
        }
        cancelBtn.setOnClickListener {
            onCancelClick(this, it)
        }
    }

    private fun addDialog(fm: FragmentManager) {
        val ft = fm.beginTransaction()
        // The tag is the canonical class name, so removing an earlier instance with that tag keeps
        // at most one such dialog in this manager.
        val prev = fm.findFragmentByTag(SignInDialog::class.java.canonicalName)
        if (prev != null) {
            ft.remove(prev)
        }

        if (this.isAdded) {
            ft.show(this)
        } else {
            ft.add(this, SignInDialog::class.java.canonicalName)
        }
        // Allows show() to run after the activity saved its state, but the transaction is then not
        // restored.
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses an existing view so initViews, and with it listener setup, runs only once per
        // instance.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_sign_in, container, false)
            initViews()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        dialog?.window?.also {
            val attributes = it.attributes
            // The window takes 80% of the screen width; for example, 1080 px gives 864 px.
            attributes.width = (displayMetrics.widthPixels * 0.8F).toInt()
            attributes.gravity = Gravity.CENTER
            it.attributes = attributes
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object {

        private const val KEY_REWARD_NUM = "keyRewardNum"

        fun show(context: Context, rewardNum: Int) {
            if (context !is FragmentActivity) {
                // supportFragmentManager is only available on a FragmentActivity.
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            val dialog = SignInDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_REWARD_NUM, rewardNum)
            }
            dialog.addDialog(context.supportFragmentManager)
        }

        private fun onGoWatchClick(dialog: SignInDialog, view: View) {
            val activity = dialog.activity ?: return
            val handler = ClaimErrorHandler(activity)
            // The coroutine belongs to the dialog, so destroying the dialog cancels it mid-claim.
            dialog.lifecycleScope.launch(handler) {
                val rewardResult = RewardVideoAd2.awaitRewardAd(activity)
                // If the ad did not pay out, no claim is made and the dialog simply closes.
                if (!rewardResult.success) {
                    UserInfoHelper.refreshUserInfo()
                    dialog.dismissAllowingStateLoss()
                    return@launch
                }
                val walletApi = ApiClient.createService(MiniseriesWalletApi::class.java)
                val response = walletApi.recCoupons(5, rewardResult.params)
                val data = response.data
                var rewardShown = false
                if (response.code == 0 && data != null) {
                    var reward = dialog.rewardNum
                    // Adds the claimed amount to the base; for example, base 10 plus an amount
                    // converting to 20 shows "30". If the conversion throws, the base amount is
                    // shown.
                    kotlin.runCatching {
                        reward += data.amount?.toInt() ?: 0
                    }
                    val rewardNum = reward.toString()
                    // User info is refreshed only after the coin dialog invokes its callback.
                    RewardCoinDialog.show(activity, rewardNum) {
                        UserInfoHelper.refreshUserInfo()
                    }
                    rewardShown = true
                }
                // Reached when the code is non-zero or data is null, showing the server message
                // instead.
                if (!rewardShown) {
                    UserInfoHelper.refreshUserInfo()
                    ToastUtils.showToast(activity, response.msg)
                }
                // Runs after either outcome, but is skipped if an exception escapes to the
                // handler.
                dialog.dismissAllowingStateLoss()
            }
        }

        private fun onCancelClick(dialog: SignInDialog, view: View) {
            dialog.dismissAllowingStateLoss()
            UserInfoHelper.refreshUserInfo()
        }
    }

    /**
     * Serves as both a context element and an exception handler, so it can be passed directly to
     * launch.
     */
    class ClaimErrorHandler(private val activity: FragmentActivity) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Skip the toast when the activity can no longer show it
            if (ActivityUtils.isInvalid(activity)) {
                return
            }
            // Appending "" turns a null message into the text "null" rather than failing.
            ToastUtils.showToast(activity, exception.message + "")
        }
    }
}
