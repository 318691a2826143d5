/*
 * Builds the profile screen: it inflates the view binding, wires each entry row to open its
 * screen, and shows the user's avatar, nickname, UID and coupon balance. A listener registered
 * with UserInfoHelper in onCreateView fills in the user data, and it only binds while the activity
 * is valid and the binding is non-null. initCopyListener calls fetchUserInfo on creation and again
 * on each resume, with an empty callback of its own. onDestroyView removes the listener and then
 * clears the binding, so uiBinding may only be read between onCreateView and onDestroyView.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.databinding.FragmentMineBinding
import com.pelrizo.happlaylet.ui.feedback.FeedbackActivity
import com.pelrizo.happlaylet.ui.invite.InviteActivity
import com.pelrizo.happlaylet.ui.playletcollect.PlayletCollectActivity
import com.pelrizo.happlaylet.ui.playlethis.PlayletHisActivity
import com.pelrizo.happlaylet.ui.setting.SettingActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UpdateCheckCallback
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.web.WebPageLauncher
import com.pelrizo.support.utils.utils.ActivityUtils

class MineFragment : Fragment() {

    /**
     * Holds the inflated view from onCreateView until onDestroyView and is null outside that
     * window.
     */
    private var binding: FragmentMineBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read while binding is null, for example
     * from a late callback after onDestroyView.
     */
    private val uiBinding get() = checkNotNull(binding)
    /** Registered with UserInfoHelper while the view exists; removed in onDestroyView. */
    private var userInfoListener: UpdateCheckCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentMineBinding.inflate(inflater, container, false)
        val view = uiBinding.root
        setupClickListeners(uiBinding)
        // This runs again in onResume, so the fetch repeats on every return to the screen; setting
        // the click listener again replaces the previous one.
        initCopyListener()
        //监听用户信息
        UserInfoHelper.addUpdateListener(object : UpdateCheckCallback {
            override fun update(userInfo: UserInfoModel) {
                // The callback can arrive after the host activity or this view is gone; skip it
                // then, since there is no screen to update.
                if (ActivityUtils.isInvalid(activity) || binding == null) return
                //显示数据
                bindUserInfo(userInfo)
            }
        }.also { userInfoListener = it })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the binding is cleared, so the helper stops calling into
        // this view once it is gone.
        userInfoListener?.let { UserInfoHelper.removeUpdateListener(it) }
        binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //重新绑定数据
        initCopyListener()
    }

    /**
     * Each field is updated only when its value is non-null, so a partial update keeps the values
     * already shown; for example, a redCoupons of "150" shows "150 ≈ " followed by what
     * Utils.formatAmount returns for "150".
     */
    private fun bindUserInfo(userInfo: UserInfoModel) = uiBinding.run{
        userInfo.avatar?.let { mAvatar.setImageURI(it) }
        userInfo.nickName?.let { mNickName.text = it }
        userInfo.euid?.let { mUid.text = "UID：${it}" }
        userInfo.redCoupons?.let { mRedCoupons.text = "$it ≈ ${Utils.formatAmount(it)}" }
    }

    private fun setupClickListeners(binding: FragmentMineBinding) = binding.run {
        //跳转播放记录
        mPlayHistory.setOnClickListener { v: View -> openPlayletHistory(v) }
        //跳转收藏记录
        mCollect.setOnClickListener { v: View -> openPlayletCollect(v) }
        // A missing key reads as the default 0, so the invite row is shown only for a value of 1
        // or more and hidden for 0 or any negative value.
        val yqs2 = GameConfigReader.getInt("yqs2", 0)
        if (yqs2 > 0){
            //跳转邀请页面
            mInvite.also {
                it.visibility = View.VISIBLE
                it.setOnClickListener { v: View-> openInvite(v) }
            }
        }else{
            // A hidden invite row gets no click listener.
            mInvite.visibility = View.GONE
        }
        //跳转帮助页面
        mHelp.setOnClickListener { v: View -> openHelpPage(v) }
        //跳转协议页面
        mAgreement.setOnClickListener { v: View -> openAgreementPage(v) }
        //跳转我的反馈页面
        mFeedback.setOnClickListener { v: View -> openFeedback(v) }
        //跳转设置页面
        mSetting.setOnClickListener { v: View -> openSettings(v) }
        //跳转提现页面
        mWithdraw.setOnClickListener { v: View -> openWithdraw(v) }
    }

    private fun initCopyListener() {
        UserInfoHelper.fetchUserInfo({ })
        uiBinding.mCopyUid.setOnClickListener { v: View ->
            copyUid(this, v)
        }
    }

    /**
     * These helpers take the clicked view's context, or the fragment as a parameter, so they hold
     * no fragment reference between clicks.
     */
    companion object{
        private fun openPlayletHistory(v: View) {
            PlayletHisActivity.start(v.context)
        }

        private fun openPlayletCollect(v: View) {
            PlayletCollectActivity.start(v.context)
        }

        private fun openInvite(v: View) {
            InviteActivity.start(v.context)
        }

        private fun openHelpPage(v: View) {
            WebPageLauncher.open(v.context, AppConfig.helpUrl())
        }

        private fun openAgreementPage(v: View) {
            WebPageLauncher.open(v.context, AppConfig.agreementUrl())
        }

        private fun openFeedback(v: View) {
            FeedbackActivity.start(v.context)
        }

        private fun openSettings(v: View) {
            SettingActivity.start(v.context)
        }

        private fun openWithdraw(v: View) {
            WithdrawActivity.start(v.context)
        }

        private fun copyUid(fragment: MineFragment, v: View) {
            // The UID is read from the helper's cached info rather than from the label on screen;
            // a null euid copies an empty string.
            val uid = UserInfoHelper.cachedUserInfo.euid ?: ""
            val clipboard = fragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip has no label, only the plain UID text.
            val clip = ClipData.newPlainText(null, uid)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(v.context, "已复制", Toast.LENGTH_SHORT).show()
        }
    }
}
