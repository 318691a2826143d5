/*
 * Builds an earning screen: a list of task views and a row of sign-in day cells, both loaded from
 * MiniseriesWalletApi, plus a red-coupon amount pushed through a UserInfoHelper listener. initData
 * runs when the view is created, on every resume, after a task view's callback and after a
 * successful sign-in, and each run rebuilds the containers. onResume calls showSignInfo right
 * after starting initData. At that moment the network call has not returned, so showSignInfo reads
 * the signed value left by an earlier load. The listener and the binding both live from
 * onCreateView until onDestroyView.
 */
package com.pelrizo.happlaylet.activity.main.fragment.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.happlaylet.databinding.FragmentActBinding
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.UpdateCheckCallback
import com.pelrizo.happlaylet.utils.UserInfoHelper
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.widget.NormalActView
import com.pelrizo.happlaylet.widget.SignSingleItemView
import com.pelrizo.happlaylet.widget.dialog.SignInDialog
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.DisplayUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ActFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActBinding.inflate(inflater, container, false)
        val root: View = requireBinding().getRoot()

        setupViews()
        initData()

        UserInfoHelper.addUpdateListener(object : UpdateCheckCallback {
            override fun update(userInfo: UserInfoModel) {
                // A callback that arrives after onDestroyView would find the binding null, so the
                // update is dropped instead of reaching requireBinding.
                if (ActivityUtils.isInvalid(activity) || binding == null) {
                    return
                }

                showRedCoupons(userInfo)
            }
        }.also { userInfoListener = it })

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userInfoListener?.let { UserInfoHelper.removeUpdateListener(it) }
        binding = null
    }

    override fun onResume() {
        super.onResume()

        initData()
        // The callback is empty because the coupon text changes only through the listener
        // registered in onCreateView.
        UserInfoHelper.fetchUserInfo { }
        showSignInfo()
    }

    private fun initData() {
        // One handler covers both requests. If the task request throws, the sign-info part of this
        // run is skipped as well.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            ToastUtils.showToast(activity, "")
        }) {
            val res = ApiClient.createService(MiniseriesWalletApi::class.java)
                .zhuanqPage()
            val taskList = res.data.taskList
            val lastTask = taskList?.lastOrNull()
            // Views are cleared only when the new list has items, so an empty or null response
            // leaves the previous views in place.
            if (!taskList.isNullOrEmpty()) {
                requireBinding().taskContainer.removeAllViews()
            }
            taskList?.forEach {
                val actView =
                    NormalActView(requireActivity()) {
                        // Setting forceRefresh before the fetch, then reloading, refreshes both
                        // the user info and the task list after a task reports back.
                        UserInfoHelper.forceRefresh = true
                        UserInfoHelper.fetchUserInfo { }

                        initData()
                    }
                // Identity comparison makes the flag true only for the final item in the list.
                actView.bindData(requireActivity(), it, it === lastTask)
                requireBinding().taskContainer.addView(actView)
            }


            val signRes =
                ApiClient.createService(MiniseriesWalletApi::class.java)
                    .signInfo()
            val list = signRes.data.list
            if (!list.isNullOrEmpty()) {
                requireBinding().signLayout.visibility = View.VISIBLE
                // signed changes only when days are returned. Otherwise it keeps its earlier
                // value, which starts as true.
                signed = signRes.data.isSignIn == 1
            }
            val title = signRes.data.title
            requireBinding().signTitleView.visibility = if (!title.isNullOrBlank()) View.VISIBLE else View.GONE
            requireBinding().signTitleView.text = HtmlCompat.fromHtml(title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            if (!list.isNullOrEmpty()) {
                requireBinding().signDayContainer.removeAllViews()
            }
            list?.forEach {
                val itemView = SignSingleItemView(requireActivity())
                // Screen width minus 72dp is split into seven cells. If 72dp is 216px on a
                // 1080px-wide screen, each cell is 864/7 = 123px wide.
                val itemWidth =
                    (requireActivity().resources.displayMetrics.widthPixels - DisplayUtils.dp2px(
                        requireActivity(),
                        72
                    )) / 7

                val params = LinearLayout.LayoutParams(
                    itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = DisplayUtils.dp2px(requireActivity(), 4)
                itemView.layoutParams = params
                itemView.setLayoutWithContent(it)
                requireBinding().signDayContainer.addView(itemView)
            }
        }
    }

    /**
     * Starting as true blocks any sign-in attempt until a sign-info response reports that the user
     * has not signed in.
     */
    private var signed = true

    private fun setupViews() {
        StatusBarUtil.setStatusBarPadding(requireActivity(), requireBinding().titleBar)

        requireBinding().withdrawView.setOnClickListener {
            openWithdraw(it)
        }
    }

    private fun openWithdraw(view: View) {
        WithdrawActivity.start(view.context)
    }

    /**
     * 显示签到信息
     */
    private fun showSignInfo() {
        if (signed) {
            return
        }

        val hostActivity = activity ?: return

        // Failures are ignored without notice. signed stays false, so the next resume tries again.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
        }) {
            val signInResponse =
                ApiClient.createService(MiniseriesWalletApi::class.java)
                    .signIn()

            val signInRewardBean = signInResponse.data
            // Only a response with code 0 and non-null data counts as success. On success the
            // screen reloads and signed is set, and a dialog appears only when awardType is 1,
            // using awardNum as an Int or 0 when it is null.
            if (signInRewardBean != null && signInResponse.code == 0) {
                initData()

                signed = true

                if (signInRewardBean.awardType == 1) {
                    SignInDialog.show(hostActivity, signInRewardBean.awardNum?.toInt() ?: 0)
                }
            }
        }
    }

    private fun showRedCoupons(userInfo: UserInfoModel) {
        val redCoupons = userInfo.redCoupons
        // When redCoupons is null, the previous text stays unchanged.
        if (redCoupons != null) {
            requireBinding().redCouponsView.text = redCoupons + "" + Utils.formatAmount(redCoupons)
        }
    }

    private var binding: FragmentActBinding? = null
    /** Registered with UserInfoHelper while the view exists; removed in onDestroyView. */
    private var userInfoListener: UpdateCheckCallback? = null
    /**
     * Throws when called before onCreateView or after onDestroyView, because binding is null
     * outside that span.
     */
    private fun requireBinding(): FragmentActBinding {
        return binding!!
    }
}
