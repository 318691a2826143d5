package com.pelrizo.happlaylet.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.pelrizo.happlaylet.databinding.ActivitySettingBinding
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 设置：注销账号，确认后向服务端提交并显示注销状态。
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.settingLogOff.setOnClickListener {
            // Nothing is sent until the user confirms.
            AlertDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("注销后账号的红包券、提现记录等数据将被清除且无法恢复，确定注销吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定注销") { _, _ -> cancelAccount() }
                .show()
        }
    }

    private fun cancelAccount() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> toast("网络异常，请重新尝试") }) {
            // Network failures show the handler's toast instead of a result.
            val result = ApiClient.createService(MiniseriesWalletApi::class.java).getCancellationStatus("setting")
            // On code 0 the server's tips text wins over the default; any other code shows the
            // server's message.
            toast(if (result.code == 0) result.data["tips"] ?: "注销申请已提交" else result.msg ?: "注销失败")
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
