/*
 * Renders one activity-task row from an ActTaskItemInfo and sets up its tap action from the task's
 * type and status. bindData fills the shared title, description, extra-reward label and divider,
 * then dispatches on task_id to one bind method. That method styles the action button by status
 * and installs the row's click listener. Claimable states call the wallet API in the host
 * activity's lifecycleScope, show RewardCoinDialog on success and pass it onRefresh. The
 * treasure-box task also reads countdown state kept outside this view, and every bind first resets
 * visibility and clickability so the same view can be bound again.
 */
package com.pelrizo.happlaylet.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.dns.NavigationEvent
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.ActTaskItemInfo
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.ui.invite.InviteActivity
import com.pelrizo.happlaylet.utils.CountDownTimerUtils
import com.pelrizo.happlaylet.utils.RewardVideoAd2
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.widget.dialog.RewardCoinDialog
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * This view can only be built from code: Android's XML inflation needs a (Context, AttributeSet)
 * constructor, and onRefresh has no default. onRefresh is the owner's reload hook. It runs after a
 * treasure box is claimed and is handed to RewardCoinDialog after a successful claim.
 */
class NormalActView(context: Context, attributeSet: AttributeSet? = null, val onRefresh: () -> Unit) :
    FrameLayout(context, attributeSet) {

    /**
     * References to the inflated row's child views, assigned once in init and reused by every bind
     * call.
     */
    private val tvTitle: TextView
    private val tvContent: TextView
    private val tvButton: TextView
    private val tvExtraReward: TextView
    private val viewDivider: View
    private val vItem: View
    private val ivExtraTip: View

    init {
        // Inflating with this view as root attaches the layout's children to this FrameLayout, and
        // the findViewById calls below depend on that happening first.
        LayoutInflater.from(context).inflate(R.layout.widget_normal_act_item_view, this)

        tvTitle = findViewById(R.id.title)
        tvContent = findViewById(R.id.content)
        tvButton = findViewById(R.id.btn_ad_task)
        tvExtraReward = findViewById(R.id.extra_reward)
        viewDivider = findViewById(R.id.divider)
        vItem = findViewById(R.id.item_view)
        ivExtraTip = findViewById(R.id.extra_tip)
    }

    /**
     * The lint warning for text built by concatenation is suppressed for the whole bind path.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo, isHideDivider: Boolean) {

        // The title shows progress as name(userTimes/times); for example, name "Watch" with
        // userTimes 2 and times 5 gives "Watch(2/5)". It is parsed as legacy HTML, so markup in
        // the name is rendered. The task_id 1 branch and the invite branch replace this title with
        // the bare name.
        tvTitle.text =
            HtmlCompat.fromHtml(
                taskItemInfo.name + "(" + taskItemInfo.userTimes + "/" + taskItemInfo.times + ")",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        // A null description becomes an empty string before it reaches fromHtml.
        tvContent.text = HtmlCompat.fromHtml(taskItemInfo.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The tip is hidden on every bind so a label from a previously bound task does not linger.
        // It is shown only when reward.show_label is non-null and not blank.
        ivExtraTip.visibility = View.GONE
        taskItemInfo.reward?.show_label?.let {
            if (it.isNotBlank()) {
                ivExtraTip.visibility = View.VISIBLE
                tvExtraReward.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }

        viewDivider.visibility = if (isHideDivider) View.GONE else View.VISIBLE
        // Clickability is reset here because several completed-status branches set it to false;
        // without the reset, a view bound again would stay unclickable.
        vItem.isClickable = true

        // Dispatch is by task type. A task_id with no branch keeps only the common fields above
        // and gets no button styling or listener from this call.
        when (taskItemInfo.task_id) {
            1 -> {
                // Reward-video rows show the name without the (done/total) counter set above.
                tvTitle.text = HtmlCompat.fromHtml(
                    taskItemInfo.name ?: "",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                bindRewardVideoTask(mActivity, taskItemInfo)
            }

            2 -> bindAdTask(mActivity, taskItemInfo)
            3 -> bindPlayletTask(mActivity, taskItemInfo)
            4 -> bindGrayTask(mActivity, taskItemInfo)
            // This branch compares against the dialog's constant after the 1–4 branches, so it
            // applies only when task_id equals none of those values.
            TreasureBoxDialog.TASK_ID -> bindTreasureBoxTask(mActivity, taskItemInfo)
            6 -> bindInviteTask(mActivity, taskItemInfo)
        }
    }

    /**
     * Status 1 and status 3 behave the same here: the button mirrors the shared countdown, and a
     * tap either rebinds it to the timer or opens the box. Status 2 claims the reward through the
     * API, and any other status leaves the button as this method found it.
     */
    private fun bindTreasureBoxTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        when (taskItemInfo.status) {
            1 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                // While a countdown runs, the remaining time is written at once and the button is
                // registered with the countdown so it keeps updating. Otherwise the button shows
                // fixed text.
                if (CountDownTimerUtils.isCountingDown()) {
                    tvButton.text = CountDownTimerUtils.getFormattedRemaining()
                    CountDownTimerUtils.bindTextView(
                        tvButton,
                        ""
                    )
                } else {
                    tvButton.text = ""
                }
                // The red background marks an actionable state in these bind methods; gray marks a
                // finished one.
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                // A tap during a countdown only rebinds the button to the timer. Otherwise the
                // dialog opens, and its onClaim starts a new countdown before calling onRefresh.
                vItem.setOnClickListener {
                    if (CountDownTimerUtils.isCountingDown()) {
                        CountDownTimerUtils.bindTextView(
                            tvButton,
                            ""
                        )
                    } else {
                        TreasureBoxDialog.show(context, onClaim = {
                            CountDownTimerUtils.startTimer()
                            onRefresh()
                        })
                    }
                }
            }

            2 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))

                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // The claim runs in the activity's lifecycleScope, so it is cancelled when the
                    // activity is destroyed. The handler catches any exception thrown by the
                    // request and shows a toast instead.
                    mActivity.lifecycleScope.launch(
                        CoroutineExceptionHandler { coroutineContext, throwable ->
                            ToastUtils.showToast(mActivity, "")
                        }
                    ) {
                        // A service is created through ApiClient on each tap, and the claim is
                        // sent with this row's task_id.
                        val response = ApiClient.createService(MiniseriesWalletApi::class.java)
                            .claimTaskReward(taskItemInfo.task_id)
                        // A claim counts only when data is present and code is 0, which also
                        // guarantees the non-null assertion below. A null coupons value is shown
                        // as an empty string, and any other result shows the server's msg.
                        val success = response.data != null && response.code == 0
                        if (success) {
                            RewardCoinDialog.show(
                                mActivity,
                                (response.data!!.coupons ?: ""),
                                onRefresh
                            )
                        } else {
                            ToastUtils.showToast(mActivity, response.msg)
                        }

                    }
                }
            }

            3 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                // The countdown handling is the same as for status 1.
                if (CountDownTimerUtils.isCountingDown()) {
                    tvButton.text = CountDownTimerUtils.getFormattedRemaining()
                    CountDownTimerUtils.bindTextView(
                        tvButton,
                        ""
                    )
                } else {
                    tvButton.text = ""
                }
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    if (CountDownTimerUtils.isCountingDown()) {
                        CountDownTimerUtils.bindTextView(
                            tvButton,
                            ""
                        )
                    } else {
                        TreasureBoxDialog.show(context, onClaim = {
                            CountDownTimerUtils.startTimer()
                            onRefresh()
                        })
                    }

                }
            }
        }
    }

    /**
     * Status 1 sends the user to the playlet destination, status 2 claims the reward, and status 3
     * grays the button and disables the row.
     */
    private fun bindGrayTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        when (taskItemInfo.status) {
            1 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // Navigation is requested through the default EventBus, and whichever
                    // component subscribes to NavigationEvent performs the switch.
                    EventBus.getDefault().post((NavigationEvent(id = R.id.navigation_playlet)))
                }
            }

            2 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))

                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // This is the same claim flow as above: claimTaskReward with this task's id,
                    // then coupons in RewardCoinDialog when code is 0 with data, otherwise a toast
                    // with msg.
                    mActivity.lifecycleScope.launch(
                        CoroutineExceptionHandler { coroutineContext, throwable ->
                            ToastUtils.showToast(mActivity, "")
                        }
                    ) {
                        val response = ApiClient.createService(MiniseriesWalletApi::class.java)
                            .claimTaskReward(taskItemInfo.task_id)
                        val success = response.data != null && response.code == 0
                        if (success) {
                            RewardCoinDialog.show(
                                mActivity,
                                (response.data!!.coupons ?: ""),
                                onRefresh
                            )
                        } else {
                            ToastUtils.showToast(mActivity, response.msg)
                        }

                    }
                }
            }

            3 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_gray,
                    null
                )
                // For a completed task, the row stops reacting to taps.
                vItem.isClickable = false
            }
        }
    }

    /**
     * Invite rows ignore status: the title drops the counter, and every tap opens InviteActivity.
     */
    private fun bindInviteTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        tvTitle.text =
            HtmlCompat.fromHtml("${taskItemInfo.name}", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvTitle.text =
            HtmlCompat.fromHtml("${taskItemInfo.name}", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvButton.text = ""
        vItem.setOnClickListener {
            InviteActivity.start(mActivity)
        }
    }

    /**
     * Status 1 means not enough ads have been watched yet, so a tap only reports how many remain.
     * Status 2 allows claiming, and status 3 is done.
     */
    private fun bindAdTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        when (taskItemInfo.status) {
            1 -> {
                tvButton.setTextColor(Color.parseColor("#E53935"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red_stroke,
                    null
                )
                vItem.setOnClickListener {
                    // The remaining count is times minus userTimes, followed by the fixed message
                    // text; for example, times 5 and userTimes 2 gives 3.
                    Toast.makeText(
                        context, "" + (taskItemInfo.times - taskItemInfo.userTimes) + "个广告可领奖",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            2 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // This is the same claim flow as the other tasks, using this row's task_id.
                    mActivity.lifecycleScope.launch(
                        CoroutineExceptionHandler { coroutineContext, throwable ->
                            ToastUtils.showToast(mActivity, "")
                        }
                    ) {
                        val response = ApiClient.createService(MiniseriesWalletApi::class.java)
                            .claimTaskReward(taskItemInfo.task_id)
                        val success = response.data != null && response.code == 0
                        if (success) {
                            RewardCoinDialog.show(
                                mActivity,
                                (response.data!!.coupons ?: ""),
                                onRefresh
                            )
                        } else {
                            ToastUtils.showToast(mActivity, response.msg)
                        }

                    }
                }
            }

            3 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_gray,
                    null
                )
                vItem.isClickable = false
            }
        }
    }

    /**
     * Status 1 posts the playlet navigation event, status 2 claims the reward, and status 3 grays
     * the button and makes the row unclickable.
     */
    private fun bindPlayletTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        when (taskItemInfo.status) {
            1 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    EventBus.getDefault().post((NavigationEvent(id = R.id.navigation_playlet)))
                }
            }

            2 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // This is the same claim flow as the other tasks, using this row's task_id.
                    mActivity.lifecycleScope.launch(
                        CoroutineExceptionHandler { coroutineContext, throwable ->
                            ToastUtils.showToast(mActivity, "")
                        }
                    ) {
                        val response = ApiClient.createService(MiniseriesWalletApi::class.java)
                            .claimTaskReward(taskItemInfo.task_id)
                        val success = response.data != null && response.code == 0
                        if (success) {
                            RewardCoinDialog.show(
                                mActivity,
                                (response.data!!.coupons ?: ""),
                                onRefresh
                            )
                        } else {
                            ToastUtils.showToast(mActivity, response.msg)
                        }

                    }
                }
            }

            3 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_gray,
                    null
                )
                vItem.isClickable = false
            }
        }
    }

    /**
     * Unlike the other tasks, status 1 is the only actionable state here. A tap plays a rewarded
     * ad, and the reward is credited through recCoupons only if the ad reports success. Statuses 2
     * and 3 both show the gray button and disable the row.
     */
    private fun bindRewardVideoTask(mActivity: FragmentActivity, taskItemInfo: ActTaskItemInfo) {
        when (taskItemInfo.status) {
            1 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_red,
                    null
                )
                vItem.setOnClickListener {
                    // The callback receives whether the ad succeeded, an error text for failures,
                    // and the reward parameters that are forwarded to the server.
                    RewardVideoAd2.showRewardAd(
                        mActivity
                    ) { success, adErr, rewardParam ->
                        if (success) {
                            // The request is made only after the ad reports success. Inside it,
                            // the callback's success parameter is shadowed by the response check
                            // below.
                            mActivity.lifecycleScope.launch(
                                CoroutineExceptionHandler { coroutineContext, throwable ->
                                    ToastUtils.showToast(mActivity, "")
                                }
                            ) {
                                // Only reward parameters with non-blank values are sent
                                val response =
                                    ApiClient.createService(MiniseriesWalletApi::class.java)
                                        .recCoupons(
                                            from = 1,
                                            fields = rewardParam.filterValues { !it.isNullOrBlank() },
                                            taskId = taskItemInfo.task_id
                                        )
                                // On success the returned amount is shown in RewardCoinDialog,
                                // rather than coupons as in claimTaskReward; a null amount becomes
                                // an empty string.
                                val success = response.data != null && response.code == 0
                                if (success) {
                                    RewardCoinDialog.show(
                                        mActivity,
                                        (response.data!!.amount ?: ""),
                                        onRefresh
                                    )
                                } else {
                                    ToastUtils.showToast(mActivity, response.msg)
                                }

                            }
                        } else {
                            // When the ad fails, its error text is shown as a short toast and no
                            // request is made.
                            Toast.makeText(context, adErr, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            2 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_gray,
                    null
                )
                // Status 2 and status 3 are handled identically for reward videos.
                vItem.isClickable = false
            }

            3 -> {
                tvButton.setTextColor(Color.parseColor("#FFFFFF"))
                tvButton.text = ""
                tvButton.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_act_task_corn_gray,
                    null
                )
                vItem.isClickable = false
            }
        }
    }
}
