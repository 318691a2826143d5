package com.pelrizo.happlaylet

import android.content.Context
import android.os.Looper
import com.pelrizo.apiserver.StubApiServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: the app delivers API results on the main thread. */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/** Waits for the app's start-up fetches of the ad and app configs to land, so that they cannot overwrite a config changed and fetched after them. */
fun awaitStartupAdConfig(context: Context) {
    val stored = context.getSharedPreferences("localConfigDetail", Context.MODE_PRIVATE)
    awaitMain { stored.contains("localAdConfig") && stored.contains("localAppConfig") }
}

/** Runs the stand-in API server around a test class, before the app starts: `@get:ClassRule @JvmStatic val api = StubServerRule()`. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubApiServer

    override fun before() {
        server = StubApiServer().start()
    }

    override fun after() {
        server.shutdown()
    }
}
