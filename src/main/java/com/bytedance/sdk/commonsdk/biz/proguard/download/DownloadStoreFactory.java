/*
 * Constructed within this package from a DownloadConfig; holds no fields or methods.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadStoreFactory {

    DownloadStoreFactory(DownloadConfig config) {
        new ConcurrentHashMap<>();
    }
}
