package com.pelrizo.happlaylet.utils

import okhttp3.OkHttpClient

/** The plain HTTP client for requests outside the API client, such as the alert webhook. */
object AppPrefs {
    val httpClient: OkHttpClient by lazy { OkHttpClient() }
}
