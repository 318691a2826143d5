/*
 * Shows a pulsing cash icon whose visibility, progress text and click behaviour follow lottery
 * home data fetched from the wallet API. Each time the host activity resumes, checkHomeData
 * fetches the data, stores it in the shared cashData, shows or hides the view and starts or stops
 * the pulse. A click refetches first and then runs operateCashIcon. That method either opens
 * RaffleDialog straight away or requires a rewarded video, which it reports and follows with a
 * refetch before opening the dialog. The pulse is a main-looper Handler loop guarded by the
 * scheduled flag.
 */
package com.pelrizo.happlaylet.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.photovideo.masterskillpro.R
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.RaffleLotteryModel
import com.pelrizo.happlaylet.utils.RewardVideoAd2
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.widget.dialog.RaffleDialog
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class TtCashIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances and holds whatever fetch
         * finished last.
         */
        var cashData: RaffleLotteryModel? = null
    }


    private val progressText: TextView
    private val cashIcon: View
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Stops repeated enable responses from restarting the timer; only stopPulse clears it.
     */
    private var scheduled = false


    init {
        val root = LayoutInflater.from(getContext())
            .inflate(R.layout.widget_take_the_cash_icon_view, this)
        progressText = root.findViewById(R.id.progress_view)
        cashIcon = root.findViewById(R.id.cash_view)

        root.setOnClickListener { onIconClick(this, it) }
        // Stays hidden until a fetch reports enable equal to 1.
        visibility = GONE
        // Lifecycle hooks are registered only for a FragmentActivity context; with any other
        // context the view never fetches on resume.
        val activity = context as? FragmentActivity
        if (activity != null) {
            // Refresh the cash icon state whenever the host activity resumes; stop the pulse when it is destroyed
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    checkHomeData(activity)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    stopPulse()
                }
            })
        }
    }


    fun checkHomeData(
        activity: FragmentActivity,
        finish: (() -> Unit)? = null
    ) {
        // The empty CoroutineExceptionHandler makes a failed request end the coroutine silently,
        // leaving visibility and text unchanged and never calling finish.
        activity.lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ -> }
        ) {
            val res =
                ApiClient.createService(MiniseriesWalletApi::class.java)
                    .videoLotteryHome()
            cashData = res.data
            if (res.data.enable == 1) {
                startPulse()
                visibility = VISIBLE
            } else {
                stopPulse()
                visibility = GONE
            }
            // Status 2 shows a fixed label; any other status shows currentIndex/currentCount, e.g.
            // 3/5.
            if (cashData?.status == 2) {
                progressText.setText("去抽奖")
            } else {
                progressText.setText("${res.data.currentIndex}/${res.data.currentCount}")
            }
            // Reached only after a successful fetch, so the click path acts on fresh cashData.
            finish?.invoke()
        }
    }

    private fun onIconClick(view: TtCashIconView, v: View) {
        val activity = view.context as? FragmentActivity ?: return
        // Refetching before acting makes operateCashIcon read the current status rather than the
        // one from the last resume.
        checkHomeData(activity) { runOperateCashIcon(view, activity) }
    }

    private fun runOperateCashIcon(view: TtCashIconView, activity: FragmentActivity) {
        view.operateCashIcon(activity)
    }

    @SuppressLint("SetTextI18n")
    private fun operateCashIcon(activity: FragmentActivity) {
        activity.lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ -> }
        ) {
            val status = cashData?.status
            // No ad is needed in this case; the callback passed to the dialog refetches the home
            // data.
            if (status == 2) {
                RaffleDialog.show(activity) { checkHomeData(activity) }
                return@launch
            }
            // Suspends until the rewarded ad completes; on failure the message is shown only if
            // the activity is still valid, and nothing is reported.
            val rewardResult = RewardVideoAd2.awaitRewardAd(activity)
            if (!rewardResult.success) {
                if (!ActivityUtils.isInvalid(activity)) {
                    ToastUtils.showToast(context, rewardResult.msg, Toast.LENGTH_SHORT)
                }
                return@launch
            }
            // The report returns before the refetch below, so the refreshed progress is read after
            // it.
            ApiClient.createService(MiniseriesWalletApi::class.java)
                .reportWatchVideo(rewardResult.params)



            val lotteryHome =
                ApiClient.createService(MiniseriesWalletApi::class.java)
                    .videoLotteryHome()
            cashData = lotteryHome.data
            // Unlike checkHomeData, this always writes the count text and never starts or stops
            // the pulse.
            progressText.setText("${lotteryHome.data.currentIndex}/${lotteryHome.data.currentCount}")
            if (lotteryHome.data.enable != 1) {
                visibility = GONE
            } else {
                visibility = VISIBLE
            }
            // Opened whatever enable value came back.
            RaffleDialog.show(activity) { checkHomeData(activity) }
        }
    }


    /**
     * The first pulse runs 3 seconds after start; clearing the handler first drops any runnable
     * still pending.
     */
    private fun startPulse() {
        if (scheduled) return
        scheduled = true
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                playPulse()
            }
        }, 3000L)
    }

    // Pulses the icon, then the progress text, and repeats every 3 seconds
    private fun playPulse() {
        val scaleAnimation =
            ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 200
                repeatCount = 1
                repeatMode = Animation.REVERSE
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    // The text pulse starts only after the icon's 200 ms grow and 200 ms reverse
                    // finish, about 400 ms in.
                    override fun onAnimationEnd(animation: Animation) {
                        val scaleAnimation2 = ScaleAnimation(
                            1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 200
                            repeatCount = 1
                            repeatMode = Animation.REVERSE
                        }
                        progressText.startAnimation(scaleAnimation2)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        cashIcon.startAnimation(scaleAnimation)
        // Clearing before reposting keeps a single pending pulse, so the loop runs once every 3
        // seconds until stopPulse.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ runPulseAgain(this) }, 3000)
    }

    private fun runPulseAgain(cashIconView: TtCashIconView) {
        cashIconView.playPulse()
    }

    /**
     * Also runs on ON_DESTROY, so no pulse runnable stays queued for this view once the activity
     * is gone.
     */
    private fun stopPulse() {
        scheduled = false
        handler.removeCallbacksAndMessages(null)
    }


}
