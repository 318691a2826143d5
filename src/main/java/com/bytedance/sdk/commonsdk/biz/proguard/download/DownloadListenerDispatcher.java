/*
 * Fans download lifecycle events out to listeners: callers pass a DownloadEvent plus loose
 * arguments to dispatch, which checks their count and types and routes them to one private notify
 * or register method. Each notify method sets the DownloadInfo's status and then posts one
 * callback per listener through a Handler. It sends to the download's single listeners if any are
 * registered, and otherwise to every global listener. Cancel, complete, fail and pause first
 * consult the DownloadScheduler given to setStatusController, and cancel, complete and fail then
 * drop the download's pending progress and single listeners. Progress updates are buffered per
 * download and flushed at most once per 1500 ms across all downloads.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import android.os.Handler;

import com.bytedance.sdk.commonsdk.biz.proguard.listener.DownloadListener;
import com.bytedance.sdk.commonsdk.biz.proguard.log.DownloadLogger;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadEvent;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadStatus;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadListenerDispatcher {
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this dispatcher, so
     * that thread needs a Looper, and every posted listener callback runs on it in posting order.
     */
    private Handler mainHandler = new Handler();
    /**
     * Read by cancel, complete, fail and pause, and also by before and after when a listener
     * throws, so it must be set through setStatusController before those events are dispatched.
     */
    private DownloadScheduler statusController;
    private List<DownloadListener> globalListeners = new ArrayList<>();
    /**
     * Per-download listeners, matched by DownloadInfo equality; a download with an entry here is
     * hidden from the global listeners for every event.
     */
    private Map<DownloadInfo, List<DownloadListener>> singleListeners = new HashMap<>();
    /**
     * Latest unflushed {progress, total} pair per download; a newer update for the same download
     * overwrites the older pair, so only the last one is delivered.
     */
    private Map<DownloadInfo, long[]> pendingProgress = new ConcurrentHashMap<>();
    /**
     * Both timestamps are shared by all downloads, so the 1500 ms throttle in notifyUpdate applies
     * globally and not per download.
     */
    private long lastNotifyTime = 0;
    private long latestUpdateTime = 0;

    DownloadListenerDispatcher() {
    }

    /**
     * Calls only the first single listener, directly on the calling thread and not through
     * mainHandler, and never reaches global listeners; a DownloadException thrown by onAfter is
     * routed into the failure path, which also unregisters the download's listeners.
     */
    private void notifyAfter(DownloadInfo info, File file) {
        info.setStatus(DownloadStatus.AFTER);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);
            DownloadListener listener = listeners.get(0);

            try {
                listener.onAfter(info, file);
            } catch (DownloadException e) {
                notifyFailed(info, e);
            }
        }
    }

    /**
     * Same shape as notifyAfter: the first single listener's onBefore runs synchronously, and a
     * thrown DownloadException turns the download into a failure.
     */
    private void notifyBefore(DownloadInfo info) {
        info.setStatus(DownloadStatus.BEFORE);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);
            DownloadListener listener = listeners.get(0);

            try {
                listener.onBefore(info);
            } catch (DownloadException e) {
                notifyFailed(info, e);
            }
        }
    }

    private void notifyAdded(final DownloadInfo info) {
        // Added and resumed downloads both go back to WAITING, so the status alone does not tell a
        // new download from a resumed one.
        info.setStatus(DownloadStatus.WAITING);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdded(info);
                    }
                });
            }
        }

        // With even one single listener registered for this download, the global listeners hear
        // nothing of this event.
        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdded(info);
                    }
                });
            }
        }

        DownloadLogger.info("onAdded -- url: " + info.getUrl());
    }

    private void notifyCanceled(final DownloadInfo info) {
        // The status comes from the scheduler, not from info, so the live task state decides
        // whether the scheduler is asked to stop the task.
        DownloadStatus currentStatus = statusController.getStatus(info);

        if (currentStatus == DownloadStatus.BEFORE || currentStatus == DownloadStatus.RUNNING || currentStatus == DownloadStatus.AFTER) {
            // 先静默切换状态，再交给调度器处理
            info.setStatus(DownloadStatus.SILENT);
            statusController.controlTask(DownloadStatus.CANCELED, info);
        }

        // Set after the scheduler call, so the final status is CANCELED whatever the status was on
        // entry; for any scheduler status other than BEFORE, RUNNING and AFTER the scheduler is
        // not called at all.
        info.setStatus(DownloadStatus.CANCELED);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCanceled(info);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCanceled(info);
                    }
                });
            }
        }

        DownloadLogger.info("onCanceled -- url: " + info.getUrl());

        // 回收资源
        removeProgress(info);
        // Unregistering after posting does not lose callbacks: each posted runnable already
        // captured its listener, so it still runs after the map entry is gone.
        unregisterSingleListener(info);
    }

    private void notifyCompleted(final DownloadInfo info, final File file) {
        DownloadStatus currentStatus = statusController.getStatus(info);

        if (currentStatus == DownloadStatus.BEFORE || currentStatus == DownloadStatus.RUNNING || currentStatus == DownloadStatus.AFTER) {
            // 先静默切换状态，再交给调度器处理
            info.setStatus(DownloadStatus.SILENT);
            statusController.controlTask(DownloadStatus.COMPLETED, info);
        }

        info.setStatus(DownloadStatus.COMPLETED);

        // An entry exists only if the last throttled update was never flushed; it is sent with
        // progress set to total, e.g. a stored {700, 1000} goes out as 1000 of 1000, and because
        // it is posted first, onUpdate reaches listeners before onCompleted.
        if (pendingProgress.containsKey(info)) {
            long[] values = pendingProgress.get(info);
            notifyUpdateNow(info, values[1], values[1]);
        }

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(info, file);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(info, file);
                    }
                });
            }
        }

        DownloadLogger.info("onCompleted -- url " + info.getUrl());

        // 回收资源
        removeProgress(info);
        unregisterSingleListener(info);
    }

    private void notifyFailed(final DownloadInfo info, final DownloadException cause) {
        DownloadStatus currentStatus = statusController.getStatus(info);

        // Also reached from notifyBefore and notifyAfter when a listener throws, so failures
        // raised inside listener code take the same scheduler and cleanup path.
        if (currentStatus == DownloadStatus.BEFORE || currentStatus == DownloadStatus.RUNNING || currentStatus == DownloadStatus.AFTER) {
            // 先静默切换状态，再交给调度器处理
            info.setStatus(DownloadStatus.SILENT);
            statusController.controlTask(DownloadStatus.FAILED, info);
        }

        info.setStatus(DownloadStatus.FAILED);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(info, cause);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(info, cause);
                    }
                });
            }
        }

        // A null message from cause is printed as "null" by string concatenation.
        DownloadLogger.error("onFailed -- url: " + info.getUrl() + " cause: " + cause.getMessage());

        // 回收资源
        removeProgress(info);
        unregisterSingleListener(info);
    }

    /**
     * Unlike cancel, complete and fail, a pause keeps the download's single listeners registered,
     * so a later resume or update still reaches them; only the pending progress is dropped.
     */
    private void notifyPaused(final DownloadInfo info) {
        DownloadStatus currentStatus = statusController.getStatus(info);

        if (currentStatus == DownloadStatus.BEFORE || currentStatus == DownloadStatus.RUNNING || currentStatus == DownloadStatus.AFTER) {
            // 先静默切换状态，再交给调度器处理
            info.setStatus(DownloadStatus.SILENT);
            statusController.controlTask(DownloadStatus.PAUSED, info);
        }

        info.setStatus(DownloadStatus.PAUSED);

        // Unlike completion, a pause flushes the stored progress unchanged, e.g. {700, 1000} is
        // reported as 700 of 1000.
        if (pendingProgress.containsKey(info)) {
            long[] values = pendingProgress.get(info);
            notifyUpdateNow(info, values[0], values[1]);
        }

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPaused(info);
                    }
                });
            }
        }

        // Logging happens only here, when the download has no single listener.
        if (!singleListeners.containsKey(info)) {
            if (!globalListeners.isEmpty()) {
                for (final DownloadListener listener : globalListeners) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPaused(info);
                        }
                    });
                }
            }

            DownloadLogger.info("onPaused -- url: " + info.getUrl());
        }

        // 回收资源
        removeProgress(info);
    }

    /**
     * Every call stores its pair first, so a throttled update is not lost; it waits for the next
     * flush or for a pause or completion of that download.
     */
    private void notifyUpdate(DownloadInfo info, long progress, long total) {
        latestUpdateTime = System.currentTimeMillis();
        pendingProgress.put(info, new long[]{progress, total});

        // Only a call more than 1500 ms after the last flush sends anything: with a flush at T,
        // calls at T+400 and T+900 only store, and a call at T+1600 flushes every stored pair. The
        // first call always flushes because lastNotifyTime starts at 0.
        if (latestUpdateTime - lastNotifyTime > 1500) {
            lastNotifyTime = latestUpdateTime;
        } else {
            return;
        }

        if (pendingProgress.isEmpty()) {
            return;
        }

        // A flush sends each pending download's latest progress as notifyUpdateNow does: to the
        // single listeners registered for that download, or to the global ones when it has none.
        for (Map.Entry<DownloadInfo, long[]> entry : pendingProgress.entrySet()) {
            notifyUpdateNow(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
        }

        // Because of this clear, notifyPaused and notifyCompleted later find an entry only for
        // updates stored since the last flush.
        pendingProgress.clear();
    }

    /**
     * Sends at once with no throttling and changes neither pendingProgress nor the status; it is
     * reached from dispatch UPDATE_NOW, from the throttled flush, and from pause and completion.
     */
    private void notifyUpdateNow(final DownloadInfo info, final long progress, final long total) {
        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdate(info, progress, total);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdate(info, progress, total);
                    }
                });
            }
        }

        DownloadLogger.info("onUpdateNow -- url: " + info.getUrl());
    }

    private void notifyResumed(final DownloadInfo info) {
        info.setStatus(DownloadStatus.WAITING);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners = singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResumed(info);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResumed(info);
                    }
                });
            }
        }

        DownloadLogger.info("onResumed -- url: " + info.getUrl());
    }

    private void notifyStarted(final DownloadInfo info) {
        info.setStatus(DownloadStatus.RUNNING);

        if (!singleListeners.isEmpty() && singleListeners.containsKey(info)) {
            List<DownloadListener> listeners =  singleListeners.get(info);

            for (final DownloadListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted(info);
                    }
                });
            }
        }

        if (!singleListeners.containsKey(info) && !globalListeners.isEmpty()) {
            for (final DownloadListener listener : globalListeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted(info);
                    }
                });
            }
        }

        DownloadLogger.info("onStarted -- url: " + info.getUrl());
    }

    /**
     * Duplicates are kept, so registering the same listener twice for one download delivers each
     * posted callback to it twice; the first registration also hides that download from the global
     * listeners.
     */
    private void registerSingleListener(DownloadInfo info, DownloadListener listener) {
        if (singleListeners.containsKey(info)) {
            singleListeners.get(info).add(listener);
        } else {
            List<DownloadListener> listeners = new ArrayList<>();
            listeners.add(listener);
            singleListeners.put(info, listeners);
        }

        DownloadLogger.info("single listener registered! -- url: " + info.getUrl());
    }

    /**
     * No duplicate check, so a listener added twice is called twice per event.
     */
    private void registerGlobalListener(DownloadListener listener) {
        globalListeners.add(listener);

        DownloadLogger.info("global listener registered!");
    }

    private void removeProgress(DownloadInfo info) {
        if (pendingProgress.containsKey(info)) {
            pendingProgress.remove(info);
        }
    }

    /**
     * Drops every single listener of the download at once; no single one can be removed alone. It
     * runs after every cancel, complete and fail, where a missing entry only logs a warning.
     */
    private void unregisterSingleListener(DownloadInfo info) {
        if (singleListeners.containsKey(info)) {
            singleListeners.remove(info);

            DownloadLogger.info("single listener unregistered! -- url: " + info.getUrl());
        } else {
            DownloadLogger.warn("single listener unregistered failed! -- url: " + info.getUrl());
        }
    }

    /**
     * List.remove(Object) removes only the first matching entry, so a listener added twice stays
     * registered once after one call.
     */
    private void unregisterGlobalListener(DownloadListener listener) {
        if (globalListeners.contains(listener)) {
            globalListeners.remove(listener);

            DownloadLogger.info("global listener unregistered!");
        } else {
            DownloadLogger.warn("global listener unregistered failed!");
        }
    }

    /**
     * Arguments are matched by count and runtime type, and any mismatch is dropped with no error
     * or log. E.g. dispatch(UPDATE, info, 10L, 100L) autoboxes to Long and is delivered, while
     * dispatch(UPDATE, info, 10, 100) boxes to Integer and is silently ignored. Each branch runs
     * on the caller's thread.
     */
    public void dispatch(DownloadEvent event, Object... objects) {
        switch (event) {
            case ADD: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyAdded((DownloadInfo) objects[0]);
                }
                break;
            }
            case BEFORE: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyBefore((DownloadInfo) objects[0]);
                }
                break;
            }
            case START: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyStarted((DownloadInfo) objects[0]);
                }
                break;
            }
            case AFTER: {
                if (objects.length == 2 && objects[0] instanceof DownloadInfo && objects[1] instanceof File) {
                    notifyAfter((DownloadInfo) objects[0], (File) objects[1]);
                }
                break;
            }
            case COMPLETE: {
                if (objects.length == 2 && objects[0] instanceof DownloadInfo && objects[1] instanceof File) {
                    notifyCompleted((DownloadInfo) objects[0], (File) objects[1]);
                }
                break;
            }
            case CANCEL: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyCanceled((DownloadInfo) objects[0]);
                }
                break;
            }
            case FAIL: {
                if (objects.length == 2 && objects[0] instanceof DownloadInfo && objects[1] instanceof DownloadException) {
                    notifyFailed((DownloadInfo) objects[0], (DownloadException) objects[1]);
                }
                break;
            }
            case PAUSE: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyPaused((DownloadInfo) objects[0]);
                }
                break;
            }
            case RESUME: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    notifyResumed((DownloadInfo) objects[0]);
                }
                break;
            }
            case UPDATE: {
                if (objects.length == 3 && objects[0] instanceof DownloadInfo && objects[1] instanceof Long && objects[2] instanceof Long) {
                    notifyUpdate((DownloadInfo) objects[0], (Long) objects[1], (Long) objects[2]);
                }
                break;
            }
            case UPDATE_NOW: {
                if (objects.length == 3 && objects[0] instanceof DownloadInfo && objects[1] instanceof Long && objects[2] instanceof Long) {
                    notifyUpdateNow((DownloadInfo) objects[0], (Long) objects[1], (Long) objects[2]);
                }
                break;
            }
            case REGISTER_GLOBAL: {
                if (objects.length == 1 && objects[0] instanceof DownloadListener) {
                    registerGlobalListener((DownloadListener) objects[0]);
                }
                break;
            }
            case UNREGISTER_GLOBAL: {
                if (objects.length == 1 && objects[0] instanceof DownloadListener) {
                    unregisterGlobalListener((DownloadListener) objects[0]);
                }
                break;
            }
            case REGISTER_SINGLE: {
                if (objects.length == 2 && objects[0] instanceof DownloadInfo && objects[1] instanceof DownloadListener) {
                    registerSingleListener((DownloadInfo) objects[0], (DownloadListener) objects[1]);
                }
                break;
            }
            case UNREGISTER_SINGLE: {
                if (objects.length == 1 && objects[0] instanceof DownloadInfo) {
                    unregisterSingleListener((DownloadInfo) objects[0]);
                }
                break;
            }
            // Ignores any arguments and asks the DownloadManager singleton to reload its tasks.
            case DATA_SOURCE_INITIALIZED: {
                DownloadManager.getInstance().reloadTasks();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Must run before any event that reads the scheduler status, because those methods call
     * statusController without a null check.
     */
    void setStatusController(DownloadScheduler statusController) {
        this.statusController = statusController;
    }
}
