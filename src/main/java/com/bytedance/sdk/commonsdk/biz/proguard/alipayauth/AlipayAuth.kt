/*
 * Runs an Alipay account authorization from an Activity and reports the outcome to an AuthCallback
 * as either an auth code or an error message. authorize first checks that an app id is configured
 * and that Alipay can be reached, and stops with an error if either check fails. It then passes an
 * OAuth URL to OpenAuthTask and routes the SDK result to handleAuthResult. That method also checks
 * the weakly held Context, so a cleared reference counts as a failure.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.alipayauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.bytedance.sdk.commonsdk.biz.proguard.activity.ActivityHolder
import com.pelrizo.support.thirdauth.AuthCallback
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import com.pelrizo.support.utils.utils.AppInfoUtils
import java.lang.ref.WeakReference

class AlipayAuth(override val activity: Activity, private val callback: AuthCallback) :
	ActivityHolder {

	fun getCallback(): AuthCallback {
		return this.callback
	}

	override fun authorize() {
		val alipayAppid = ThirdAuthConfig.getAlipayAppId()
		// A blank app id stops the flow before any SDK call, so the caller gets exactly one
		// onError and nothing else.
		if (alipayAppid.isBlank()) {
			getCallback().onError("请初始化支付宝appid后再试")
			return
		}
		if (!this.isAlipayInstalled(activity)) {
			getCallback().onError("请至应用市场安装支付宝")
			return
		}

		// OpenAuthTask receives this map; the app id is inserted unescaped into the URL's query
		// string.
		val params: MutableMap<String?, String?> = HashMap<String?, String?>()
		params["url"] =
			"https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=$alipayAppid&scope=auth_user&state=init"

		// The app's display name is passed as the business number argument.
		val bizNo = AppInfoUtils.getAppName(activity)
		val activityRef = WeakReference<Context>(activity)
		OpenAuthTask(activity).execute(
			bizNo, OpenAuthTask.BizType.AccountAuth,
			params,
			{ resultCode, memo, extra ->
				handleAuthResult(activityRef, resultCode, memo, extra)
			}, true
		)
	}

	private fun handleAuthResult(
		ctxRef: WeakReference<Context>,
		resultCode: Int,
		memo: String?,
		extra: Bundle?
	) {
		if (extra == null) {
			getCallback().onError("授权异常，请重试")
			return
		}
		val ctx = ctxRef.get()
		// A missing or non-String auth_code value becomes "", and the check below treats that as a
		// failure.
		val code = extra["auth_code"] as? String ?: ""
		// Codes 5000 and 4001 get their own messages. Every other result without a usable code, or
		// with a cleared Context, gets the generic message.
		if (ctx == null || code.isEmpty()) {
			var err = "授权失败"
			if (resultCode == 5000) {
				err = "请勿连续发起授权，稍后再试"
			} else if (resultCode == 4001) {
				err = "当前未安装支付宝"
			}
			getCallback().onError(err)
		} else {
			getCallback().onAuthCode(code)
		}
	}

	// Tries the alipays:// scheme first, then falls back to the Alipay launch intent.
	private fun isAlipayInstalled(context: Context): Boolean {
		// resolveActivity returns null when no installed activity handles this scheme.
		val uri: Uri = Uri.parse("alipays://platformapi/startApp")
		val intent = Intent(Intent.ACTION_VIEW, uri)
		val componentName = intent.resolveActivity(context.packageManager)
		val isResolvable = componentName != null
		return isResolvable || this.isPackageInstalled(context, "com.eg.android.AlipayGphone")
	}

	private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
		// A null package name or any exception from the package manager yields false.
		return runCatching {
			packageName?.let {
				context.packageManager.getLaunchIntentForPackage(packageName) != null
			} ?: false
		}.getOrDefault(false)
	}

}
