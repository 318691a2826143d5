package com.pelrizo.support.ad.gdt

import android.app.Activity
import android.content.Context
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener

/**
 * 广点通广告工厂类
 * 统一创建广点通各类广告实例
 */
object GdtAdFactory {

    /**
     * 创建插屏广告实例
     * @param activity 宿主Activity
     * @param posID 广告位ID
     * @param listener 广告事件回调
     * @param extraInfo 透传参数（可选）
     * @return UnifiedInterstitialAD 插屏广告实例
     */
    fun createInterstitialAd(
        activity: Activity,
        posID: String,
        listener: UnifiedInterstitialADListener,
        extraInfo: String?
    ): UnifiedInterstitialAD {
        // Only a non-blank extraInfo selects the longer constructor, which also gets null as its
        // fourth argument. A null or blank value uses the three-argument form.
        return if (!extraInfo.isNullOrBlank()) {
            UnifiedInterstitialAD(activity, posID, listener, null, extraInfo)
        } else {
            UnifiedInterstitialAD(activity, posID, listener)
        }
    }

    /**
     * 创建信息流广告实例
     * @param context 上下文环境
     * @param posID 广告位ID
     * @param width 广告宽度
     * @param height 广告高度
     * @param listener 广告事件回调
     * @param extraInfo 透传参数（可选）
     * @return NativeExpressAD 信息流广告实例
     */
    fun createNativeExpressAd(
        context: Context,
        posID: String,
        width: Int,
        height: Int,
        listener: NativeExpressAD.NativeExpressADListener,
        extraInfo: String?
    ): NativeExpressAD {
        // Same blank rule as the interstitial. width and height go into ADSize unchanged in both
        // branches.
        return if (!extraInfo.isNullOrBlank()) {
            NativeExpressAD(context, ADSize(width, height), posID, listener, extraInfo)
        } else {
            NativeExpressAD(context, ADSize(width, height), posID, listener)
        }
    }

    /**
     * 创建激励视频广告实例
     * @param activity 宿主Activity
     * @param posID 广告位ID
     * @param listener 广告事件回调
     * @param extraInfo 透传参数（可选）
     * @return RewardVideoAD 激励视频广告实例
     */
    fun createRewardVideoAd(
        activity: Context,
        posID: String,
        listener: RewardVideoADListener,
        isServerSideVerify: Boolean,
        extraInfo: String?
    ): RewardVideoAD {
        // isServerSideVerify is passed in both branches. extraInfo is added only when non-blank.
        // The parameter named activity is typed Context here.
        return if (!extraInfo.isNullOrBlank()) {
            RewardVideoAD(activity, posID, listener, isServerSideVerify, extraInfo)
        } else {
            RewardVideoAD(activity, posID, listener, isServerSideVerify)
        }
    }

    /**
     * 创建开屏广告实例
     * @param context 上下文环境
     * @param posID 广告位ID
     * @param listener 广告事件回调
     * @param extraInfo 透传参数（可选）
     * @return SplashAD 开屏广告实例
     */
    fun createSplashAd(
        context: Context,
        posID: String,
        listener: SplashADListener,
        extraInfo: String?
    ): SplashAD {
        // Both constructors get 0 as the fourth argument. extraInfo is added only when non-blank.
        return if (!extraInfo.isNullOrBlank()) {
            SplashAD(context, posID, listener, 0, extraInfo)
        } else {
            SplashAD(context, posID, listener, 0)
        }
    }
}
