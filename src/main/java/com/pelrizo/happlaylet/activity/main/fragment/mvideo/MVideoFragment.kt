/*
 * Builds the video tab: it creates an SDK draw widget, places the widget's fragment in
 * content_view as a child fragment, and shows the user's coupon balance next to a withdraw button.
 * A listener registered with UserInfoHelper in onCreateView sets the coupon text and is removed in
 * onDestroyView; onResume calls fetchUserInfo each time the tab resumes. Tapping a drama in the
 * widget goes through the enter delegate, which opens PlayletDetailActivity. If the SDK factory is
 * null or building the widget throws, no child fragment is added.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.photovideo.masterskillpro.R
import com.pelrizo.happlaylet.databinding.FragmentMvideoBinding
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UpdateCheckCallback
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil

class MVideoFragment : Fragment() {
    private var binding: FragmentMvideoBinding? = null
    private val uiBinding get() = checkNotNull(binding)
    /** Registered with UserInfoHelper while the view exists; removed in onDestroyView. */
    private var userInfoListener: UpdateCheckCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMvideoBinding.inflate(inflater, container, false)
        val view = uiBinding.root
        // All three outer listeners are null, so the wrapper listeners built inside
        // createDramaWidget receive null.
        val dramaWidget = createDramaWidget(null, null, null)
        if(dramaWidget != null) {
            val fragment = dramaWidget.fragment
            // replace swaps out any fragment already in content_view, so recreating the view does
            // not stack widgets; commitAllowingStateLoss lets the commit go ahead even after state
            // has been saved.
            if(fragment != null) childFragmentManager.beginTransaction()
                .replace(R.id.content_view, fragment)
                .commitAllowingStateLoss()
        }
        //设置状态栏
        StatusBarUtil.setStatusBarView(requireActivity(), uiBinding.mStatusBar)
        uiBinding.mWithdraw.setOnClickListener{v: View -> openWithdraw(v) }
        //监听
        UserInfoHelper.addUpdateListener( object : UpdateCheckCallback{
            override fun update(userInfo: UserInfoModel) {
                // Ignore updates that arrive after the host activity or this view is gone.
                if (ActivityUtils.isInvalid(activity) || binding == null) return
                //显示数据
                showRedCoupons(userInfo)
            }
        }.also { userInfoListener = it })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userInfoListener?.let { UserInfoHelper.removeUpdateListener(it) }
        // Clearing the binding makes the update callback's null check drop any late updates.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        //监听一次
        UserInfoHelper.fetchUserInfo({ })
    }

    private fun showRedCoupons(userInfo: UserInfoModel) = uiBinding.run {
        // A null redCoupons returns early and keeps the previous text. Unlike the profile screen,
        // the raw value is shown here without formatAmount.
        val coupons = userInfo.redCoupons ?: return
        mRedCoupons.text = coupons
    }

    /**
     * 构造剧场Widget
     * @param dramaListener 剧场监听器
     * @param drawListener 全屏短剧监听器
     * @param adListener 广告监听器
     */
    fun createDramaWidget(dramaListener: IDJXDramaListener?,
                          drawListener: IDJXDrawListener?,
                          adListener: IDJXAdListener?): IDJXWidget? {
        // Catching Throwable turns any failure while building the config or the widget into a null
        // result, which onCreateView treats as no widget.
        return try {

            // The raw adListener is set on this detail config, while the draw params below wrap it
            // in MVideoAdListener. The finished config is attached to the draw params through
            // detailConfig.
            val detailConfig = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 2, MVideoDramaUnlockParams())
                .hideRewardDialog(true)
                .listener(MVideoDramaListener(dramaListener))
                .adListener(adListener)

            // A null factory makes this method return null without creating a widget.
            val factory = DJXSdk.factory()

            if(factory != null) {
                // The fragment is captured so that the enter delegate can pass it to the companion
                // helper, which needs requireActivity.
                val fragment = this
                factory.createDraw(
                    DJXWidgetDrawParams.obtain()
                        .adOffset(0)
                        .drawContentType(1)
                        .drawChannelType(1)
                        .hideClose(true, null)
                        .hideChannelName(true)
                        .detailConfig(detailConfig)
                        .listener(MVideoDrawListener(drawListener))
                        .adListener(MVideoAdListener(adListener))
                        .setEnterDelegate { context, drama, playIndex ->
                            openDramaDetail(fragment, context, drama, playIndex)
                        }
                )
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    companion object {
        /**
         * The fragment must be attached to an activity when a drama is tapped, because
         * requireActivity throws IllegalStateException otherwise. The entry source is fixed to
         * SKIT_MIXED, and the widget's playIndex is passed through unchanged.
         */
        private fun openDramaDetail(fragment: MVideoFragment, context: Context, drama: DJXDrama, playIndex: Int) = fragment.run{
            PlayletDetailActivity.start(
                requireActivity(),
                drama,
                DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
                playIndex
            )
        }

        private fun openWithdraw(v: View) {
            WithdrawActivity.start(v.context)
        }
    }

}
