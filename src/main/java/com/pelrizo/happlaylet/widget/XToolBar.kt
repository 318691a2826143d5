/*
 * Sets up a Toolbar with a back icon, a white background and a centered title TextView added as a
 * child. With an Activity context it also makes the status bar white, sets its light and
 * fits-system flags, and finishes the activity when the navigation icon is clicked.
 */
package com.pelrizo.happlaylet.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.photovideo.masterskillpro.R
import com.pelrizo.support.utils.utils.StatusBarUtil

class XToolBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    private var titleView: TextView? = null

    init {
        setNavigationIcon(R.drawable.icon_back)
        setBackgroundColor(ContextCompat.getColor(context, com.kwad.sdk.R.color.white))
        if (context is Activity) {
            StatusBarUtil.setStatusBarColor(
                context,
                ContextCompat.getColor(context, com.kwad.sdk.R.color.white)
            )
            StatusBarUtil.setLightStatusBar(context, false)
            StatusBarUtil.setFitsSystem(context, false)
            // Only Activity contexts get this listener; with any other context the back icon is
            // shown without it.
            setNavigationOnClickListener { context.finish() }

        }
        titleView = TextView(context)
        titleView!!.gravity = Gravity.CENTER
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // CENTER gravity on Toolbar.LayoutParams places the title in the middle of the bar.
        layoutParams.gravity = Gravity.CENTER
        titleView!!.setTextColor(Color.parseColor("#000000"))
        titleView!!.textSize = 20f
        titleView!!.layoutParams = layoutParams
        addView(titleView)

    }

    fun setCenterTitle(title: CharSequence?) {
        // titleView is assigned in init, so the non-null assertion holds once the toolbar is
        // constructed.
        titleView!!.text = title
    }

}
