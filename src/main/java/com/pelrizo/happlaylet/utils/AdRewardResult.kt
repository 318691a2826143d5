package com.pelrizo.happlaylet.utils

/** What a reward video gave: whether it earned the reward, why not, and the ad's reward params for the server. */
data class AdRewardResult(val success: Boolean, val msg: String?, val params: Map<String, String>)
