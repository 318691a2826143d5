/*
 * Tests ApiClient's request signing, cache and timeout annotations, and the company host check.
 * result() enqueues a Retrofit call and pumps the main looper until one callback fires, returning
 * the response or the failure. The first test goes through StubServerRule's server. The cache test
 * starts its own MockWebServer and points ApiClient at it. Its finally block shuts that server
 * down and clears the cache, so no cached answer reaches later tests.
 */
package com.pelrizo.support.data

import com.bytedance.sdk.commonsdk.biz.proguard.cache.CacheConfig
import com.bytedance.sdk.commonsdk.biz.proguard.drama.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.model.ApiResponse
import com.bytedance.sdk.commonsdk.biz.proguard.model.UserInfoModel
import com.pelrizo.happlaylet.StubServerRule
import com.pelrizo.happlaylet.awaitMain
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    /**
     * In cacheAndTimeoutAnnotationsAct these calls are answered by the local MockWebServer that
     * ApiClient.init points at, not by this host.
     */
    @Host(releaseUrl = "https://cached.example/")
    interface CachedApi {
        /**
         * value 1 with one minute's validity: a second call within that minute must come from the
         * cache.
         */
        @GET("config")
        @CacheConfig(value = 1, validityTime = 1, timeUnit = TimeUnit.MINUTES)
        fun cached(): Call<String>

        @GET("config")
        fun uncached(): Call<String>

        @GET("then")
        @CacheConfig(value = 2, validityTime = 1, timeUnit = TimeUnit.MINUTES)
        fun cacheThenNetwork(): Call<String>

        @GET("slow")
        @ApiTimeout(readTimeout = 200)
        fun slow(): Call<String>
    }

    /**
     * Exactly one side of the pair is set, from whichever callback fires, and it is read only
     * after awaitMain.
     */
    private fun <T> result(call: Call<T>): Pair<Response<T>?, Throwable?> {
        var outcome: Pair<Response<T>?, Throwable?>? = null
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { outcome = response to null }
            override fun onFailure(call: Call<T>, t: Throwable) { outcome = null to t }
        })
        awaitMain { outcome != null }
        return outcome!!
    }

    @Test
    fun callReachesServerWithCommonParamsAndSignedBodyAndIsDecoded() {
        val (response, error) = result(ApiClient.createService(UserApi::class.java).getUserInfo("dj"))

        val body: ApiResponse<UserInfoModel> = response!!.body()!!
        assertEquals(null, error)
        assertEquals(0, body.code)
        assertEquals("10001", body.data.uid)
        assertEquals("游客10001", body.data.nickName)
        // Takes requests off the shared server's queue, waiting up to 5 s each, until the
        // user/info one. Earlier startup traffic is skipped.
        val recorded = generateSequence { api.server.server.takeRequest(5, TimeUnit.SECONDS) }.first { it.path!!.startsWith("/user/info") }
        // The signed form body must hold only timestamp and then dcne, in that order. The common
        // params are checked below from the stub server's decoded record.
        assertEquals(listOf("timestamp", "dcne"), recorded.body.readUtf8().split("&").map { it.substringBefore("=") })
        assertNotNull(recorded.requestUrl!!.queryParameter("timestamp"))
        val params = api.server.received.last { it.first == "user/info" }.second
        assertEquals("dj", params["from"].asString)
        assertEquals(RuntimeEnvironment.getApplication().packageName, params["_bundle"].asString)
        assertEquals("Android", params["_os"].asString)
        assertTrue(params.has("timestampn") && params.has("_openUDID") && params.has("timestamp"))
    }

    @Test
    fun cacheAndTimeoutAnnotationsAct() {
        var served = 0
        var thens = 0
        val other = MockWebServer()
        other.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // served counts real hits. So after two cached() calls it must still be 1, and
                // uncached() then gets "answer 2".
                request.path!!.startsWith("/config") -> MockResponse().setBody("answer ${++served}")
                // Only the first /then answers. Every later one drops the connection, so the
                // second cacheThenNetwork call has a cached hit followed by a network failure.
                request.path!!.startsWith("/then") -> if (++thens == 1) MockResponse().setBody("then")
                    else MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                request.path!!.startsWith("/slow") -> MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS)
                else -> MockResponse().setResponseCode(404)
            }
        }
        other.start()
        ApiClient.init(ApiConfig.Builder().context(RuntimeEnvironment.getApplication())
            .scheme("http").host("127.0.0.1:${other.port}").build())
        try {
            val api = ApiClient.createService(CachedApi::class.java)
            assertEquals("answer 1", result(api.cached()).first!!.body())
            // Within its validity time the cached answer comes back and the server is not asked again.
            assertEquals("answer 1", result(api.cached()).first!!.body())
            assertEquals(1, served)
            assertEquals("answer 2", result(api.uncached()).first!!.body())

            assertTrue(result(api.slow()).second is SocketTimeoutException)

            // Cache then network: a fresh hit answers once, and a network failure after it is not reported as well.
            assertEquals("then", result(api.cacheThenNetwork()).first!!.body())
            val answers = ArrayList<Any?>()
            api.cacheThenNetwork().enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) { answers.add(response.body()) }
                override fun onFailure(call: Call<String>, t: Throwable) { answers.add(t) }
            })
            // Waits up to 3 s for a second callback. runCatching absorbs the timeout so the
            // collected answers are what gets asserted.
            runCatching { awaitMain(3_000) { answers.size > 1 } }
            assertEquals(listOf("then"), answers)
        } finally {
            other.shutdown()
            ApiClient.clearCache()
        }
    }

    @Test
    fun companyHostsEndOnADotBoundary() {
        // api.alpha.example must match, but evilalpha.example must not, since it only shares the
        // text without a dot boundary.
        assertTrue(HostWhitelist.isCompanyHost("api.alpha.example"))
        assertTrue(HostWhitelist.isCompanyHost("beta.example"))
        assertFalse(HostWhitelist.isCompanyHost("evilalpha.example"))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val api = StubServerRule()
    }
}
