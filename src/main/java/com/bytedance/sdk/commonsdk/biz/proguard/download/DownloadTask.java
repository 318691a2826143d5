/*
 * Runs one download: it sends BEFORE and START, then makes a blocking call to its Downloader, then
 * sends either FAIL or AFTER and COMPLETE, all through the dispatcher. cancel and pause may be
 * called from another thread. Each sets a volatile flag, stops the downloader and sends its own
 * event. run checks the flags before each step and returns quietly once either is set. Progress
 * reported by the downloader is forwarded as UPDATE events carrying bytes read and total.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadEvent;
import com.bytedance.sdk.commonsdk.biz.proguard.download2.Downloader;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * 本類負責管理下載狀態及事件分發
 */
final class DownloadTask implements Runnable {

    private final DownloadInfo info;
    private final DownloadConfig config;

    private DownloadListenerDispatcher eventHub;

    private final Downloader downloader;
    private Downloader.ProgressListener progressListener;

    /**
     * Written by cancel or pause on another thread and read by run; volatile, so run sees the
     * change at its next check.
     */
    private volatile boolean cancelled = false;
    private volatile boolean paused = false;

    DownloadTask(DownloadInfo info, DownloadConfig config, DownloadListenerDispatcher eventHub) {
        this.info = info;
        this.config = config;
        this.eventHub = eventHub;
        // The task gets its Downloader once from the configured one; pause and cancel act on this
        // same instance.
        this.downloader = config.downloader.getDownloader();
        this.progressListener = new Downloader.ProgressListener() {
            @Override
            public void onProgress(DownloadInfo info, long read, long total) {
                eventHub.dispatch(DownloadEvent.UPDATE, info, read, total);
            }
        };
    }

    @Override
    public void run() {
        // A task paused or cancelled before it starts sends no events from run; the PAUSE or
        // CANCEL event was already sent by pause or cancel.
        if (cancelled || paused) {
            return;
        }

        notifyBefore();
        if (cancelled || paused) {
            return;
        }
        notifyStart();
        if (cancelled || paused) {
            return;
        }

        try {
            // A DownloadException ends the task with FAIL and skips AFTER and COMPLETE.
            downloader.download(info, config, progressListener);
        } catch (DownloadException e) {
            notifyFail(e);
            return;
        }

        // If pause or cancel stopped the downloader and download returned normally, this check
        // keeps completion events from being sent for the stopped transfer.
        if (cancelled || paused) {
            return;
        }
        notifyAfter();
        if (cancelled || paused) {
            return;
        }
        notifyComplete();
    }

    /**
     * The flag is set before the downloader is stopped, so when download returns, run already sees
     * it and sends no AFTER or COMPLETE.
     */
    public void cancel() {
        this.cancelled = true;
        downloader.cancel();
        notifyCancel();
    }

    public void pause() {
        this.paused = true;
        downloader.pause();
        notifyPause();
    }

    /**
     * The file is the save directory joined with the namer's name for the URL; for example, a save
     * path of dl and a generated name x give dl/x. COMPLETE builds the same path, so both events
     * name one file.
     */
    private void notifyAfter() {
        eventHub.dispatch(DownloadEvent.AFTER, info,
                new File(info.getSavePath(), config.getFileNamer().generate(info.getUrl())));
    }

    private void notifyBefore() {
        eventHub.dispatch(DownloadEvent.BEFORE, info);
    }

    private void notifyCancel() {
        eventHub.dispatch(DownloadEvent.CANCEL, info);
    }

    private void notifyComplete() {
        eventHub.dispatch(DownloadEvent.COMPLETE, info,
                new File(info.getSavePath(), config.getFileNamer().generate(info.getUrl())));
    }

    private void notifyFail(DownloadException e) {
        eventHub.dispatch(DownloadEvent.FAIL, info, e);
    }

    private void notifyPause() {
        eventHub.dispatch(DownloadEvent.PAUSE, info);
    }

    private void notifyStart() {
        eventHub.dispatch(DownloadEvent.START, info);
    }
}
