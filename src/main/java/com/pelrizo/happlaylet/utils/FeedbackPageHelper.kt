/*
 * Supplies the feedback screen's toolbar styling plus its fixed layout, menu, page address and
 * title values. setupToolbar first centres and relabels the title. It then applies a white
 * background, a back icon, and a white status bar with dark icons.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.photovideo.masterskillpro.R
import com.pelrizo.support.utils.utils.StatusBarUtil

/**
 * 反馈页相关配置：Toolbar 样式、布局/菜单资源、反馈页地址与标题。
 */
object FeedbackPageHelper {

    /**
     * 将 Toolbar 的标题文字完全居中，并替换特殊文案：
     * - "反馈" -> "帮助中心"
     * - "反馈历史" -> "历史记录"
     * 通过遍历 Toolbar 子 View，找到标题 TextView，直接对文本内容判定。
     */
    private fun centerToolbarTitle(toolbar: Toolbar) {
        // Any exception while rearranging the views is swallowed, leaving the toolbar as it was at
        // that point.
        runCatching {
            val title = toolbar.title
            // A marker title is set so that the title TextView can be found by its text among the
            // toolbar's children; the saved title is restored or replaced afterwards.
            toolbar.title = "title"
            for (i in 0 until toolbar.childCount) {
                val child = toolbar.getChildAt(i)
                if (child is TextView && "title" == child.text) {
                    child.gravity = Gravity.CENTER
                    // WRAP_CONTENT width, MATCH_PARENT height and CENTER gravity centre the title
                    // view within the toolbar's full height.
                    child.layoutParams = (Toolbar.LayoutParams(
                        Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.MATCH_PARENT
                    ).apply { gravity = Gravity.CENTER })
                    // Titles other than the two listed are put back unchanged.
                    when (title) {
                        "反馈历史" -> toolbar.title = "历史记录"
                        "反馈" -> toolbar.title = "帮助中心"
                        else -> toolbar.title = title
                    }
                }
            }
        }
    }

    /**
     * 配置 Toolbar 样式。标题是否居中由 [centerToolbarTitle] 处理。
     */
    fun setupToolbar(activity: Activity, toolbar: Toolbar) {
        centerToolbarTitle(toolbar)

        val bgColor = Color.parseColor("#ffffff")
        // A light (not dark) background gets dark status bar icons.
        val isDarkBg = false

        // 返回按钮：设置返回图标
        toolbar.setNavigationIcon(R.drawable.svg_generic_back_btn)

        toolbar.setBackgroundColor(bgColor)
        StatusBarUtil.setStatusBarColor(activity, bgColor)
        StatusBarUtil.setLightStatusBar(activity, !isDarkBg)
    }

    /** 反馈页面 layout 资源 id */
    fun getLayoutRes(): Int = R.layout.activity_feedback_xm
    /** 菜单资源 id */
    fun getMenuRes(): Int = R.menu.feedback_menu_xm
    /** 反馈页 H5 地址 */
    fun getFeedbackUrl(): String = "https://feedback.example/help"
    /** 个人信息保护指引标题 */
    fun getPrivacyTitle(): String = "个人信息保护指引"
}
