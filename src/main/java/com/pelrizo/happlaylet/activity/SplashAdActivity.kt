/*
 * Shows a splash screen whose progress bar fills over a 3.5-second countdown, and closes itself
 * when the countdown ends. If the ad view reports a loaded ad, the countdown stops and only the
 * ad's skip callback closes the screen.
 */
package com.pelrizo.happlaylet.activity

import android.os.Build
import android.os.CountDownTimer
import android.widget.ProgressBar

import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.utils.splash.SplashView
import com.pelrizo.support.utils.utils.StatusBarUtil

class SplashAdActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private lateinit var progressView:ProgressBar
    override fun init() {
        progressView=findViewById(R.id.pb_loading)
        // Passing 0 for both animations makes the screen appear without a transition.
        overridePendingTransition(0, 0)
        StatusBarUtil.setTranslucentStatus(this,true)
        StatusBarUtil.setLightStatusBar(this, isLightStatusBar = false)

        initAdView()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.nav_default_exit_anim)
    }

    private fun initAdView() {
        val timer = object : CountDownTimer(3500, 35) {
            override fun onTick(millisUntilFinished: Long) {
                if (Build.VERSION.SDK_INT>=24){
                    // Integer division turns the time left into a step count. At 3500 ms left,
                    // 3500/35 = 100 gives progress 0, and at 1750 ms left, 100 - 50 gives progress
                    // 50.
                    progressView.setProgress((100-(millisUntilFinished/35)).toInt(),true)
                }else
                    progressView.progress=(100-(millisUntilFinished/35)).toInt()
            }

            override fun onFinish() {
                finish()
            }
        }

        timer.start()

        findViewById<SplashView>(R.id.ad_view).apply {
            setLoadedCallback {
                // Cancelling here keeps the splash open while the ad shows, so onFinish never
                // runs.
                timer.cancel()
            }
            setSkipAdCallback {
                timer.cancel()
                finish()
            }
        }.loadAd()
    }
}
