/*
 * Checks that UpdateChecker.update reports each of its three outcomes through UpdateCallback.
 * check() maps them to distinct values: the UpdateResponse, "no update", or the throwable, with
 * "error" when none is given. It then waits on the main looper for the answer. The same activity
 * is checked three times, with the release record changed in between and the server shut down
 * last.
 */
package com.pelrizo.support.update

import androidx.fragment.app.FragmentActivity
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {

    private fun check(activity: FragmentActivity): Any {
        var answer: Any? = null
        UpdateChecker.update(activity, object : UpdateCallback {
            override fun onUpdate(updateResponse: UpdateResponse) { answer = updateResponse }
            override fun onNoUpdate() { answer = "no update" }
            override fun onError(message: String?, throwable: Throwable?) { answer = throwable ?: "error" }
        })
        awaitMain { answer != null }
        return answer!!
    }

    @Test
    fun answersUpdateNoUpdateOrError() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("no update", check(activity))

        api.server.release.addProperty("versionName", "1.1.0")
        api.server.release.addProperty("forceUpgrade", true)
        // A higher versionName must yield an UpdateResponse carrying forceUpgrade and this link.
        api.server.release.addProperty("releaseLink", "http://127.0.0.1/app-1.1.0.apk")
        val update = check(activity) as UpdateResponse
        assertTrue(update.forceUpgrade)
        assertEquals("http://127.0.0.1/app-1.1.0.apk", update.releaseLink)

        // After shutdown the request fails, and onError must deliver a non-null throwable.
        api.server.shutdown()
        assertTrue(check(activity) is Throwable)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
