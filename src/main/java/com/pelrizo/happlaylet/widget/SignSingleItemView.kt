/*
 * Fills one inflated sign-in cell from a SignSingleInfo: the award as a signed number, the day
 * text, and a background picked by status.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.sdk.commonsdk.biz.proguard.model.SignSingleInfo
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.databinding.WidgetSignViewBinding
import java.math.BigDecimal

/** One day of the sign-in row: its award and its day, red once signed (status 1), grey before. */
class SignSingleItemView(context: Context) : FrameLayout(context) {

    private val binding = WidgetSignViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setLayoutWithContent(info: SignSingleInfo) {
        // An award of 2.50 shows as "+2.5"; toPlainString keeps a round 100 from printing as
        // "1E+2" after stripTrailingZeros. A null award sets null text.
        binding.signAward.text = info.awardNum?.let { "+" + BigDecimal.valueOf(it).stripTrailingZeros().toPlainString() }
        binding.signDays.text = info.days
        binding.root.setBackgroundResource(
            if (info.status == 1) R.drawable.shape_act_task_corn_red else R.drawable.shape_act_task_corn_gray
        )
    }
}
