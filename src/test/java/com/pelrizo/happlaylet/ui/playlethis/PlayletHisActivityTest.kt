/*
 * Checks that watching and favouriting dramas show up in the history and favourites lists, and
 * that a history row reopens its drama at the episode reached. Two dramas from the repository are
 * opened through the detail screen's start method, and the recorded intents are built into
 * activities by hand because Robolectric does not start them. The first of the two dramas is
 * favourited there. The history and favourites screens are then built fresh, and their rows are
 * read as text.
 */
package com.pelrizo.happlaylet.ui.playlethis

import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.drama.DramaRepository
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.tap
import com.pelrizo.happlaylet.ui.playletcollect.PlayletCollectActivity
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayletHisActivityTest {

    /**
     * Both the history and the favourites screen are read through the his_list id, row by row in
     * order; the cast assumes that every row is a TextView.
     */
    private fun items(activity: PlayletHisActivity) = activity.findViewById<ViewGroup>(R.id.his_list)
        .let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun historyAndFavouritesListWhatTheUserWatchedAndKept() {
        val main = launchMain().get()
        // Before anything is kept, the favourites list has a single placeholder row.
        assertEquals(listOf("暂无收藏"), items(Robolectric.buildActivity(PlayletCollectActivity::class.java).setup().get()))
        // Destructuring needs at least two dramas in the result, and !! fails the test on a null
        // result.
        val (first, second) = runBlocking { DramaRepository.fetchAllDrama(1, 2)!! }
        PlayletDetailActivity.start(main, first, DJXDramaEnterFrom.SKIT_MIXED, 1)
        Robolectric.buildActivity(PlayletDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().tap("收藏")
        PlayletDetailActivity.start(main, second, DJXDramaEnterFrom.SKIT_MIXED, 2)
        // Set up but not tapped: a visit at episode 2 is all this second drama records.
        Robolectric.buildActivity(PlayletDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()

        val history = Robolectric.buildActivity(PlayletHisActivity::class.java).setup().get()
        // The drama watched last comes first, and each row names the episode reached: 2 for the
        // second drama, 1 for the first.
        assertEquals(listOf("长安夜雨  看到第2集\n更新至40集  潜力 热播", "逆袭人生  看到第1集\n30集全  爆剧"), items(history))
        assertEquals(listOf("逆袭人生  看到第1集\n30集全  爆剧"), items(Robolectric.buildActivity(PlayletCollectActivity::class.java).setup().get()))

        // a watched drama opens again at the episode reached
        history.findViewById<ViewGroup>(R.id.his_list).getChildAt(0).performClick()
        val intent = shadowOf(history).nextStartedActivity
        assertEquals(second.id, (intent.getSerializableExtra("drama") as com.bytedance.sdk.djx.model.DJXDrama).id)
        // Row 0 is the second drama, so its intent must carry that drama and play_index 2.
        assertEquals(2, intent.getIntExtra("play_index", 0))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
