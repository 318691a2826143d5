package com.pelrizo.happlaylet.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    /** A short toast; nothing without a context. */
    fun showToast(context: Context?, msg: String?) {
        showToast(context ?: return, msg, Toast.LENGTH_SHORT)
    }

    /** A toast of [duration] (Toast.LENGTH_SHORT or LENGTH_LONG). */
    fun showToast(context: Context, msg: String?, duration: Int) {
        Toast.makeText(context, msg, duration).show()
    }
}
