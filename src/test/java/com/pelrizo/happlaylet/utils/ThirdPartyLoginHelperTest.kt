/*
 * Checks the third-party login helper for three cases: a type that succeeds, a type whose app is
 * missing, and an unknown type. It also checks how AlipayAuth handles an authorisation result
 * without a code. The helper reports through LoginResultCallback, and the stub server's log of
 * user/thirdLogin requests shows what was sent: the auth code on success, the error message on
 * failure. A resolver entry for the payment app's scheme is added first, so the type "2" flow
 * finds an app to hand over to.
 */
package com.pelrizo.happlaylet.utils

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import com.bytedance.sdk.commonsdk.biz.proguard.alipayauth.AlipayAuth
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.support.thirdauth.AuthCallback
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginHelperTest {

    @Test
    fun loginSendsAuthCodeAndAuthorisationErrorsAreReported() {
        // A real MainActivity, so the app config holding the platforms' app ids is fetched as it
        // is on start.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Auth" } }
        )
        // The platforms' app ids come with the app config that the app fetches at start.
        awaitMain { ThirdAuthConfig.getAlipayAppId().isNotEmpty() }
        // Set by whichever callback method runs; null means no answer has come yet.
        var outcome: String? = null
        val login = object : ThirdPartyLoginHelper.LoginResultCallback {
            override fun onError(errorMsg: String?) { outcome = "error: $errorMsg" }
            override fun success() { outcome = "success" }
        }

        // Type "2" goes through the payment app, whose scheme the resolver entry above answers.
        ThirdPartyLoginHelper.loginWithThirdParty(activity, "2", login)
        awaitMain { outcome != null }
        assertEquals("success", outcome)
        // The last thirdLogin request in the log is the one this login sent.
        val params = api.server.received.last { it.first == "user/thirdLogin" }.second
        assertEquals("2", params["type"].asString)
        assertTrue(params["authCode"].asString.isNotEmpty())

        // A user who cancels the authorisation: the result carries no auth code, a failure for the caller.
        var cancelled: String? = null
        val auth = AlipayAuth(activity, object : AuthCallback {
            override fun onAuthCode(authCode: String) { cancelled = "code" }
            override fun onError(errorMsg: String) { cancelled = errorMsg }
        })
        // handleAuthResult is private, so it is reached by reflection, with a result bundle that
        // holds no auth code.
        AlipayAuth::class.java.getDeclaredMethod("handleAuthResult", WeakReference::class.java, Int::class.java, String::class.java, Bundle::class.java)
            .apply { isAccessible = true }.invoke(auth, WeakReference(activity), 6001, "", Bundle())
        assertEquals("授权失败", cancelled)

        // No WeChat here: the authorisation fails, the failure goes to the server and its message back to the caller.
        outcome = null
        // No resolver entry was added for this platform; the failure is reported both to the
        // server and to the callback.
        ThirdPartyLoginHelper.loginWithThirdParty(activity, "1", login)
        awaitMain { outcome != null }
        assertEquals("请至应用市场安装微信", api.server.received.last { it.first == "user/thirdLogin" }.second["errorMsg"].asString)
        assertEquals("error: 请至应用市场安装微信", outcome)

        // There is no wait here, because an unknown type answers the callback before the call
        // returns.
        ThirdPartyLoginHelper.loginWithThirdParty(activity, "3", login)
        assertEquals("error: 类型错误", outcome)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
