package com.pelrizo.support.data

/**
 * Pairs a target host with a source host, plus optional general parameters.
 */
data class LocalMapHostInfo(
    val targetHost: String,
    val srcHost: String,
    val normalGeneralParams: Map<*, *>? = null
)
