/*
 * Robolectric tests of DownloadManager and DownloadListenerDispatcher against a MockWebServer that
 * serves a random 512 KiB body from any Range start, throttled so a download can be paused midway.
 * The tests cover pause and resume by Range, a redirected url fetched twice, own and global
 * progress listeners, actions queued before the repository loads, and a 404. manager() returns the
 * shared instance and runs init on it each time, while managerOver builds a separate one by
 * reflection. One listener gathers the events and the finished file, and the tests wait for them
 * on the main looper.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download

import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadEvent
import com.bytedance.sdk.commonsdk.biz.proguard.downloadconfig.DownloadConfigFactory
import com.bytedance.sdk.commonsdk.biz.proguard.listener.DownloadListener
import com.bytedance.sdk.commonsdk.biz.proguard.repository.DownloadRepository
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.support.download.entity.DownloadInfo
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.TimeUnit
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    /**
     * Random bytes, so a resume at the wrong offset shows up as a mismatch in the final
     * comparison.
     */
    private val body = Random.nextBytes(512 * 1024)

    /**
     * Serves [body] from the Range start, slowly enough to be paused midway, saying nothing of Accept-Ranges;
     * /moved.apk redirects to it and any other path is missing.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/moved.apk") return MockResponse().setResponseCode(302).setHeader("Location", url("/app.apk"))
                if (request.path != "/app.apk") return MockResponse().setResponseCode(404)
                // Each request for /app.apk must carry a Range of the form bytes=N-, where N is
                // the offset the body is served from.
                val start = request.getHeader("Range")!!.removePrefix("bytes=").removeSuffix("-").toInt()
                // Returns 200 for a start at 0 and 206 for a partial one. At 32 KiB every 150 ms,
                // the 512 KiB body takes about 2.4 s, which leaves time to pause.
                return MockResponse().setResponseCode(if (start == 0) 200 else 206)
                    .setBody(Buffer().write(body, start, body.size - start)).throttleBody(32 * 1024, 150, TimeUnit.MILLISECONDS)
            }
        }
        start()
    }
    /**
     * Each test instance gets a new random folder, so files from earlier runs do not count, as in
     * the empty-folder check.
     */
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl${Random.nextInt()}").path
    private val events = mutableListOf<String>()
    private var file: File? = null

    private val listener = object : DownloadListener {
        override fun onUpdate(info: DownloadInfo, progress: Long, total: Long) { events += "update" }
        override fun onPaused(info: DownloadInfo) { events += "paused" }
        // Completion records only the file, and the tests wait on it instead of on an event
        // string.
        override fun onCompleted(info: DownloadInfo, file: File) { this@DownloadManagerTest.file = file }
        override fun onFailed(info: DownloadInfo, e: DownloadException) { events += "failed: ${e.message}" }
    }

    /**
     * Each call returns the same singleton and runs init on it again with a default config.
     */
    private fun manager() = DownloadManager.getInstance().apply {
        init(DownloadConfig.Builder(RuntimeEnvironment.getApplication()).build())
    }

    /** A manager of its own over [repository]: the config's Builder has no setter for it. */
    private fun managerOver(repository: DownloadRepository) = DownloadManager::class.java.getDeclaredConstructor()
        .apply { isAccessible = true }.newInstance().apply {
            val builder = DownloadConfig.Builder(RuntimeEnvironment.getApplication())
            // The field is set on the builder before build(), so the built config carries this
            // repository.
            DownloadConfig.Builder::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(builder, repository)
            init(builder.build())
        }

    @After
    fun stop() = server.shutdown()

    @Test
    fun downloadCompletesAndResumesAfterAPause() {
        val info = DownloadInfo(server.url("/app.apk").toString(), dir)
        manager().register(info, listener)
        manager().start(info)
        awaitMain { "update" in events }
        manager().pause(info)
        awaitMain { "paused" in events }
        // Gives the paused transfer time to settle after "paused", so the restart sends a new
        // request with its own Range.
        Thread.sleep(200)

        manager().start(info)
        awaitMain { file != null }
        assertArrayEquals(body, file!!.readBytes())
        // The server keeps requests in order: the first asks from 0, and the second from where the
        // pause left off, strictly inside the body.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"))
        val resumedFrom = server.takeRequest().getHeader("Range")!!.removePrefix("bytes=").removeSuffix("-").toInt()
        assertTrue(resumedFrom in 1 until body.size)
    }

    @Test
    fun aCompleteFileBehindARedirectIsKept() {
        // Android leaves a redirect between http and https to the app; this does it for any redirect.
        HttpURLConnection.setFollowRedirects(false)
        try {
            // The second pass finds the file already complete, and the file must still be there
            // and whole.
            repeat(2) {
                file = null
                val info = DownloadInfo(server.url("/moved.apk").toString(), dir)
                manager().register(info, listener)
                manager().start(info)
                awaitMain { file != null }
            }
            assertArrayEquals(body, file!!.readBytes())
            // One download, then one size probe, each redirected once.
            assertEquals(4, server.requestCount)
        } finally {
            HttpURLConnection.setFollowRedirects(true)
        }
    }

    @Test
    fun progressOfTwoDownloadsAtOnceReachesOnlyEachOnesOwnListener() {
        // A fresh dispatcher, not the manager's, so only this test's events reach it.
        val dispatcher = DownloadListenerDispatcher()
        // One set per registered url, filled only by that url's own listener.
        val heard = listOf("c.bin", "d.bin").associateWith { mutableSetOf<String>() }
        heard.forEach { (name, urls) ->
            dispatcher.dispatch(DownloadEvent.REGISTER_SINGLE, DownloadInfo(name, dir), object : DownloadListener {
                override fun onUpdate(info: DownloadInfo, progress: Long, total: Long) { urls += info.url!! }
            })
        }
        // A global listener hears only the downloads that have no listeners of their own.
        val global = mutableSetOf<String>()
        dispatcher.dispatch(DownloadEvent.REGISTER_GLOBAL, object : DownloadListener {
            override fun onUpdate(info: DownloadInfo, progress: Long, total: Long) { global += info.url!! }
        })
        // Progress goes out at most every 1.5 s: the second flush holds every download's latest.
        dispatcher.dispatch(DownloadEvent.UPDATE, DownloadInfo("c.bin", dir), 1L, 10L)
        dispatcher.dispatch(DownloadEvent.UPDATE, DownloadInfo("d.bin", dir), 1L, 10L)
        // e.bin has no listener of its own, so only the global listener hears it.
        dispatcher.dispatch(DownloadEvent.UPDATE, DownloadInfo("e.bin", dir), 1L, 10L)
        Thread.sleep(1600)
        dispatcher.dispatch(DownloadEvent.UPDATE, DownloadInfo("c.bin", dir), 2L, 10L)
        // Runs the callbacks posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Each set must hold only its own url, so no listener hears another download.
        heard.forEach { (name, urls) -> assertEquals(setOf(name), urls) }
        assertEquals(setOf("e.bin"), global)
    }

    @Test
    fun actionsQueuedWhileTheRepositoryLoadsFailAtItsTimeoutAndLaterOnesRun() {
        val loaded = AtomicBoolean()
        // Sends every repository call to DownloadConfigFactory, but reports not loaded until the
        // flag is set.
        val manager = managerOver(object : DownloadRepository by DownloadConfigFactory {
            override fun isLoaded() = loaded.get()
        })
        val url = server.url("/missing.apk").toString()
        manager.register(DownloadInfo(url, dir), listener)
        manager.start(DownloadInfo(url, dir))
        // The first start waits on the repository and fails when that wait times out, so up to 15
        // s is allowed.
        awaitMain(15_000) { events.isNotEmpty() }
        assertEquals(listOf("failed: 等待数据源初始化超時"), events)

        // Registered and started again before loaded turns true: this action also waits, but it
        // runs once the flag is set and reaches the server's 404.
        manager.register(DownloadInfo(url, dir), listener)
        manager.start(DownloadInfo(url, dir))
        loaded.set(true)
        awaitMain { events.size == 2 }
        assertEquals("failed: request failed with respond code 404", events[1])
    }

    @Test
    fun badStatusFailsTheDownloadAndLeavesNoFile() {
        val info = DownloadInfo(server.url("/missing.apk").toString(), dir)
        manager().register(info, listener)
        manager().start(info)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("failed: request failed with respond code 404"), events)
        // The failed download leaves the folder empty. listFiles gives null if the folder does not
        // exist, and the !! then fails the test.
        assertEquals(0, File(dir).listFiles()!!.size)
    }
}
