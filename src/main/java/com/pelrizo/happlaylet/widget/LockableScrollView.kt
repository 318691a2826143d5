package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling root of the ad container's layout (widget_adcontain_ad).
 */
class LockableScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs)
