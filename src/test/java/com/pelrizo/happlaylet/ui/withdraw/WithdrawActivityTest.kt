/*
 * Walks the withdraw screen through three cases: a first withdraw that needs an authorisation, a
 * refusal above the balance, and a real-name check that the server asks for. The stub server's
 * request log gives the order of calls, toasts give each outcome, and the balance label gives the
 * coupons left. Coupons convert at 10000 to one yuan, so 25000 shows as 2.50元.
 */
package com.pelrizo.happlaylet.ui.withdraw

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.tap
import com.pelrizo.happlaylet.textOf
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {

    /**
     * Paths of the requests the stub server got, in the order received, used to check which call
     * came first.
     */
    private fun paths() = api.server.received.map { it.first }

    private fun EditText.type(text: String) = setText(text)

    /**
     * Collects every EditText under v depth-first, in child order; a view that is neither an
     * EditText nor a ViewGroup adds nothing.
     */
    private fun fields(v: View): List<EditText> =
        if (v is EditText) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fields(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun authorisesFirstThenLowersTheBalanceAndListsItRefusesAboveTheBalanceAndAsksTheRealNameWhenTold() {
        api.server.user.addProperty("red_coupons", "25000")
        // The authorisation cannot start before the app id from the app config has arrived.
        awaitMain { ThirdAuthConfig.getAlipayAppId().isNotEmpty() }
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // Makes the package manager answer the payment app's scheme with an installed handler, so
        // the authorisation does not stop for a missing app.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Auth" } }
        )
        awaitMain { activity.textOf(R.id.withdraw_money) == "25000券 ≈ 2.50元" }

        // not yet authorised: the AliPay authorisation comes first, then the withdraw
        activity.tap("1元")
        activity.tap("立即提现")
        awaitMain { activity.textOf(R.id.withdraw_history).endsWith(" 支付宝 1元 已到账") }
        // 1元 takes 10000 coupons: 25000 − 10000 = 15000, shown as 1.50元.
        assertEquals("15000券 ≈ 1.50元", activity.textOf(R.id.withdraw_money))
        // thirdLogin must be in the log and must come before the first withdraw request.
        assertTrue(paths().indexOf("user/thirdLogin") in 0 until paths().indexOf("wallet/withdraw"))
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())

        // 5元 needs 50000 coupons against the 15000 held, so it is refused and the balance stays at
        // 15000.
        activity.tap("5元")
        activity.tap("立即提现")
        awaitMain { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertEquals("15000券 ≈ 1.50元", activity.textOf(R.id.withdraw_money))

        // the server asks for the real name: a wrong one is refused with its message, a right one lets the withdraw through
        api.server.walletBind.addProperty("fcm", 0)
        // A new screen, so the changed binding data is read when it loads.
        val again = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        awaitMain { again.textOf(R.id.withdraw_money).isNotEmpty() }
        again.tap("0.3元")
        again.tap("立即提现")
        // The wrong id card comes first and must show the error toast; the valid one then lets the
        // withdraw through.
        for ((idCard, toast) in listOf("123" to "身份信息有误，请核对后重试", "11010519491231002X" to "提现成功")) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // zip pairs the dialog's fields, in view order, with name, id card and phone, and
            // stops at the shorter list.
            fields(dialog.window!!.decorView).zip(listOf("张三", idCard, "13800000000")).forEach { (field, text) -> field.type(text) }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitMain { ShadowToast.getTextOfLatestToast() == toast }
            // After a refusal, another withdraw tap opens the dialog again for the next try.
            if (toast != "提现成功") again.tap("立即提现")
        }
        // 0.3元 takes 3000 coupons: 15000 − 3000 = 12000, shown as 1.20元, which also shows that the
        // refused attempt took nothing.
        awaitMain { again.textOf(R.id.withdraw_money) == "12000券 ≈ 1.20元" }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
