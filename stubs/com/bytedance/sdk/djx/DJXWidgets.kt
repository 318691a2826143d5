// Stand-in for the short-drama content SDK (com.bytedance.sdk.djx): the fragments of its draw (stream) and detail
// widgets, drawn in plain views over the stand-in's catalogue, and the reward ad that unlocks episodes.
package com.bytedance.sdk.djx

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

/** How long the unlock ad plays before it rewards. */
internal const val UNLOCK_AD_MILLIS = 5000L

private fun label(parent: ViewGroup, text: String) = TextView(parent.context).also {
    it.text = text
    it.setTextColor(Color.WHITE)
    it.gravity = Gravity.CENTER
    parent.addView(it)
}

private fun button(parent: ViewGroup, text: String, onClick: () -> Unit) = Button(parent.context).also {
    it.text = text
    it.setOnClickListener { onClick() }
    parent.addView(it)
}

/** The stream: one full-screen page per drama at the user's episode, none before the SDK starts; a tap enters the drama. */
internal class DrawFragment : Fragment() {
    var params: DJXWidgetDrawParams? = null
    private var pager: ViewPager2? = null
    private val refill = { pager?.adapter?.notifyDataSetChanged(); Unit }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context).apply { id = View.generateViewId() }
        val p = params ?: return root
        val dramas = if (p.channelType == 1) CATALOGUE.sortedByDescending { it.favoriteCount } else CATALOGUE
        val pager = ViewPager2(root.context).also { pager = it }
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = if (DJXSdk.current() == null) 0 else dramas.size

            // Each page in this stub is a text label naming the drama, episode and type, with no
            // video; the real draw widget plays the episode in its stream.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(MATCH, MATCH)
                    gravity = Gravity.CENTER
                    textSize = 20f
                    setTextColor(Color.WHITE)
                    setBackgroundColor(Color.rgb(40, 40, 60))
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val drama = DJXSdk.current()?.at(dramas[position]) ?: dramas[position]
                (holder.itemView as TextView).text = "${drama.title}\n第${drama.index}集 · ${drama.type}\n点击观看全集"
                holder.itemView.setOnClickListener { enter(root, p, drama) }
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                p.drawListener?.onDJXPageChange(position, mapOf("drama_id" to dramas[position].id))
            }
        })
        root.addView(pager, MATCH, MATCH)
        DJXSdk.startListeners.add(refill)
        val bar = LinearLayout(root.context)
        root.addView(bar, MATCH, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (!p.channelNameHidden) label(bar, "推荐")
        if (!p.closeHidden) label(bar, "关闭").setOnClickListener { p.closeListener?.onClick(it) }
        return root
    }

    /** Back from a drama, the pages show the episode reached. */
    override fun onResume() {
        super.onResume()
        pager?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        DJXSdk.startListeners.remove(refill)
        super.onDestroyView()
    }

    private fun enter(root: View, p: DJXWidgetDrawParams, drama: DJXDrama) {
        val delegate = p.enterDelegate
        val config = p.config
        if (delegate != null) {
            delegate.onEnter(root.context, drama, drama.index)
        } else if (config != null) {
            val detail = DetailFragment().also { it.params = DJXWidgetDramaDetailParams.obtain(config).drama(drama).index(drama.index) }
            childFragmentManager.beginTransaction().add(root.id, detail).addToBackStack(null).commit()
        }
    }
}

/** One drama's episodes: a locked one opens through the unlock ad; the user can keep (favour) the drama. */
internal class DetailFragment : Fragment() {
    var params: DJXWidgetDramaDetailParams? = null
    private var index = 1
    private var adDialog: Dialog? = null
    private lateinit var episode: TextView
    private lateinit var unlock: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val box = LinearLayout(inflater.context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setBackgroundColor(Color.BLACK)
        val p = params ?: return box
        val drama = p.drama ?: return box
        val session = DJXSdk.current() ?: return box
        label(box, drama.title).textSize = 20f
        episode = label(box, "")
        unlock = button(box, "看广告解锁") { playUnlockAd(p, drama) }
        lateinit var keep: Button
        keep = button(box, if (drama.id in session.kept) "已收藏" else "收藏") {
            if (!session.kept.remove(drama.id)) session.kept.add(drama.id)
            keep.text = if (drama.id in session.kept) "已收藏" else "收藏"
        }
        button(box, "上一集") { show(p, drama, index - 1) }
        button(box, "下一集") { show(p, drama, index + 1) }
        show(p, drama, p.index)
        return box
    }

    override fun onDestroyView() {
        adDialog?.dismiss()
        super.onDestroyView()
    }

    private fun show(p: DJXWidgetDramaDetailParams, drama: DJXDrama, to: Int) {
        val session = DJXSdk.current() ?: return
        if (to < 1 || to > drama.total) return
        index = to
        val open = session.isOpen(drama, to)
        episode.text = "第${to}集/共${drama.total}集 ${if (open) "播放中" else "未解锁"}"
        unlock.visibility = if (open) View.GONE else View.VISIBLE
        if (open) {
            session.watched(drama, to)
            p.config.dramaListener?.onDJXVideoPlay(mapOf("drama_id" to drama.id, "index" to to, "from" to (p.from?.name ?: "")))
        } else if (p.config.rewardDialogHidden) {
            playUnlockAd(p, drama)
        }
    }

    /** Rewards after UNLOCK_AD_MILLIS; closed before, nothing opens. */
    private fun playUnlockAd(p: DJXWidgetDramaDetailParams, drama: DJXDrama) {
        val config = p.config
        val info = mapOf<String, Any>("drama_id" to drama.id, "index" to index)
        val dialog = Dialog(requireContext())
        val box = LinearLayout(dialog.context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.DKGRAY)
        label(box, "广告播放中，看完解锁${config.unlockCount}集")
        button(box, "关闭") { dialog.dismiss() }
        dialog.setContentView(box)
        var rewarded = false
        val handler = Handler(Looper.getMainLooper())
        val reward = Runnable { rewarded = true; dialog.dismiss() }
        dialog.setOnDismissListener {
            handler.removeCallbacks(reward)
            adDialog = null
            config.dramaAdListener?.onDJXAdClose(info)
            if (rewarded) DJXSdk.current()?.unlock(drama, config.unlockCount)
            config.unlockListener?.unlockFlowEnd(drama, rewarded)
            if (rewarded && view != null) show(p, drama, index)
        }
        adDialog = dialog
        dialog.show()
        config.dramaAdListener?.onDJXAdShow(info)
        // In this stub the unlock ad is only a dialog with a close button that counts as rewarded
        // after a fixed UNLOCK_AD_MILLIS. No ad is requested or played, unlike the real SDK, which
        // shows a reward video ad.
        handler.postDelayed(reward, UNLOCK_AD_MILLIS)
    }
}
