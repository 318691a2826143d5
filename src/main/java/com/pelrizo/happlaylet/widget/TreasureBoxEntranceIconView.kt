package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.photovideo.masterskillpro.R

/**
 * The main screen's floating treasure box icon.
 */
class TreasureBoxEntranceIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_treasure_box_entrance_icon_view, this)
    }
}
