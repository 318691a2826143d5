/*
 * Checks the update and offline-stop flows that MainActivity starts on launch, with StubServerRule
 * answering both requests. @Before resets every test to no update and no stop. A test may then
 * publish a release through release(), launch the main screen and inspect the UpdateAppDialog it
 * shows. Packages are served from the stub server's packages map. The md5 given to release()
 * therefore decides whether the downloaded bytes reach the installer intent or end in the retry
 * state.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadConfig
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.dialog
import com.pelrizo.happlaylet.launchMain
import com.pelrizo.happlaylet.utils.AppUpdateHelper
import com.photovideo.masterskillpro.R
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UpdateAppDialogTest {
    /**
     * A fresh random 64 KiB package for each test instance. Its md5 is what the download test
     * publishes.
     */
    private val apk = Random.nextBytes(64 * 1024)

    @Before
    fun noUpdateNoStop() {
        // AppUpdateHelper holds this flag outside any one test, so it is cleared before each
        // launch.
        AppUpdateHelper.setUpdateDialogShown(false)
        api.server.upgradeDown = false
        // At versionName 1.0.0 the launch is expected to show no dialog. release() raises it to
        // 2.0.0 to offer an update.
        api.server.release.addProperty("versionName", "1.0.0")
        api.server.offline.addProperty("stop", "0")
    }

    /** Offers [apk] as version 2.0.0 under [md5]. */
    private fun release(force: Boolean, md5: String) {
        // A random name gives each release its own link in the shared server's packages map.
        val name = "app-${Random.nextInt(1000)}.apk"
        api.server.packages[name] = apk
        api.server.release.addProperty("versionName", "2.0.0")
        api.server.release.addProperty("forceUpgrade", force)
        api.server.release.addProperty("releaseLink", api.server.server.url(name).toString())
        api.server.release.addProperty("promptContent", "修复了一些问题")
        api.server.release.addProperty("md5", md5)
    }

    /** Launches the main screen and waits for its update and offline checks to be answered. */
    private fun launch(): MainActivity {
        val activity = launchMain().get()
        // Waits until both the upgrade and common/sttyfw requests have reached the server. The
        // looper is then idled 50 times with 20 ms sleeps, about 1 s, so their answers are
        // handled. Finally the request log is cleared for the next launch.
        awaitMain { api.server.received.count { it.first == "app/upgrade" || it.first == "common/sttyfw" } >= 2 }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        api.server.received.clear()
        return activity
    }

    @Test
    fun aCheckThatFailsLetsItsCallerGoOn() {
        val activity = launch()
        // Failing the upgrade endpoint after launch checks that checkUpdateWithCallback still
        // calls its callback when the check errors.
        api.server.upgradeDown = true
        var wentOn = false
        AppUpdateHelper.checkUpdateWithCallback(activity) { wentOn = true }
        awaitMain { wentOn }
    }

    @Test
    fun dialogShowsOnlyForAnUpdateAndAForcedOneStays() {
        assertNull(launch().dialog(UpdateAppDialog::class.java))

        release(force = true, md5 = "")
        val dialog = launch().dialog(UpdateAppDialog::class.java)!!.requireDialog()
        assertEquals("修复了一些问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // A forced update hides the cancel button, and a back press must leave the dialog showing.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun packageIsDownloadedCheckedAndHandedToTheInstaller() {
        // Publishing the hex md5 of apk itself, computed with okio, lets the downloaded bytes pass
        // the check.
        release(force = false, md5 = ByteString.of(*apk).md5().hex())
        launch().dialog(UpdateAppDialog::class.java)!!.requireDialog().findViewById<Button>(R.id.btn_update).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Download and check run off the main thread, so the test polls until some activity start
        // is recorded.
        awaitMain { app.peekNextStartedActivity() != null }
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install URI must come from the update FileProvider authority. Its last path segment
        // names a file in the download config's default save path, and that file's bytes must
        // equal apk.
        assertEquals("com.photovideo.masterskillpro.update.fileprovider", install.data!!.authority)
        val dir = DownloadConfig.Builder(RuntimeEnvironment.getApplication()).build().defaultSavePath
        assertTrue(apk.contentEquals(File(dir, install.data!!.lastPathSegment!!).readBytes()))
    }

    @Test
    fun aPackageWithTheWrongMd5IsRefused() {
        // The md5 of another string cannot match apk. The test expects the retry label on a
        // re-enabled button and no started activity.
        release(force = false, md5 = ByteString.encodeUtf8("another package").md5().hex())
        val button = launch().dialog(UpdateAppDialog::class.java)!!.requireDialog().findViewById<Button>(R.id.btn_update)
        button.performClick()

        awaitMain { button.isEnabled }
        assertEquals("下载失败，重试", button.text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun anUpdateWithNoPackageLinkEndsInTheRetryState() {
        release(force = true, md5 = "")
        // Blanking releaseLink after release() keeps the update offered but leaves nothing to
        // download. A single looper idle already reaches the retry state.
        api.server.release.addProperty("releaseLink", "")
        val button = launch().dialog(UpdateAppDialog::class.java)!!.requireDialog().findViewById<Button>(R.id.btn_update)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(button.isEnabled)
        assertEquals("下载失败，重试", button.text.toString())
    }

    @Test
    fun offlineCheckShowsItsDialogWhenTheServerSaysStop() {
        // stop set to 1 with force_update set to 1 must bring up UpdateAppDialog. Its content must
        // be force_update_txt, and the dialog must not be cancelable.
        api.server.offline.addProperty("stop", "1")
        api.server.offline.addProperty("force_update", "1")
        api.server.offline.addProperty("force_update_txt", "本应用已停用，请安装新版")
        val dialog = launch().dialog(UpdateAppDialog::class.java)!!
        assertEquals("本应用已停用，请安装新版", dialog.requireDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertFalse(dialog.isCancelable)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
