package com.pelrizo.happlaylet.ui.playletdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.MVideoDramaListener
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.MVideoDramaUnlockParams
import com.pelrizo.happlaylet.databinding.ActivityPlayletDetailBinding

/**
 * A drama's episodes in the drama SDK's detail widget, from the episode it was opened at; as in the drama tab, locked
 * episodes unlock through ads and each episode played counts toward the drama task.
 */
class PlayletDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPlayletDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a drama extra there is nothing to play, so the screen closes.
        val drama = intent.getSerializableExtra(EXTRA_DRAMA) as? DJXDrama ?: return finish()
        // The play listener wraps no other listener, so it only reports episodes.
        val config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 2, MVideoDramaUnlockParams())
            .hideRewardDialog(true)
            .listener(MVideoDramaListener(null))
        val params = DJXWidgetDramaDetailParams.obtain(config)
            .drama(drama)
            .index(intent.getIntExtra(EXTRA_INDEX, 1))
            .from(intent.getSerializableExtra(EXTRA_FROM) as? DJXWidgetDramaDetailParams.DJXDramaEnterFrom)
        // With no SDK factory or fragment, the screen stays empty.
        val fragment = DJXSdk.factory()?.createDramaDetail(params)?.fragment ?: return
        // Allowing state loss keeps the commit from throwing if the state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(binding.playletDetailContainer.id, fragment)
            .commitAllowingStateLoss()
    }

    companion object {
        /**
         * The keys are private, so start is the only place that fills these extras.
         */
        private const val EXTRA_DRAMA = "drama"
        private const val EXTRA_FROM = "enter_from"
        private const val EXTRA_INDEX = "play_index"

        fun start(activity: Activity, drama: DJXDrama, enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom, playIndex: Int) {
            activity.startActivity(
                Intent(activity, PlayletDetailActivity::class.java)
                    .putExtra(EXTRA_DRAMA, drama)
                    .putExtra(EXTRA_FROM, enterFrom)
                    .putExtra(EXTRA_INDEX, playIndex)
            )
        }
    }
}
