/*
 * A hidden icon that turns visible only while the box task still has uses left. It rechecks that
 * on every ON_RESUME of its host activity. A tap either shows the running cooldown on the label or
 * opens TreasureBoxDialog. A successful claim starts the shared timer, binds it to the label,
 * refreshes the user and rechecks the task, so the icon hides once the last use is spent.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.utils.CountDownTimerUtils
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The main screen's floating treasure box icon. It shows while the server's task list has boxes left to open
 * (checked each time the screen resumes); a tap opens the box (TreasureBoxDialog), or, while the box cools down,
 * shows the time left on the icon.
 */
class TreasureBoxEntranceIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val label: TextView

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_treasure_box_entrance_icon_view, this)
        label = findViewById(R.id.treasure_box_text)
        // Stays hidden until a task check finds a box left, so a pending or failed request leaves
        // it hidden.
        visibility = GONE
        val activity = context as? FragmentActivity
        // Outside a FragmentActivity the icon gets no observer and no click handler, so it stays
        // hidden and inert.
        if (activity != null) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) checkBox(activity)
            })
            setOnClickListener { onIconClick(activity) }
        }
    }

    private fun checkBox(activity: FragmentActivity) {
        // The empty handler drops request and parse failures, and the visibility keeps its last
        // value.
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val tasks = ApiClient.createService(MiniseriesWalletApi::class.java).zhuanqPage().data.taskList
            val box = tasks?.find { it.task_id == TreasureBoxDialog.TASK_ID }
            // With times 3 and userTimes 2 it stays visible; the third claim makes userTimes 3 and
            // hides it. A missing task or a null list also hides it.
            visibility = if (box != null && box.userTimes < box.times) VISIBLE else GONE
        }
    }

    private fun onIconClick(activity: FragmentActivity) {
        // While the cooldown runs, a tap rebinds the label instead of opening another dialog.
        if (CountDownTimerUtils.isCountingDown()) {
            CountDownTimerUtils.bindTextView(label, context.getString(R.string.treasure_box))
            return
        }
        TreasureBoxDialog.show(activity, onClaim = {
            CountDownTimerUtils.startTimer()
            CountDownTimerUtils.bindTextView(label, context.getString(R.string.treasure_box))
            UserInfoHelper.refreshUserInfo()
            checkBox(activity)
        })
    }
}
