/*
 * show stores the amount in the fragment arguments and the close callback in a field. onCreateView
 * prints the amount with a plus sign, and the OK button dismisses. onDismiss then runs the
 * callback once.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.photovideo.masterskillpro.R

/** Shows the red coupons a reward paid; [show]'s callback runs once it is closed. */
class RewardCoinDialog : DialogFragment() {

    private var onDismiss: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_reward_coin, container, false).apply {
            // The amount is shown as passed, so "12.5" reads "+12.5"; requireArguments throws for
            // a dialog made without show.
            findViewById<TextView>(R.id.reward_coin_amount).text = "+" + requireArguments().getString(KEY_AMOUNT)
            findViewById<View>(R.id.reward_coin_ok).setOnClickListener { dismissAllowingStateLoss() }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
        // Cleared so a second dismiss does not run the callback again.
        onDismiss = null
    }

    companion object {
        private const val KEY_AMOUNT = "amount"

        fun show(activity: FragmentActivity, amount: String, onDismiss: () -> Unit) {
            val dialog = RewardCoinDialog()
            // Kept in the arguments, where onCreateView reads it back through requireArguments.
            dialog.arguments = bundleOf(KEY_AMOUNT to amount)
            dialog.onDismiss = onDismiss
            activity.supportFragmentManager.beginTransaction().add(dialog, RewardCoinDialog::class.java.canonicalName)
                .commitAllowingStateLoss()
        }
    }
}
