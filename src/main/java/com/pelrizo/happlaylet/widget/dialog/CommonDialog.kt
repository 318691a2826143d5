/*
 * Builder collects the texts, gravity, confirm action and cancelable flag. Its show creates the
 * dialog, hands it that builder and adds it to the fragment manager. onCreate and onCreateView
 * then read the builder back.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.photovideo.masterskillpro.R

/** A message with a title and one confirm button, made and shown through its [Builder]. */
class CommonDialog : DialogFragment() {

    /**
     * A default builder, replaced by Builder.show before the fragment is added; a dialog made
     * without show has empty texts.
     */
    private var builder = Builder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // Read in onCreate, after show has set the builder, so setCancelable(false) blocks back
        // press and outside taps.
        isCancelable = builder.cancelable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.widget_common_dialog, container, false).apply {
            findViewById<TextView>(R.id.common_dialog_title).text = builder.title
            findViewById<TextView>(R.id.common_dialog_content).also {
                it.text = builder.content
                it.gravity = builder.contentGravity
            }
            // Without confirmText the button keeps the layout's own text.
            findViewById<TextView>(R.id.common_dialog_confirm).also { confirm ->
                builder.confirmText?.let { confirm.text = it }
                confirm.setOnClickListener {
                    // Dismissal comes first, then onConfirm; with no onConfirm set the button only
                    // closes the dialog.
                    dismissAllowingStateLoss()
                    builder.onConfirm?.invoke()
                }
            }
        }

    class Builder {
        internal var title: String? = null
        internal var content: String? = null
        internal var contentGravity = android.view.Gravity.START
        internal var confirmText: String? = null
        internal var onConfirm: (() -> Unit)? = null
        internal var cancelable = true

        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        fun setContentGravity(gravity: Int) = apply { contentGravity = gravity }
        fun setConfirmText(text: String) = apply { confirmText = text }
        fun setOnConfirm(onConfirm: () -> Unit) = apply { this.onConfirm = onConfirm }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun show(fm: FragmentManager) {
            val dialog = CommonDialog()
            dialog.builder = this
            // commitAllowingStateLoss lets show run even after the activity saved its state; the
            // class name serves as the fragment tag.
            fm.beginTransaction().add(dialog, CommonDialog::class.java.canonicalName).commitAllowingStateLoss()
        }
    }
}
