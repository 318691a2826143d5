package com.pelrizo.happlaylet.ui.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.databinding.ActivityFeedbackXmBinding
import com.pelrizo.happlaylet.utils.FeedbackPageHelper
import com.pelrizo.happlaylet.web.WebPageLauncher

/**
 * 意见反馈：反馈页 H5，标题栏与菜单由 FeedbackPageHelper 配置。
 */
class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper picks the layout, so every layout it returns must hold the views this binding
        // expects.
        val binding = ActivityFeedbackXmBinding.bind(layoutInflater.inflate(FeedbackPageHelper.getLayoutRes(), null))
        setContentView(binding.root)
        val toolbar = binding.feedbackToolbar
        toolbar.title = "反馈"
        FeedbackPageHelper.setupToolbar(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The inflated menu must contain feedback_privacy, or findItem gives null.
        toolbar.inflateMenu(FeedbackPageHelper.getMenuRes())
        toolbar.menu.findItem(R.id.feedback_privacy).title = FeedbackPageHelper.getPrivacyTitle()
        // Every menu item opens the agreement page.
        toolbar.setOnMenuItemClickListener {
            WebPageLauncher.open(this, AppConfig.agreementUrl())
            true
        }
        binding.feedbackWeb.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps pages loading in this WebView instead of handing links to a
        // browser.
        binding.feedbackWeb.webViewClient = WebViewClient()
        binding.feedbackWeb.loadUrl(FeedbackPageHelper.getFeedbackUrl())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
