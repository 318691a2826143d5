/*
 * Checks the treasure box icon on the main screen. Opening a box pays coupons, a cooldown with a
 * countdown follows, and the icon hides once the task has no box left. openBox drives one opening,
 * from the icon tap through the box dialog to the reward dialog, and returns the amount shown. The
 * stub server's task and user data set how many boxes there are and the coupons counted.
 */
package com.pelrizo.happlaylet.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.awaitMain
import com.pelrizo.happlaylet.dialog
import com.pelrizo.happlaylet.widget.dialog.RewardCoinDialog
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TreasureBoxEntranceIconViewTest {

    /** Taps the icon, opens the box in the dialog it shows and waits for the coupons the box paid. */
    private fun MainActivity.openBox(icon: View): String {
        icon.performClick()
        awaitMain { dialog(TreasureBoxDialog::class.java) != null }
        dialog(TreasureBoxDialog::class.java)!!.requireDialog().findViewById<View>(R.id.treasure_box_open).performClick()
        // Waits for the dialog fragment's Dialog itself, not only the fragment, because the amount
        // is read from its views.
        awaitMain { dialog(RewardCoinDialog::class.java)?.dialog != null }
        val coin = dialog(RewardCoinDialog::class.java)!!
        return coin.requireDialog().findViewById<TextView>(R.id.reward_coin_amount).text.toString()
            .also { coin.dismiss(); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun theIconOpensTheBoxWhichPaysThenCoolsDownAndHidesWhenNoBoxIsLeft() {
        // Task 5 gets two uses, so the second opening uses the last box.
        api.server.tasks.first { it["task_id"].asInt == 5 }.addProperty("times", 2)
        api.server.user.addProperty("red_coupons", "100")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val icon = main.findViewById<View>(R.id.treasure_box)
        val label = main.findViewById<TextView>(R.id.treasure_box_text)
        awaitMain { icon.visibility == View.VISIBLE }

        // The 100 coupons held plus the 200 paid give the server's 300.
        assertEquals("+200", main.openBox(icon))
        assertEquals("300", api.server.user["red_coupons"].asString)

        icon.performClick()
        // During the cooldown a tap opens no dialog, and the label shows 10:00.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.dialog(TreasureBoxDialog::class.java))
        assertEquals("10:00", label.text.toString())

        // Ten minutes and one second run the cooldown out, and the label reads "宝箱" again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1))
        assertEquals("宝箱", label.text.toString())
        assertEquals("+200", main.openBox(icon))
        // 300 + 200 = 500; after this last box the icon must go.
        assertEquals("500", api.server.user["red_coupons"].asString)
        awaitMain { icon.visibility == View.GONE }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
