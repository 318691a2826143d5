package com.pelrizo.happlaylet

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParamsManager
import com.pelrizo.adstub.AdStandIn
import com.pelrizo.apiserver.StubApiServer
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.utils.StartupHelper
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper until [done] holds: the app delivers API results on the main thread. */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        // idle runs what is due now; the sleep lets background threads post more.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // done is checked once more, so a condition met on the last pass still passes.
    assertTrue("timed out", done())
}

/**
 * Fetches the app's online params until [done] holds, again each half second: the app's start-up fetch, sent before a
 * test changed them, may answer after the test's own and put the old ones back.
 */
fun refreshOnlineParamsUntil(done: () -> Boolean) {
    var sent = 0L
    awaitMain {
        // false.also keeps the result false while sending a refresh as a side effect.
        done() || false.also {
            // At most one refresh per 500 ms.
            if (System.currentTimeMillis() - sent > 500) {
                sent = System.currentTimeMillis()
                OnlineParamsManager.getInstance().refresh(CustomApplication.ONLINE_PARAMS_GROUP)
            }
        }
    }
}

/** Waits for the app's start-up fetches of the ad and app configs to land, so that they cannot overwrite a config changed and fetched after them. */
fun awaitStartupAdConfig(context: Context) {
    val stored = context.getSharedPreferences("localConfigDetail", Context.MODE_PRIVATE)
    // Both keys stored means both start-up fetches have come back.
    awaitMain { stored.contains("localAdConfig") && stored.contains("localAppConfig") }
}

/**
 * Waits for the ad loader's one worker to be free: an SDK start of an earlier test, whose answer to it went with that
 * test's main thread, holds it up to 10 s.
 */
fun awaitAdLoader() {
    // An empty key does no real load. It only queues behind the worker, and any answer shows the
    // worker is free.
    loadAds("", timeoutMs = 15_000)
}

/** Loads [keys] through AdManager and waits for its answer: the results, or "failed" or "empty". */
fun loadAds(vararg keys: String, timeoutMs: Long = 10_000): Any {
    var outcome: Any? = null
    AdManager.load(arrayOf(*keys), object : AdLoadListener {
        override fun onLoadSuccessful(ad: List<AdLoadResult>) { outcome = ad }
        override fun onLoadFailed(ids: Array<out String>, message: String?, throwable: Throwable?) { outcome = "failed" }
        override fun onLoadEmpty() { outcome = "empty" }
    })
    awaitMain(timeoutMs) { outcome != null }
    return outcome!!
}

/** The requests that loading [key] gives: none when the load fails or finds nothing. */
fun loadRequests(key: String): List<AdRequest> =
    (loadAds(key) as? List<*>).orEmpty().filterIsInstance<AdLoadResult>().flatMap { it.list.orEmpty() }

/**
 * Launches the main screen as a user who has granted the app's permissions, once the app's configs are in, so that its
 * start-up chain runs (from the start: it runs once a process), and takes the splash screen it opens off the started
 * activities.
 */
fun launchMain(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // Grants every permission that the manifest requests.
    shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
    // Resets the once-per-process flag so that the chain runs again.
    StartupHelper.setInitialized(false)
    // A user who has run the app before: the ad config is in before the chain reads it.
    awaitStartupAdConfig(app)
    awaitAdLoader()
    return Robolectric.buildActivity(MainActivity::class.java).setup().also {
        // Taking the splash off the queue leaves a test's later nextStartedActivity to its own
        // activity.
        assertEquals(SplashAdActivity::class.java.name, shadowOf(it.get()).nextStartedActivity.component!!.className)
    }
}

/** Runs the main looper's clock on by a stand-in video's play time, so that the videos shown end. */
fun playVideosOut() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIn.VIDEO_MILLIS))
}

/** Answers the activity's last permission request as a user who allows them all (Robolectric shows no system dialog). */
fun allowPermissions(activity: Activity) {
    // When nothing was requested, it returns without answering.
    val request = shadowOf(activity).lastRequestedPermission ?: return
    shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    // The activity's callback is called directly, since no dialog answers it.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
}

/** Runs the stand-in API server around a test class, before the app starts: `@get:ClassRule @JvmStatic val api = StubServerRule()`. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubApiServer

    override fun before() {
        // As a class rule this runs once, before any test in the class.
        server = StubApiServer().start()
    }

    override fun after() {
        server.shutdown()
    }
}
