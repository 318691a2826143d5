/*
 * Holds the string keys for remote parameters, plus one lookup that reads any of them from
 * OnlineParamsManager under the group taken from AdpManager.groupKey. Callers pass one of these
 * constants to getOnlineParams and parse the returned string themselves, since nothing here
 * supplies defaults or converts types.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParamsManager
import com.pelrizo.support.adp.AdpManager

object AdConfigKeys {
    /**
     * Returns whatever OnlineParamsManager holds for the key in the current group. A null key is
     * passed through unchanged, and what a missing key yields depends on that manager.
     */
    fun getOnlineParams(key: String?): String? {
        return OnlineParamsManager.getInstance().getParam(AdpManager.groupKey, key)
    }

    const val IGNORE_VIDEO_REVEAL_COUNT = "ignore_video_reveal_count"
    const val IGNORE_VIDEO_ALL_COUNT = "ignore_video_all_count"

    const val FILTER_AD_SCOP_FORCE = "filter_ad_scop_force"
    const val FILTER_ADN_PMT_UPDATE_DELAY = "filter_adn_pmt_update_delay"

    const val ENABLE_LOOP_APPLY_AD_PS = "enable_loop_apply_ad_ps" // 是否开启前端竞价过滤
    const val BIDDING_LOOP_TYPE_AD_PS = "bidding_loop_type_ad_ps" //轮询竞价类型

    //拉取广告计数相关
    const val AD_CACHE_FIRST_NUMBER = "ad_cache_first_number_v1" // 第一次缓存数量
    const val AD_CACHE_REQUEST_NUMBER = "ad_cache_request_number_v1" //每次拉取广告数量
    const val AD_CACHE_MAX_NUMBER = "ad_cache_max_number_v1" // 缓存上限
    const val SHIELD_VALID_TIME = "shield_valid_time" // 屏蔽有效时长
    const val AD_UPLOAD_ENABLE = "ad_upload_log_enable" // 上传开关
    const val AD_DEFAULT_REFRESH_INTERVAL = "ad_default_refresh_interval"
    const val AD_LOOP_REQ_COUNT = "ad_loop_req_count" // adn轮询请求次数
    const val AD_LOOP_INTERVAL_TIME = "ad_loop_interval_time" // adn轮询间隔时间
    /*jlisp 取竞价超时时间写日志*/
    const val AD_JLISP_JZ_TIMEOUT = "ad_jlisp_jz_timeout"
    const val AD_REPORT_DETAIL_MATCH = "ad_report_detail_match"  // 任务是否启动详情页展示机制
    const val NEW_AD_UPLOAD_ENABLE = "new_ad_upload_log_enable" // 上传开关
    const val FILTER_AD_UPDATE_PROBABITY = "filter_ad_update_probabity" // 过滤adn更新到服务器比例

}
