package com.pelrizo.support.data

/** 创建API接口服务，见 [ApiClient.createService] */
fun <T> create(serviceClass: Class<T>): T = ApiClient.createService(serviceClass)
