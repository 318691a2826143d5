/*
 * Drives RaffleDialog inside a Robolectric activity, with StubServerRule acting as the backend.
 * Before each open, the test sets the server's lottery state: watched videos, prizes and the
 * user's red_coupons. It then reads the dialog's views to check two things. Below the required
 * count, the draw button stays disabled. Once the count is reached, a draw pays the won prize into
 * the user record and resets the watched count to zero.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.dialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RaffleDialogTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Counts calls of the dismiss callback passed to RaffleDialog.show. The close button must
     * bring it to exactly one.
     */
    private var closed = 0

    /** Shows the dialog and waits until it shows the server's lottery. */
    private fun open(): android.app.Dialog {
        RaffleDialog.show(activity) { closed++ }
        awaitMain { activity.dialog(RaffleDialog::class.java)?.dialog != null }
        val dialog = activity.dialog(RaffleDialog::class.java)!!.requireDialog()
        // Waiting for the prize row count to equal the server's prize list shows that the lottery
        // answer has been bound, not merely that the dialog exists.
        awaitMain { dialog.findViewById<LinearLayout>(R.id.raffle_prizes).childCount == api.server.prizes.size }
        return dialog
    }

    @Test
    fun theDrawOpensOnceTheVideosAreWatchedAndPaysThePrizeWon() {
        api.server.user.addProperty("red_coupons", "0")
        // With 2 videos watched, the progress text must read 2/3 and the draw button must stay
        // disabled.
        api.server.lotteryWatched = 2
        val early = open()
        assertEquals("已看视频 2/3", early.findViewById<TextView>(R.id.raffle_progress).text.toString())
        assertFalse(early.findViewById<TextView>(R.id.raffle_draw).isEnabled)
        early.findViewById<TextView>(R.id.raffle_close).performClick()
        // Idling the main looper lets the dismissal run its callback before closed is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)

        api.server.lotteryWatched = 3
        val dialog = open()
        val draw = dialog.findViewById<TextView>(R.id.raffle_draw)
        assertTrue(draw.isEnabled)
        draw.performClick()
        val result = dialog.findViewById<TextView>(R.id.raffle_result)
        awaitMain { result.text.isNotEmpty() }
        // The prize is read back from the server's user record, so the result text is checked
        // against whatever the draw paid rather than a fixed amount.
        val won = api.server.user["red_coupons"].asString
        assertEquals("恭喜抽中${won}红包券", result.text.toString())
        assertFalse(draw.isEnabled)
        assertEquals(0, api.server.lotteryWatched)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
