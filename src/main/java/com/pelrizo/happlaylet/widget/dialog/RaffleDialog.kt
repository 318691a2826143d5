/*
 * Builds the raffle view, loads the lottery home data into it, and enables the draw button only
 * when the server allows. A draw asks the server, shows the award text and refreshes user info.
 * Every request goes through launch, which runs it in the fragment's lifecycle scope and turns any
 * exception into a toast. show attaches the dismiss callback, which onDismiss runs once and then
 * clears.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The video lottery: its prizes and how many of the videos it asks for were watched; the draw is open once the server
 * says so (status 2) and pays the prize won. [show]'s callback runs once it is closed.
 */
class RaffleDialog : DialogFragment() {

    private var onDismiss: (() -> Unit)? = null
    /**
     * A getter, so each access calls ApiClient.createService again.
     */
    private val api get() = ApiClient.createService(MiniseriesWalletApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_raffle_info, container, false)
        val draw = root.findViewById<TextView>(R.id.raffle_draw)
        root.findViewById<View>(R.id.raffle_close).setOnClickListener { dismissAllowingStateLoss() }
        // Stays disabled until the home request answers with status 2; any other status or a
        // failed request leaves it off.
        draw.isEnabled = false
        draw.setOnClickListener { draw(root, draw) }
        launch {
            val home = api.videoLotteryHome().data
            // Missing values show as 0, so only a known index of 3 reads as 3/0.
            root.findViewById<TextView>(R.id.raffle_progress).text = "已看视频 ${home.currentIndex ?: 0}/${home.currentCount ?: 0}"
            val prizes = root.findViewById<LinearLayout>(R.id.raffle_prizes)
            // One plain TextView per prize, added in list order; a null list adds none.
            home.list?.forEach { prize -> prizes.addView(TextView(root.context).apply { text = prize.showDesc }) }
            draw.isEnabled = home.status == 2
        }
        return root
    }

    private fun draw(root: View, draw: View) {
        // Disabled before the request so repeat taps cannot start a second draw.
        draw.isEnabled = false
        launch {
            val response = api.videoLotteryAction()
            // Only code 0 with data counts as a result; any other answer shows the server's msg as
            // a toast.
            if (response.code == 0 && response.data != null) {
                root.findViewById<TextView>(R.id.raffle_result).text = response.data.awardDesc
                UserInfoHelper.refreshUserInfo()
            } else {
                ToastUtils.showToast(activity, response.msg)
            }
        }
    }

    private fun launch(block: suspend () -> Unit) {
        // Read once here, so the error toast uses the activity the fragment had when the request
        // started.
        val activity = activity
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> ToastUtils.showToast(activity, e.message) }) { block() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared after running, so the callback fires at most once per dialog.
        onDismiss?.invoke()
        onDismiss = null
    }

    companion object {
        fun show(activity: FragmentActivity, onDismiss: () -> Unit) {
            val dialog = RaffleDialog()
            dialog.onDismiss = onDismiss
            // Added under the class name tag with commitAllowingStateLoss, so it can be shown
            // after the activity saved its state.
            activity.supportFragmentManager.beginTransaction().add(dialog, RaffleDialog::class.java.canonicalName)
                .commitAllowingStateLoss()
        }
    }
}
