package com.pelrizo.happlaylet.ui.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.databinding.ActivityInviteBinding
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 邀请好友（推广赚钱）：收益与好友数、好友的贡献，以及把贡献提现。
 */
class InviteActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInviteBinding
    /**
     * A getter, so each use creates the service again.
     */
    private val api get() = ApiClient.createService(MiniseriesWalletApi::class.java)
    /**
     * Any failure in a load or a withdraw shows one toast and ends that run.
     */
    private val onNetworkError = CoroutineExceptionHandler { _, _ -> toast("网络异常，请重新尝试") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInviteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        load()
    }

    private fun load() {
        lifecycleScope.launch(onNetworkError) {
            val home = api.getGxjHome("invite").data
            binding.inviteIncome.text = "累计收益 ${home.income ?: "0"}元 · 邀请好友 ${home.friendNum ?: "0"}人 · 有效好友 ${home.eligibleFriendNum ?: "0"}人"
            val wallet = api.getGxjList("invite").data
            binding.inviteMoney.text = "可提现 ${wallet.money ?: "0"}元"
            // Cleared first so that a reload after a withdraw does not repeat the options.
            binding.inviteOptions.removeAllViews()
            // Items with show 0 are hidden; a null show is still listed.
            wallet.list.orEmpty().filter { it.show != 0 }.forEach { item ->
                val option = TextView(this@InviteActivity, null, 0, R.style.mine_Entry)
                option.text = "提现${item.money}元"
                // A missing index falls back to 0 and a missing channel to 2.
                option.setOnClickListener { withdraw(item.index ?: 0, wallet.withdrawChannel ?: 2) }
                // Width 0 with weight 1 splits the row evenly, so three options each take a third.
                binding.inviteOptions.addView(option, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            val friends = api.getFriendsList("invite").data.list.orEmpty()
            binding.inviteFriends.text = if (friends.isEmpty()) "还没有好友，快去邀请吧" else friends.joinToString("\n") {
                "${it.nickName}  贡献${it.contribute}元  ${it.createTime}  ${if (it.state == 1) "有效" else "未达标"}"
            }
        }
    }

    private fun withdraw(cashIndex: Int, channel: Int) {
        lifecycleScope.launch(onNetworkError) {
            val result = api.submitGxjWithdraw(cashIndex, channel)
            toast(if (result.code == 0) "提现成功" else result.msg ?: "提现失败")
            // Reloads whatever the result, so the balance and options come from the server again.
            load()
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
    }
}
