/*
 * Checks DramaRepository before and after the app starts. Before launchMain each call gives null
 * or false. Afterwards the repository gives the catalogue, search, categories and recommendations
 * served by the stub server, plus the history and favourites left by opening
 * PlayletDetailActivity. The test runs inside runBlocking, so the repository calls run one after
 * another.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.tap
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DramaRepositoryTest {

    @Test
    fun givesNothingBeforeTheSdkStartsThenTheCatalogueAndWhatTheUserDid() = runBlocking {
        // Before the SDK starts, every fetch gives null and clearHistory gives false.
        assertNull(DramaRepository.fetchAllDrama(1, 4))
        assertNull(DramaRepository.fetchHistory(1, 10))
        assertFalse(DramaRepository.clearHistory())

        val main = launchMain().get()
        // Pages of 4 give 4 and then 2, so the catalogue holds six dramas.
        assertEquals(listOf(4, 2), listOf(1, 2).map { DramaRepository.fetchAllDrama(it, 4)!!.size })
        assertEquals(listOf("甜心总裁"), DramaRepository.searchDrama("总裁", 1, 10)!!.map { it.title })
        // Sort 0 returns these two in the opposite order to the one written here.
        assertEquals(listOf("山海归途", "长安夜雨"), DramaRepository.fetchDramaByCategory("古装", 1, 10, sort = 0)!!.map { it.title }.reversed())
        assertEquals(listOf("都市", "古装", "甜宠"), DramaRepository.fetchCategoryList())
        assertEquals("重生之我是首富", DramaRepository.fetchRecommendDrama(1, 1)!!.single().title)
        assertEquals(emptyList<Any>(), DramaRepository.fetchHistory(1, 10))

        // the user watches two dramas (the second up to episode 2) and keeps the first
        val (first, second) = DramaRepository.fetchAllDrama(1, 2)!!
        PlayletDetailActivity.start(main, first, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED, 1)
        // Opening the detail page records a view, and tapping 收藏 on it makes the first drama a
        // favourite.
        Robolectric.buildActivity(PlayletDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().tap("收藏")
        PlayletDetailActivity.start(main, second, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED, 2)
        Robolectric.buildActivity(PlayletDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()

        // History runs newest first, each entry with the episode it was opened at.
        assertEquals(listOf(second.title to 2, first.title to 1), DramaRepository.fetchHistory(1, 10)!!.map { it.title to it.index })
        assertEquals(listOf(first.title), DramaRepository.fetchFavorList(1, 10)!!.map { it.title })
        assertTrue(DramaRepository.clearHistory())
        assertEquals(emptyList<Any>(), DramaRepository.fetchHistory(1, 10))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
