/*
 * Checks that showing an ad with an offset changes the height the container reports.
 */
package com.pelrizo.happlaylet.widget

import android.view.View
import com.pelrizo.happlaylet.StubServerRule
import org.junit.Assert.assertNotEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdContainerViewTest {

    @Test
    fun theAdHeightTakesTheOffsetItsAdGave() {
        val context = RuntimeEnvironment.getApplication()
        val container = AdContainerView(context)
        val unshown = container.getAdHeight()
        container.showAd(View(context), 100f)
        // A delta of 0 lets any difference pass; only an unchanged height fails.
        assertNotEquals(unshown, container.getAdHeight(), 0f)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
