/*
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.listener;

import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadException;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * 下载监听；onBefore 与 onAfter 在下载线程上同步调用，抛出 DownloadException 则任务失败，其余回调在主线程
 */
public interface DownloadListener {
    default void onAdded(DownloadInfo info) {}

    /**
     * Only onBefore and onAfter declare DownloadException; the other callbacks declare no checked
     * exception.
     */
    default void onBefore(DownloadInfo info) throws DownloadException {}

    default void onStarted(DownloadInfo info) {}

    default void onAfter(DownloadInfo info, File file) throws DownloadException {}

    default void onCompleted(DownloadInfo info, File file) {}

    default void onCanceled(DownloadInfo info) {}

    default void onFailed(DownloadInfo info, DownloadException e) {}

    default void onPaused(DownloadInfo info) {}

    default void onResumed(DownloadInfo info) {}

    /**
     * To compute a fraction from progress and total, check total for zero before dividing.
     */
    default void onUpdate(DownloadInfo info, long progress, long total) {}
}
