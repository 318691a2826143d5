package com.pelrizo.happlaylet.ui.playlethis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.DramaRepository
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.databinding.ActivityPlayletHisBinding
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.utils.DramaLabelFormatter
import kotlinx.coroutines.launch

/**
 * 播放记录：看过的剧，最近看的在前，点一部从看到的那集接着看。
 */
open class PlayletHisActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayletHisBinding

    /** The dramas listed, or null when the drama SDK cannot give them. */
    protected open suspend fun dramas(): List<DJXDrama>? = DramaRepository.fetchHistory(1, 100)

    protected open val emptyText = "暂无播放记录"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayletHisBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from playback shows the episode reached.
        lifecycleScope.launch {
            // A null list shows the empty text too.
            val dramas = dramas().orEmpty()
            // Cleared first so that repeated resumes do not stack items.
            binding.hisList.removeAllViews()
            if (dramas.isEmpty()) addItem(emptyText)
            dramas.forEach { drama ->
                addItem("${drama.title}  看到第${drama.index}集\n${DramaLabelFormatter.buildEpisodeStatus(drama, "")}  ${DramaLabelFormatter.formatLabels(drama)}")
                    .setOnClickListener {
                        // Resumes at the episode last reached.
                        PlayletDetailActivity.start(this@PlayletHisActivity, drama, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED, drama.index)
                    }
            }
        }
    }

    /**
     * Returns the view so a caller can attach a click listener.
     */
    private fun addItem(text: String) = TextView(this, null, 0, R.style.mine_Entry).also {
        it.text = text
        binding.hisList.addView(it)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayletHisActivity::class.java))
        }
    }
}
