/*
 * Declares suspend Retrofit endpoints for sign-in, video lottery, task and coupon rewards, wallet
 * and promotion withdrawals, risk-control and shutdown checks, ICP info and usage reporting. Every
 * one is a form-encoded POST. Because they are suspend functions returning the body itself,
 * callers run them inside a coroutine and get an exception rather than a Call on a failed status
 * or network error. Most results come wrapped in ApiResponse; wallet auth, both withdrawals and
 * watch-video reporting return SimpleResult. The bundle, keep and timestamp defaults are computed
 * by the caller's side at each call, so bundle needs the application context to be ready first.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.ActTaskModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.ResultLotteryAction
import com.bytedance.sdk.commonsdk.biz.proguard.model.OfflineCheckModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.RaffleLotteryModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.RewardDetailInfoModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.Share2FriendsData
import com.bytedance.sdk.commonsdk.biz.proguard.model.Share2HomeModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.SignInfoModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.SignSingleInfo
import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult
import com.bytedance.sdk.commonsdk.biz.proguard.model.SupervisorConfig
import com.bytedance.sdk.commonsdk.biz.proguard.model.InviteWithdrawHomeModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.TaskRewardInfoModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.WithdrawHomeModel
import com.bytedance.sdk.commonsdk.biz.proguard.model.WithdrawRecordModel
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.data.Host

/**
 * 通用接口
 */
@Host(
   releaseUrl = "https://api.example/",
   testUrl = "https://api-test.example/"
)
interface MiniseriesWalletApi {

   /** 获取风控监管配置 */
   @FormUrlEncoded
   @POST(value = "wzcase/twsc")
   suspend fun loadRiskControlSupervisorConfig(
      @Field("bundle") bundle: String = CustomApplication.appContext.packageName
   ): ApiResponse<SupervisorConfig>

   /** 获取账户注销状态 */
   @FormUrlEncoded
   @POST(value = "user/cancellation")
   suspend fun getCancellationStatus(
      @Field("from") from: String
   ): ApiResponse<Map<String, String>>

   /** 获取签到任务信息 请求参数 keep 默认传1*/
   @FormUrlEncoded
   @POST(value = "Miniseries/signInTask")
   suspend fun signInfo(
      @Field("keep") keep: String = "1"
   ): ApiResponse<SignInfoModel>

   /** 签到 请求参数 keep 默认传1*/
   @FormUrlEncoded
   @POST(value = "Miniseries/signIn")
   suspend fun signIn(
      @Field("keep") keep: String = "1"
   ): ApiResponse<SignSingleInfo>

   /** 视频抽奖首页 */
   @FormUrlEncoded
   @POST(value = "VideoLottery/homePage")
   suspend fun videoLotteryHome(
      @Field("keep") keep: String = "1"
   ): ApiResponse<RaffleLotteryModel>

   /** 抽奖 */
   @FormUrlEncoded
   @POST(value = "VideoLottery/lottery")
   suspend fun videoLotteryAction(
      @Field("keep") keep: String = "1"
   ): ApiResponse<ResultLotteryAction>

   /** 签到任务领奖 */
   @FormUrlEncoded
   @POST(value = "Miniseries/recCoupons")
   suspend fun recCoupons(
      @Field("from") from: Int,
      @FieldMap fields: Map<String, String?>,
      @Field("taskId") taskId: Int? = null
   ): ApiResponse<RewardDetailInfoModel>

   /** 任务领奖 */
   @FormUrlEncoded
   @POST(value = "Miniseries/recTaskReward")
   suspend fun claimTaskReward(
      @Field("taskId") taskId: Int
   ): ApiResponse<TaskRewardInfoModel>

   /** 应用关停检查 */
   @FormUrlEncoded
   @POST(value = "common/sttyfw")
   suspend fun shutdownAppCheck(
      @Field("bundle") bundle: String = CustomApplication.appContext.packageName,
      @Field("timestamp") timestamp: Long = System.currentTimeMillis() / 1000
   ): ApiResponse<OfflineCheckModel>

   /** 提现授权信息 */
   @FormUrlEncoded
   @POST(value = "wallet/fcmAuth")
   suspend fun submitWalletAuth(
      @Field("withdrawChannel") withdrawChannel: Int?,
      @Field("name") name: String,
      @Field("idCardNo") idCardNo: String,
      @Field("phone") phone: String
   ): SimpleResult

   /** 提现 */
   @FormUrlEncoded
   @POST(value = "wallet/withdraw")
   suspend fun submitWalletWithdraw(
      @Field("cashIndex") cashIndex: Int,
      @Field("withdrawChannel") withdrawChannel: Int
   ): SimpleResult

   /** 提现明细 */
   @FormUrlEncoded
   @POST(value = "wallet/history")
   suspend fun getWalletHistory(
      @Field("from") from: String,
      @Field("type") type: Int?
   ): ApiResponse<WithdrawRecordModel>

   /** 获取提现首页数据 */
   @FormUrlEncoded
   @POST(value = "wallet/home")
   suspend fun getWalletHome(
      @Field("from") from: String
   ): ApiResponse<WithdrawHomeModel>

   /**
    * 上报带时间戳的数据
    */
   @FormUrlEncoded
   @POST(value = "common/uwsc")
   suspend fun reportUwsc(
      @Field("timestamp") timestamp: Long,
      @Field("dataM") dataM: String
   )

   // 获取ICP备案信息
   @FormUrlEncoded
   @POST(value = "app/icp")
   suspend fun getIcpInfo(
      @Field("from") from: String
   ): ApiResponse<MutableMap<String, String>>

   /**
    * 上报短剧集数统计
    */
   @FormUrlEncoded
   @POST("Miniseries/episodeCount")
   suspend fun reportEpisodeCount(
      @Field("type") type: Int,
      @Field("count") count: Int
   )

   /**
    * 上报视频观看
    */
   @FormUrlEncoded
   @POST("VideoLottery/watchVideoReport")
   suspend fun reportWatchVideo(
      @FieldMap fields: Map<String, String?>
   ): SimpleResult

   /** 提现信息-推广赚钱 */
   @FormUrlEncoded
   @POST(value = "ivtgxj/gxjlist2")
   suspend fun getGxjList(
      @Field("from") from: String
   ): ApiResponse<InviteWithdrawHomeModel>

   /** 首页提现信息-推广赚钱 */
   @FormUrlEncoded
   @POST(value = "ivtgxj/home2")
   suspend fun getGxjHome(
      @Field("from") from: String
   ): ApiResponse<Share2HomeModel>

   /** 好友数据-推广赚钱 */
   @FormUrlEncoded
   @POST(value = "ivtgxj/friends")
   suspend fun getFriendsList(
      @Field("from") from: String
   ): ApiResponse<Share2FriendsData>

   /** 提现-推广赚钱 */
   @FormUrlEncoded
   @POST(value = "ivtgxj/withdraw")
   suspend fun submitGxjWithdraw(
      @Field("cashIndex") cashIndex: Int,
      @Field("withdrawChannel") withdrawChannel: Int
   ): SimpleResult

   /** 红包任务列表 */
   @FormUrlEncoded
   @POST(value = "Miniseries/zhuanqPage")
   suspend fun zhuanqPage(
      @Field("keep") keep: String = "1"
   ): ApiResponse<ActTaskModel>
}
