package com.pelrizo.support.ad.base

object AdManager {
    lateinit var config: AdConfig
    var isInitialized = false
    internal val enabledCheck: () -> Boolean = { false }

    /**
     * NONE mode skips locking, so these lazies must be first touched from a single thread.
     */
    internal val primaryState by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.h() }
    internal val secondaryState by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.j() }
    internal val tertiaryState by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.f() }
    internal val controller by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.k() }

    internal val cache by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.b() }
    private val helper by lazy(mode = LazyThreadSafetyMode.NONE) { com.bytedance.sdk.commonsdk.biz.proguard.w2.e() }

    internal val resolvers = mutableListOf<com.bytedance.sdk.commonsdk.biz.proguard.y2.a>()

    /**
     * Null whenever the controller has no current value at either step of the chain.
     */
    internal val dt
        get() = controller.e()?.a()?.dt

    internal val appInfo
        get() = controller.g()?.a()?.appInfo

    /**
     * Must run before anything reads config, which is lateinit and throws until assigned.
     */
    fun init(config: AdConfig) {
        // Config is stored before controller.k() runs, so that call can already read it.
        this.config = config

        controller.k()
    }

    fun load(
        ids: Array<String>,
        observer: com.bytedance.sdk.commonsdk.biz.proguard.u2.d,
        strategy: com.bytedance.sdk.commonsdk.biz.proguard.u2.e = com.bytedance.sdk.commonsdk.biz.proguard.u2.e.c
    ) {
        com.bytedance.sdk.commonsdk.biz.proguard.u2.g.d(ids, strategy, observer)
    }

    fun reset() {
        controller.n()
    }

    /**
     * Newer resolvers go to the front and are consulted first; a resolver already present is not
     * added twice and keeps its position.
     */
    internal fun addResolver(resolver: com.bytedance.sdk.commonsdk.biz.proguard.y2.a) {
        if (!resolvers.contains(resolver)) resolvers.add(0, resolver)
    }
}
