package com.pelrizo.happlaylet.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.pelrizo.happlaylet.databinding.ActivityCommonBrowserSimpleBinding

/**
 * Opens a web page (help, agreement) in the app's own browser screen.
 */
object WebPageLauncher {
    fun open(context: Context, url: String) {
        context.startActivity(Intent(context, CommonBrowserSimpleActivity::class.java).putExtra(CommonBrowserSimpleActivity.EXTRA_URL, url))
    }
}

/** The browser screen: the page, titled with the page's own title. */
class CommonBrowserSimpleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCommonBrowserSimpleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                setTitle(title)
            }
        }
        binding.webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return finish())
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
