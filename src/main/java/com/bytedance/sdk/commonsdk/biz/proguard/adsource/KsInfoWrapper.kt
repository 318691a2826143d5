/*
 * Requests a native ad from KsAdSDK for the slot id in adInfo, keeps the first result in value,
 * and draws it into adView. The material type decides whether it becomes a video or an image
 * layout. Each layout is sized from getAdWidth, filled with the source logo and description, and
 * then registered with the SDK. Shows and clicks are then logged under adInfo.adKey and reported
 * to adInfo through loadSus and loadCus. No listener is held here, so the caller learns only from
 * the boolean passed to load.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsource

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.adapter.NativeAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.facebook.drawee.view.SimpleDraweeView
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsImage
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.pelrizo.support.ad.base.AdManager
import com.photovideo.masterskillpro.R
import com.pelrizo.support.utils.utils.DisplayUtils

/**
 * adSize.width is read as dp; a value of zero or less makes the ad as wide as the screen.
 */
class KsInfoWrapper(private val adInfo: KsBiddingAd, val adSize: Size, override val context: Context) :
    AdViewHost<KsBiddingAd, KsNativeAd>, BiddingInterface {

    /**
     * Set only by onNativeAdLoad to the first ad of the list; while non-null, load succeeds
     * without a new request.
     */
    override var value: KsNativeAd? = null
        private set
    /**
     * Created up front, so adView is a container even before any ad has loaded. Both
     * layouts are inflated into it.
     */
    override val adView: FrameLayout = FrameLayout(context)

    /**
     * The view passed in is both the container and the single clickable view given to the SDK. The
     * download dialog hooks do nothing, and handleDownloadDialog returns false without using the
     * listener.
     */
    private fun registerInteraction(
        info: KsBiddingAd,
        view: View,
        ad: KsNativeAd
    ) {
        val adWrapper = NativeAdWrapper(ad, info.adKey)
        val viewList: MutableList<View> = ArrayList()
        viewList.add(view)
        ad.registerViewForInteraction(null, view as ViewGroup, viewList, object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: KsNativeAd) {
                AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "快手_点击_${info.adKey}")
                info.loadCus()
                adWrapper.saveAdInfo()
            }

            override fun onAdShow(ad: KsNativeAd) {
                AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "快手_曝光_${info.adKey}")
                info.loadSus()
            }

            override fun onDownloadTipsDialogShow() {
            }

            override fun onDownloadTipsDialogDismiss() {
            }

            override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener?): Boolean {
                return false
            }
        })
    }


    /**
     * Example: adSize.width 0 on a 1080 px wide screen gives 1080; a positive width is converted
     * to pixels by DisplayUtils.dp2px.
     */
    private fun getAdWidth(): Int =
        if (adSize.width > 0) DisplayUtils.dp2px(AdManager.config.application, adSize.width) else AdManager.config.application.resources.displayMetrics.widthPixels

    private fun renderImageLayout(ad: KsNativeAd) {
        // Only the first image is used; with none, the image view keeps its layout size and only
        // the logo and description are filled.
        val image: KsImage? = ad.imageList?.firstOrNull()
        // With attachToRoot true, inflate returns its root, so itemView is adView itself: the
        // layout params and findViewById calls below act on adView, and adView is what gets
        // registered for interaction.
        val itemView =
            LayoutInflater.from(adView.context).inflate(R.layout.ks_native_image, adView, true)
        val imageIcon: SimpleDraweeView = itemView.findViewById(R.id.ad_image)
        val adLogo: SimpleDraweeView = itemView.findViewById(R.id.ad_logo)
        adLogo.setImageURI(ad.getAdSourceLogoUrl(0))
        val params = itemView.layoutParams
        // adView has no layout params until it is attached to a parent, so they may have to be
        // created here; the height is left to wrap content.
        if (params == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(
                getAdWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            params.width = getAdWidth()
            itemView.layoutParams = params
        }
        if (image != null) {
            // The image fills the width minus 32 dp, with its aspect ratio capped at 0.8. Example:
            // a width of 1080 and a dp2px result of 96 give maxWidth 984. A 1280x720 image gives
            // ratio 0.5625 and height 553, while a square image is capped to 0.8 and gets height
            // 787.
            val maxWidth = getAdWidth() - DisplayUtils.dp2px(AdManager.config.application, 32F)
            val rawRatio = image.height.toFloat() / image.width
            val ratio = if (rawRatio > 0.8f) 0.8f else rawRatio
            val maxHeight = (maxWidth * ratio).toInt()
            val ivParams = imageIcon.layoutParams
            if (ivParams == null) {
                imageIcon.layoutParams = ViewGroup.LayoutParams(maxWidth, maxHeight)
            } else {
                ivParams.width = maxWidth
                ivParams.height = maxHeight
                imageIcon.layoutParams = ivParams
            }
            imageIcon.setImageURI(image.imageUrl)
        }

        val tvContent: TextView = itemView.findViewById(R.id.ad_description)
        tvContent.text = ad.adDescription
        registerInteraction(adInfo, itemView, ad)
    }

    private fun renderVideoLayout(view: View?, ad: KsNativeAd) {
        // As in the image path, itemView here is adView itself.
        val itemView = LayoutInflater.from(adView.context).inflate(R.layout.ks_native_video, adView, true)
        val videoContainer: FrameLayout = itemView.findViewById(R.id.video_container)
        val adLogo: SimpleDraweeView = itemView.findViewById(R.id.ad_logo)
        adLogo.setImageURI(ad.getAdSourceLogoUrl(0))
        // The video container is the width minus 24 dp, with its height taken from the video's own
        // aspect ratio. Example: maxWidth 1008 and a 1280x720 video give 1008*720/1280 = 567.
        val maxWidth = getAdWidth() - DisplayUtils.dp2px(AdManager.config.application, 24F)
        val vW = ad.videoWidth
        val vH = ad.videoHeight
        val maxHeight = ((maxWidth * vH).toFloat() / vW).toInt()
        val params = videoContainer.layoutParams
        if (params == null) {
            videoContainer.layoutParams = ViewGroup.LayoutParams(
                maxWidth,
                maxHeight
            )
        } else {
            params.width = maxWidth
            params.height = maxHeight
            videoContainer.layoutParams = params
        }
        videoContainer.addView(view)
        itemView.findViewById<TextView>(R.id.ad_description).text = ad.adDescription
        registerInteraction(adInfo, itemView, ad)
    }

    override fun onResult(e: AdRequestTimeout) {
        super.onResult(e)
    }


    override fun getEcpm(): Int? {
        return value?.ecpm
    }

    /**
     * Calls made before a response arrives each send their own request, since value is filled only
     * in the callback.
     */
    override fun load(result: (success: Boolean) -> Unit) {
        if (value!=null){
            result(true)
            return
        }
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "快手开始请求_${adInfo.adKey}")
        val scene = KsScene.Builder(adInfo.sid.toLong())
            .build();
        KsAdSDK.getLoadManager()?.loadNativeAd(scene, object :
            KsLoadManager.NativeAdListener {
            override fun onError(code: Int, msg: String?) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application, "ads_sdk_event", "快手请求失败" +
                            "_code:${code}" +
                            "_msg:${msg ?: ""}" +
                            "_${adInfo.adKey}" +
                            "_${adInfo.adId}"
                )
                // value is left untouched, so a later call retries.
                result(false)
            }

            override fun onNativeAdLoad(ads: MutableList<KsNativeAd>?) {
                // This event is logged before the list is checked, so it appears for empty
                // responses too.
                AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "快手请求成功_${adInfo.adKey}")
                // An empty result counts as a failure and value stays null.
                if (ads.isNullOrEmpty()) {
                    result(false)
                    return
                }
                value = ads[0]
                // material type 1 is a video ad
                 if (value?.materialType == 1) {
                    val pConfig: KsAdVideoPlayConfig = KsAdVideoPlayConfig.Builder().videoSoundEnable(true)
                        .dataFlowAutoStart(false).build()
                    // The nullable result of getVideoView is passed on as is, to be added to the
                    // video container.
                    val videoView: View? = value?.getVideoView(adView.context, pConfig)
                    renderVideoLayout(videoView, ads[0])
                } else {
                    renderImageLayout(ads[0])
                }
                result(true)
            }

        })
    }

    override fun isValid(): Boolean {
        return super.isValid()
    }

    override val ad: KsBiddingAd get() = adInfo


}
