/*
 * Turns a DJXDrama into the text and images shown on a drama card: label words, a heat string, a
 * cover URL and an episode status line. It also styles a TextView as a rounded, coloured badge. No
 * method keeps state, so they can be called in any order.
 */
package com.pelrizo.happlaylet.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.pelrizo.support.utils.utils.DisplayUtils

/**
 * 剧集标签格式化工具
 * 统一处理剧集的标签文本、标签样式、封面图URL等计算逻辑
 */
object DramaLabelFormatter {

    /**
     * 格式化剧集标签文本
     * 规则：依次追加潜力、好剧、热播、爆剧标签，多个标签之间以空格分隔
     */
    fun formatLabels(drama: com.bytedance.sdk.djx.model.DJXDrama): String {
        val sb = StringBuffer()
        if (drama.isPotential) {
            sb.append("潜力")
        }
        // levelLabel holds a single value, so at most one level word is added. Together with the
        // potential flag the result has at most two words, e.g. potential with levelLabel 2 gives
        // "潜力 热播".
        if (drama.levelLabel == 3) {
            if (sb.isNotBlank()) sb.append(" ")
            sb.append("好剧")
        }
        if (drama.levelLabel == 2) {
            if (sb.isNotBlank()) sb.append(" ")
            sb.append("热播")
        }
        if (drama.levelLabel == 1) {
            if (sb.isNotBlank()) sb.append(" ")
            sb.append("爆剧")
        }
        return sb.toString()
    }

    /**
     * 格式化热度值
     * 规则：热度 = favoriteCount * 0.1，保留1位小数，后缀"万热度"
     */
    fun formatHeat(drama: com.bytedance.sdk.djx.model.DJXDrama): String {
        // The format uses the device's default locale, so the decimal separator can vary. For
        // example, favoriteCount 1234 gives "123.4万热度".
        val heat = String.format("%.1f", drama.favoriteCount * 0.1f)
        return "${heat}万热度"
    }

    /**
     * 统一计算并应用标签样式（包括文本、背景颜色、可见性）
     * 规则优先级：潜力 > 热播 > 爆剧
     */
    fun applyLabelStyle(drama: com.bytedance.sdk.djx.model.DJXDrama, textView: android.widget.TextView) {
        val labelColor: Int
        val labelText: String
        // levelLabel 3 and any other unmatched value fall to the last branch, which hides the view
        // and clears its text and background.
        if (drama.isPotential) {
            // 潜力 - 绿色
            labelColor = Color.parseColor("#02AA81")
            labelText = "潜力"
        } else if (drama.levelLabel == 2) {
            // 热播 - 红色
            labelColor = Color.parseColor("#FD5E6D")
            labelText = "热播"
        } else if (drama.levelLabel == 1) {
            // 爆剧 - 橙色
            labelColor = Color.parseColor("#F49560")
            labelText = "爆剧"
        } else {
            // 无标签
            textView.setBackgroundColor(Color.TRANSPARENT)
            textView.text = ""
            textView.visibility = View.GONE
            return
        }

        // 创建圆角背景
        val shape = GradientDrawable()
        shape.setColor(labelColor)
        shape.shape = GradientDrawable.RECTANGLE
        // The 5dp radius is converted to pixels for the screen density.
        val cornerRadius = DisplayUtils.dp2px(textView.context, 5f).toFloat()
        shape.cornerRadius = cornerRadius
        textView.background = shape
        textView.text = labelText
        textView.visibility = View.VISIBLE
    }

    /**
     * 获取封面图URL
     * 优先使用360p分辨率的封面图，如果没有则使用默认封面图
     */
    fun getCoverImageUrl(drama: com.bytedance.sdk.djx.model.DJXDrama): String {
        // 优先使用360p分辨率的封面图
        drama.coverImages2?.let { coverImages ->
            if (coverImages.isNotEmpty()) {
                // 获取最后一张图片
                val lastCoverImage = coverImages[coverImages.size - 1]
                // 如果是360p分辨率且URL不为空，使用它
                if (lastCoverImage.definition == "360" && !lastCoverImage.url.isNullOrBlank()) {
                    // Only the last list entry is checked, so a 360 entry earlier in the list is
                    // ignored and coverImage is returned instead.
                    return lastCoverImage.url
                }
            }
        }

        // 如果没有360p分辨率的封面图，使用默认封面图
        return drama.coverImage
    }

    /**
     * 构建完结/连载状态文本
     * 规则：
     * - 如果是推荐类别或新剧类别，在末尾追加空格和类型
     * - 如果完结：显示"X集全"
     * - 如果连载：显示"更新至X集"
     */
    fun buildEpisodeStatus(drama: com.bytedance.sdk.djx.model.DJXDrama, category: String): String {
        var typePrefix = ""
        if (category.contains("推荐") || category.contains("新剧")) {
            // A null type still adds the leading space, e.g. a finished 80-episode drama gives
            // "80集全 ".
            typePrefix = " ${drama.type ?: ""}"
        }

        // Only status 0 counts as finished; every other value shows as still updating.
        return if (drama.status == 0) {
            "${drama.total}集全$typePrefix"
        } else {
            "更新至${drama.total}集$typePrefix"
        }
    }
}
