// Stand-in for the app's API server: answers each endpoint the app calls from in-memory state that the requests
// change. It runs in-process on a free port (okhttp3 mockwebserver); start() points the app's API setting at it.
package com.pelrizo.apiserver

import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubApiServer {
    private val gson = Gson()
    val server = MockWebServer()

    /** The signed-in user, as user/info returns it. */
    val user = JsonObject().apply {
        addProperty("id", "10001")
        addProperty("euid", "E10001")
        addProperty("nick_name", "游客10001")
        addProperty("avatar", "")
        addProperty("coupons_times", 3)
        addProperty("cash_coupons", "0")
        addProperty("red_coupons", "0")
    }

    /** The newest version of the app, with what update/upgrade answers about it. */
    val release = JsonObject().apply {
        addProperty("versionName", "1.0.0")
        addProperty("forceUpgrade", false)
        addProperty("releaseLink", "")
        addProperty("promptContent", "")
    }

    /** When set, update checks are answered with an error. */
    var upgradeDown = false

    /** The remote settings, by group, as config/params returns them. */
    val onlineParams = mutableMapOf<String, MutableMap<String, String>>()

    /** The statistics events reported to App/event. */
    val events = CopyOnWriteArrayList<Pair<String, String>>()

    /**
     * The ad config (AdConfigDetail): each ad key's ads over the four networks, and the keys by kind. The reward caches
     * fill from every reward key but the last, which a show keeps for a direct load; a cache explores one of each
     * network's first three ads (exploreTopRandom), so three keys fill them.
     */
    val adConfig: JsonObject = JsonParser.parseString(
        """{"ver":"1","sus":[],"cus":[],"bdc":{},"ads":{
        "reward":{"list":[${rewardAds(101, "1")}]},"reward_a":{"list":[${rewardAds(111, "a")}]},
        "reward_b":{"list":[${rewardAds(121, "b")}]},"reward_show":{"list":[${rewardAds(131, "show")}]},
        "interstitial":{"list":[${ad(201, "sa_tt_1", 3, 2)},${ad(202, "sa_gt_1", 2, 2)}]},
        "info":{"list":[${ad(301, "xx_tt_1", 3, 3)},${ad(302, "xx_gt_1", 2, 3)}]},
        "full":{"list":[${ad(401, "fv_tt_1", 3, 4)}]},
        "splash":{"list":[${ad(501, "ss_tt_1", 3, 5)},${ad(502, "ss_gt_1", 2, 5)}]},
        "banner":{"list":[${ad(601, "bn_tt_1", 3, 6)}]}},
        "dt":{"rk":[],"rv":["reward","reward_a","reward_b","reward_show"],"fv":["full"],"ss":["splash"],"xx":["info"],"bn":["banner"],"sa":["interstitial"],"bd":[]}}"""
    ).asJsonObject

    /** The risk-control supervisor config (wzcase/twsc), as the app keeps it. */
    var supervisorConfig: String? = null

    /**
     * The ad filters this device gets (ad/filterScope: FilterScope, ad/filterAdnPmt: AdnPmtConfig, ad/filterConfig:
     * AdFilterConfig), each sent as a JSON string; null sends none. A filter config is stamped with the time it is sent,
     * unless it carries its own timestamp.
     */
    var filterScope: JsonObject? = null
    var filterAdnPmt: JsonObject? = null
    var filterConfig: JsonObject? = null

    /** The app config (AppConfigModel): the sign-in platforms' and the ad networks' app ids. */
    val appConfig: JsonObject = JsonParser.parseString(
        """{"weChat":"wx5a1f0c0e2d3b4c01","alipay":"2021004100000001","appInfo":{"tt":{"appid":"5100001"},
        "gm":{"appid":"5100001"},"gdt":{"appid":"1200000001"},"ks":{"appid":"610000001"},"bd":{"appid":"b3f1c2d4"}}}"""
    ).asJsonObject

    /** What common/sttyfw answers: whether this app is stopped, and the app that replaces it. */
    val offline = JsonObject().apply {
        addProperty("stop", "0")
        addProperty("stop_txt", "")
        addProperty("force_update", "0")
        addProperty("force_update_txt", "")
        addProperty("force_update_pn", "")
        addProperty("force_update_url", "")
    }

    /** Install packages by path (as releaseLink names them), served as they are. */
    val packages = mutableMapOf<String, ByteArray>()

    /**
     * Baidu S2S bidding, for an ad config whose bdc.baiduBidInfo.requestUrl is bd/bid?tk=_~TOKEN~_: a bid with the
     * ad's bidding token gets baiduBidPrice (yuan; 0 gives no bid), its own id and win/loss notice urls; a notice
     * records the outcome by bid id in baiduBidOutcomes.
     */
    var baiduBidPrice = 0f
    val baiduBidOutcomes = ConcurrentHashMap<String, String>()

    private fun baiduBid(token: String?): JsonObject {
        if (baiduBidPrice <= 0f || token.isNullOrEmpty()) return fail("无出价")
        val gi = UUID.randomUUID().toString().replace("-", "")
        val notice = { result: String -> server.url("bd/notice?gi=$gi&result=$result").toString() }
        return ok(mapOf("tk" to "bd-$token", "gi" to gi, "bp" to NumberCodec.encodeFloat(baiduBidPrice),
            "nul" to listOf(notice("win")), "lul" to listOf(notice("loss"))))
    }

    /**
     * GDT S2S bidding, for an ad config whose bdc.gdtBidInfo.requestUrl is gt/bid: a bid gets gdtBidPrice (yuan;
     * 0 gives no bid) with a token, its own id and win/loss notice urls; a notice records the outcome by bid id in
     * gdtBidOutcomes.
     */
    var gdtBidPrice = 0f
    val gdtBidOutcomes = ConcurrentHashMap<String, String>()

    private fun gdtBid(): JsonObject {
        if (gdtBidPrice <= 0f) return fail("无出价")
        val gi = UUID.randomUUID().toString().replace("-", "")
        val notice = { result: String, macro: String -> server.url("gt/notice?gi=$gi&result=$result&v=").toString() + "$" + "{$macro}" }
        return ok(mapOf("tk" to "tk-$gi", "gi" to gi, "bp" to NumberCodec.encodeFloat(gdtBidPrice), "mm" to gdtBidPrice,
            "nu" to notice("win", "AUCTION_PRICE"), "lu" to notice("loss", "AUCTION_LOSS")))
    }

    /** Every request's parameters as the app sent them (the dcne payload with the common params), in order. */
    val received = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    // ---- wallet, withdrawals, invites, account cancellation (the profile tab's screens) ----

    /** 红包券与现金的兑换比例（同 happlaylet/utils/Utils.formatAmount） */
    private val couponsPerYuan = BigDecimal(10000)

    /** The wallet's cash options (money in yuan), paid from the user's red coupons. */
    val cashOptions = listOf("0.3", "1", "5", "20").mapIndexed { i, money ->
        JsonObject().apply {
            addProperty("index", i)
            addProperty("pos", i)
            addProperty("show", 1)
            addProperty("remain_times", 1)
            addProperty("tips", "每日1次")
            addProperty("money", money)
            addProperty("daily_count", 1)
            addProperty("is_all", 0)
        }
    }

    /** The withdraw channel (1 WeChat, 2 AliPay). */
    var withdrawChannel = 2

    /** What the user has done for withdrawing: auth 1 once the channel's account is authorised, fcm 0 while the
     *  server asks for the real-name check. */
    val walletBind = JsonObject().apply {
        addProperty("auth", 0)
        addProperty("fcm", 1)
    }

    /** The real-name details given, as wallet/fcmAuth took them. */
    val realName = JsonObject()

    /** The withdrawals made, the latest first. */
    val withdrawals = mutableListOf<JsonObject>()

    /** The invited friends: nick_name, contribute (yuan), create_time, state (1 counts for the invite reward). */
    val friends = mutableListOf<JsonObject>()

    /** The invite cash options (cash_num in yuan), paid from the friends' contribution. */
    val inviteOptions = listOf("1", "5").mapIndexed { i, money ->
        JsonObject().apply {
            addProperty("index", i)
            addProperty("pos", i)
            addProperty("show", 1)
            addProperty("remain_times", 1)
            addProperty("tips", "")
            addProperty("cash_num", money)
            addProperty("daily_count", 1)
        }
    }

    /** The contribution already withdrawn, in yuan. */
    var inviteWithdrawn = BigDecimal.ZERO

    /** When the account's cancellation was asked for, or null. */
    var cancelledAt: String? = null

    private fun coupons() = user.string("red_coupons")?.toIntOrNull() ?: 0

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    private fun walletHome() = mapOf(
        "coupons" to coupons(),
        "money" to BigDecimal(coupons()).divide(couponsPerYuan, 2, RoundingMode.DOWN).toPlainString(),
        "list" to cashOptions,
        "withdrawChannel" to withdrawChannel,
        "bindState" to walletBind,
    )

    /** Pays the option out of the red coupons once the account is authorised and the real-name check is done. */
    private fun walletWithdraw(params: JsonObject): JsonObject {
        val option = cashOptions.find { it.string("index") == params.string("cashIndex") } ?: return fail("提现档位不存在")
        if (walletBind["auth"].asInt != 1) return fail("请先完成提现授权")
        if (walletBind["fcm"].asInt != 1) return fail("请先完成实名认证")
        val cost = BigDecimal(option.string("money")).multiply(couponsPerYuan).toInt()
        if (cost > coupons()) return fail("余额不足")
        if (option["remain_times"].asInt < 1) return fail("今日提现次数已用完")
        option.addProperty("remain_times", option["remain_times"].asInt - 1)
        user.addProperty("red_coupons", (coupons() - cost).toString())
        withdrawals.add(0, JsonObject().apply {
            addProperty("applyTime", now())
            addProperty("accountTime", now())
            addProperty("channel", if (params.string("withdrawChannel") == "1") "微信" else "支付宝")
            addProperty("status", "已到账")
            addProperty("amount", option.string("money"))
            addProperty("multipleAmount", option.string("money"))
        })
        return ok(null)
    }

    private fun walletHistory(): Map<String, Any> {
        val total = withdrawals.fold(BigDecimal.ZERO) { sum, it -> sum + BigDecimal(it.string("amount")) }.toPlainString()
        return mapOf("totalAmount" to total, "totalMultipleAmount" to total, "totalTimes" to withdrawals.size.toString(), "list" to withdrawals)
    }

    private fun walletAuth(params: JsonObject): JsonObject {
        val name = params.string("name").orEmpty()
        val idCardNo = params.string("idCardNo").orEmpty()
        val phone = params.string("phone").orEmpty()
        if (name.isBlank() || !idCardNo.matches(Regex("\\d{17}[\\dXx]")) || !phone.matches(Regex("1\\d{10}"))) {
            return fail("身份信息有误，请核对后重试")
        }
        listOf("name" to name, "idCardNo" to idCardNo, "phone" to phone).forEach { realName.addProperty(it.first, it.second) }
        walletBind.addProperty("fcm", 1)
        return ok(null)
    }

    private fun eligibleFriends() = friends.filter { it["state"].asInt == 1 }

    private fun contribution() = friends.fold(BigDecimal.ZERO) { sum, it -> sum + BigDecimal(it.string("contribute")) }

    private fun inviteHome() = mapOf(
        "income" to contribution().toPlainString(),
        "friendNum" to friends.size.toString(),
        "eligibleFriendNum" to eligibleFriends().size.toString(),
    )

    private fun inviteWallet() = mapOf(
        "contribution" to (contribution() - inviteWithdrawn).toPlainString(),
        "cashList" to inviteOptions,
        "withdrawChannel" to withdrawChannel,
        "bindState" to walletBind,
    )

    private fun inviteWithdraw(params: JsonObject): JsonObject {
        val option = inviteOptions.find { it.string("index") == params.string("cashIndex") } ?: return fail("提现档位不存在")
        val cash = BigDecimal(option.string("cash_num"))
        if (cash > contribution() - inviteWithdrawn) return fail("可提现贡献不足")
        inviteWithdrawn += cash
        return ok(null)
    }

    private fun cancel(): Map<String, String> {
        val at = cancelledAt ?: now().also { cancelledAt = it }
        return mapOf("status" to "1", "tips" to "注销申请已于${at}提交，7天内未登录将完成注销")
    }

    // ---- the tasks tab: task list, daily sign-in, video lottery, treasure box; each reward video's point key
    // (Miniseries/videoPoint, fresh per video, with no cool-down or warning) ----

    /**
     * The task list (Miniseries/zhuanqPage, ActTaskItemInfo): task_id 1 a reward video to watch, 2 ads to watch, 3
     * dramas to watch, 5 the treasure box, 6 invites; status 1 under way, 2 done with its reward to claim, 3 claimed.
     */
    val tasks = mutableListOf(
        task(1, "看视频领红包", 3, "看完视频立得红包券", "300"),
        task(2, "累计看广告", 3, "看满3个视频可领奖", "500"),
        task(3, "看短剧领红包", 10, "观看短剧满10集", "800"),
        task(5, "开宝箱", 6, "每10分钟可开启一次宝箱", "200"),
        task(6, "邀请好友", 1, "邀请好友一起看短剧", "2000"),
    )

    /** The daily sign-in: each day's coupons, the days signed in a row, whether today is signed and its extra share
     *  (after a video, recCoupons from 5) paid. */
    val signAwards = listOf(100, 200, 300, 400, 500, 600, 1000)
    var signedDays = 0
    var signedToday = false
    var signExtraPaid = false

    /** The video lottery: the videos to watch (watchVideoReport) before a draw, those watched, and the prizes. */
    var lotteryEnable = 1
    var lotteryNeeded = 3
    var lotteryWatched = 0
    val prizes = listOf(100, 300, 500, 1000).mapIndexed { i, n -> mapOf("id" to i, "showDesc" to "${n}红包券", "rewardAmount" to "$n") }

    private fun task(id: Int, name: String, times: Int, desc: String, coupons: String) = JsonObject().apply {
        listOf("task_id" to id, "times" to times, "userTimes" to 0, "status" to 1).forEach { addProperty(it.first, it.second) }
        addProperty("name", name)
        addProperty("desc", desc)
        add("reward", gson.toJsonTree(mapOf("type" to "1", "num" to coupons, "show_label" to "")))
    }

    private fun findTask(id: String?) = tasks.find { it.string("task_id") == id }

    private fun JsonObject.int(name: String) = get(name).asInt

    private fun pay(coupons: Int) = user.addProperty("red_coupons", (coupons() + coupons).toString())

    /** Progress on a task until it is done: a reward video watched for the ads task (2), episodes for the dramas (3). */
    private fun advance(id: String, count: Int = 1) {
        val task = findTask(id) ?: return
        if (task.int("status") != 1) return
        task.addProperty("userTimes", task.int("userTimes") + count)
        if (task.int("userTimes") >= task.int("times")) task.addProperty("status", 2)
    }

    private fun signDay(i: Int, n: Int) = mapOf("status" to if (i < signedDays) 1 else 0, "days" to "第${i + 1}天", "awardType" to 1, "awardNum" to n)

    private fun signInfo() = mapOf(
        "list" to signAwards.mapIndexed(::signDay),
        "title" to "已连续签到<font color='#E53935'>$signedDays</font>天",
        "isSignIn" to if (signedToday) 1 else 0,
    )

    private fun signIn(): JsonObject {
        if (signedToday) return fail("今日已签到")
        val day = signedDays % signAwards.size
        signedDays = day + 1
        signedToday = true
        pay(signAwards[day])
        return ok(signDay(day, signAwards[day]))
    }

    /** A reward video's coupons: the sign-in's extra share (from 5, once a day after signing in) or the video task's. */
    private fun recCoupons(params: JsonObject): JsonObject {
        val amount = when (params.string("from")) {
            "5" -> {
                if (!signedToday || signExtraPaid) return fail(if (signedToday) "今日已领取" else "请先签到")
                signExtraPaid = true
                signAwards[signedDays - 1]
            }
            "1" -> {
                val task = findTask(params.string("taskId")) ?: return fail("任务不存在")
                if (task.int("status") != 1) return fail("任务已完成")
                task.addProperty("userTimes", task.int("userTimes") + 1)
                if (task.int("userTimes") >= task.int("times")) task.addProperty("status", 3)
                task["reward"].asJsonObject.int("num")
            }
            else -> return fail("未知奖励")
        }
        pay(amount)
        advance("2")
        return ok(mapOf("amount" to "$amount", "tip_msg" to "", "cash_coupons" to user.string("cash_coupons")))
    }

    /** Claims a done task's coupons, or opens one of the treasure box's (task 5) boxes. */
    private fun recTaskReward(params: JsonObject): JsonObject {
        val task = findTask(params.string("taskId")) ?: return fail("任务不存在")
        if (task.int("task_id") == 5) {
            if (task.int("userTimes") >= task.int("times")) return fail("今日宝箱已开完")
            task.addProperty("userTimes", task.int("userTimes") + 1)
            if (task.int("userTimes") >= task.int("times")) task.addProperty("status", 3)
        } else {
            if (task.int("status") != 2) return fail("任务未完成")
            task.addProperty("status", 3)
        }
        val coupons = task["reward"].asJsonObject.string("num")!!
        pay(coupons.toInt())
        return ok(mapOf("coupons" to coupons))
    }

    private fun lotteryHome() = mapOf("enable" to lotteryEnable, "currentIndex" to lotteryWatched, "currentCount" to lotteryNeeded,
        "status" to if (lotteryWatched >= lotteryNeeded) 2 else 1, "list" to prizes)

    private fun lottery(): JsonObject {
        if (lotteryWatched < lotteryNeeded) return fail("再看${lotteryNeeded - lotteryWatched}个视频即可抽奖")
        val idx = prizes.indices.random()
        val amount = prizes[idx]["rewardAmount"] as String
        lotteryWatched = 0
        pay(amount.toInt())
        return ok(mapOf("idx" to idx, "awardType" to 1, "awardNum" to amount, "awardDesc" to "恭喜抽中${amount}红包券"))
    }

    /** Starts on a free port and points the app's API setting (api.scheme, api.host) at it. */
    fun start(): StubApiServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start()
        System.setProperty("api.scheme", "http")
        System.setProperty("api.host", "127.0.0.1:${server.port}")
        return this
    }

    fun shutdown() {
        server.shutdown()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath().removePrefix("/")
        val params = params(request)
        received.add(path to params)
        packages[path]?.let { return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(it)) }
        val reply = synchronized(this) { route(path, params) } ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply))
    }

    /** The envelope for each endpoint, or null for one the server does not know. */
    private fun route(path: String, params: JsonObject): JsonObject? = when (path) {
        "user/info" -> ok(user)
        "user/thirdLogin" -> thirdLogin(params).also { if (it["code"].asInt == 0) walletBind.addProperty("auth", 1) }
        "app/upgrade" -> if (upgradeDown) fail("服务繁忙") else ok(if (newer(release.string("versionName"), params.string("_appVersion"))) release else null)
        "config/params" -> ok(onlineParams[params.string("group")] ?: emptyMap<String, String>())
        "ad/config" -> ok(mapOf("dcne" to adConfig.toString()))
        "app/config" -> ok(mapOf("dcne" to appConfig.toString()))
        "App/event" -> ok(null).also { events.add(params.string("event").orEmpty() to params.string("data").orEmpty()) }
        "common/sttyfw" -> ok(offline)
        // wallet, withdrawals, invites, account cancellation (the profile tab's screens)
        "wallet/home" -> ok(walletHome())
        "wallet/withdraw" -> walletWithdraw(params)
        "wallet/history" -> ok(walletHistory())
        "wallet/fcmAuth" -> walletAuth(params)
        "ivtgxj/home2" -> ok(inviteHome())
        "ivtgxj/friends" -> ok(mapOf("list" to friends, "validFriend" to mapOf("num" to eligibleFriends().size.toString())))
        "ivtgxj/gxjlist2" -> ok(inviteWallet())
        "ivtgxj/withdraw" -> inviteWithdraw(params)
        "user/cancellation" -> ok(cancel())
        "gt/bid" -> gdtBid()
        "gt/notice" -> ok(null).also { gdtBidOutcomes[params.string("gi").orEmpty()] = params.string("result").orEmpty() }
        "bd/bid" -> baiduBid(params.string("tk"))
        "bd/notice" -> ok(null).also { baiduBidOutcomes[params.string("gi").orEmpty()] = params.string("result").orEmpty() }
        "ks/bid" -> ksBid(params.string("tk"))
        // the tasks tab: task list, daily sign-in, video lottery, treasure box
        "Miniseries/zhuanqPage" -> ok(mapOf("taskList" to tasks))
        "Miniseries/signInTask" -> ok(signInfo())
        "Miniseries/signIn" -> signIn()
        "Miniseries/recCoupons" -> recCoupons(params)
        "Miniseries/recTaskReward" -> recTaskReward(params)
        "Miniseries/videoPoint" -> ok(mapOf("point_key" to UUID.randomUUID().toString(), "kpoint" to 0))
        "Miniseries/episodeCount" -> ok(null).also { advance("3", params.string("count")?.toIntOrNull() ?: 0) }
        "VideoLottery/homePage" -> ok(lotteryHome())
        "VideoLottery/lottery" -> lottery()
        "VideoLottery/watchVideoReport" -> ok(null).also { lotteryWatched = minOf(lotteryWatched + 1, lotteryNeeded); advance("2") }
        // ad reports and filters, app start and foreground pings (received keeps what they carry)
        "ad/report", "ad/reqLog", "ad/cacheInfo", "ad/recordValue", "app/force", "app/vstr" -> ok(null)
        "ad/filterScope" -> ok(filterScope?.toString())
        "ad/filterAdnPmt" -> ok(filterAdnPmt?.toString())
        "ad/filterConfig" -> ok(filterConfig?.deepCopy()?.apply { if (!has("timestamp")) addProperty("timestamp", (System.currentTimeMillis() / 1000).toString()) }?.toString())
        "wzcase/twsc" -> ok(mapOf("conf" to supervisorConfig))
        "app/start" -> ok(mapOf("sh" to UUID.randomUUID().toString().replace("-", "").take(8)))
        else -> null
    }

    /**
     * Kuaishou's S2S bid (the ad config's bdc ksBidInfo url, path ks/bid): each bid, by its token, is held against
     * the best rival offer, whose price (fen) it must beat (wp, wsp) and under which it loses (fp), with the rival's
     * kind of bidder (fat, 2: another network) and name (fan). A token is good for one bid.
     */
    val ksRival = JsonObject().apply {
        addProperty("price", 80.0)
        addProperty("fat", 2)
        addProperty("fan", "gdt")
    }
    val ksBids = mutableSetOf<String>()

    private fun ksBid(token: String?): JsonObject {
        if (token.isNullOrEmpty() || !ksBids.add(token)) return fail("竞价无效")
        val price = ksRival.get("price").asDouble
        return ok(mapOf("wp" to price, "wsp" to price, "fp" to price, "fat" to ksRival.get("fat").asInt,
            "fan" to ksRival.get("fan").asString))
    }

    /** A login with an authorisation code binds the account; a reported authorisation error changes nothing. */
    private fun thirdLogin(params: JsonObject): JsonObject {
        val code = params.string("authCode")
        if (code.isNullOrEmpty()) return fail(params.string("errorMsg") ?: "授权失败")
        user.addProperty("nick_name", "${params.string("type")}用户${code.takeLast(4)}")
        return ok(null)
    }

    /** One ad (AdInfo) of an ad key: network code adnt (3 Pangle, 2 GDT, 4 Kuaishou, 7 Baidu), placement pmt. */
    private fun ad(id: Int, sid: String, adnt: Int, pmt: Int) = """{"id":$id,"sid":"$sid","adnt":$adnt,"pmt":$pmt,"or":"","ext":{}}"""

    /** A reward key's four ads, one on each network, from [id] on; a Kuaishou sid is numeric. */
    private fun rewardAds(id: Int, suffix: String) =
        listOf(ad(id, "rv_tt_$suffix", 3, 1), ad(id + 1, "rv_gt_$suffix", 2, 1), ad(id + 2, "8100000${id + 2}", 4, 1), ad(id + 3, "rv_bd_$suffix", 7, 1)).joinToString(",")

    /** Whether the dotted version [latest] is above [current]. */
    private fun newer(latest: String?, current: String?): Boolean {
        val a = latest.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        val b = current.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    /** The query and form fields, with the dcne payload (JSON) opened into its fields. */
    private fun params(request: RecordedRequest): JsonObject {
        val fields = JsonObject()
        request.requestUrl!!.let { url -> url.queryParameterNames().forEach { fields.addProperty(it, url.queryParameter(it)) } }
        request.body.clone().readUtf8().split('&').filter { it.contains('=') }.forEach {
            val (name, value) = it.split('=', limit = 2)
            fields.addProperty(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"))
        }
        val dcne = fields.string("dcne") ?: return fields
        return JsonParser.parseString(dcne).asJsonObject
    }

    private fun ok(data: Any?) = JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", "")
        add("data", gson.toJsonTree(data))
    }

    private fun fail(msg: String) = JsonObject().apply {
        addProperty("code", 1)
        addProperty("msg", msg)
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
