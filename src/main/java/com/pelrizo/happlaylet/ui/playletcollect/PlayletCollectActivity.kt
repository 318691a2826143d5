package com.pelrizo.happlaylet.ui.playletcollect

import android.content.Context
import android.content.Intent
import com.bytedance.sdk.commonsdk.biz.proguard.drama.DramaRepository
import com.pelrizo.happlaylet.ui.playlethis.PlayletHisActivity

/**
 * 我的收藏：收藏的剧，列法与播放记录相同。
 */
class PlayletCollectActivity : PlayletHisActivity() {

    /**
     * Same first page and page size of 100 as the history, so at most 100 favourites are listed.
     */
    override suspend fun dramas() = DramaRepository.fetchFavorList(1, 100)

    override val emptyText = "暂无收藏"

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayletCollectActivity::class.java))
        }
    }
}
