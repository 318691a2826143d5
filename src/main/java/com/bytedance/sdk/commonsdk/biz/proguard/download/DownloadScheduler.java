/*
 * Schedules downloads with a dispatcher thread, started in the constructor. While fewer than
 * maxConcurrent entries are running, it takes DownloadInfo entries from waitingQueue, wraps each
 * in a DownloadTask, records it in runningTasks, increments runningCount and submits it to a fixed
 * pool. Callers steer entries through start, pause and cancel, which all go to controlTask.
 * controlTask reads the current state from getStatus and moves the entry between the waiting queue
 * and the paused, completed and running collections, dispatching listener events or asking the
 * running task to cancel or pause. Tasks report their outcome through the SILENT branch, which
 * frees the running slot. setCallback must run before any entry is controlled or started, because
 * the callback is handed to every task and used without a null check.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import com.bytedance.sdk.commonsdk.biz.proguard.log.DownloadLogger;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadEvent;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadStatus;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadScheduler {

    /**
     * Receives every lifecycle event and is passed into each DownloadTask; it stays null until
     * setCallback is called.
     */
    private DownloadListenerDispatcher callback;
    private DownloadConfig config;
    /**
     * Entries waiting to run; take() blocks the dispatcher thread while it is empty, and
     * restoreWaiting and the transitions towards WAITING feed it.
     */
    private volatile BlockingQueue<DownloadInfo> waitingQueue = new LinkedBlockingQueue<>();
    /**
     * Maps each submitted entry to its task so controlTask can cancel or pause it; an entry leaves
     * this map only in the SILENT branch.
     */
    private volatile Map<DownloadInfo, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    private volatile List<DownloadInfo> completedTasks = new CopyOnWriteArrayList<>();
    private volatile List<DownloadInfo> pausedTasks = new CopyOnWriteArrayList<>();
    /**
     * Ten threads, but the dispatcher submits only while runningCount is below maxConcurrent, so
     * with the default of 3 at most three entries hold a running slot at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Entries submitted but not yet released. Only the dispatcher increments it and only the
     * SILENT branch of controlTask decrements it, so a task that never reports through SILENT
     * keeps its slot for good.
     */
    private AtomicInteger runningCount;
    private int maxConcurrent = 3;

    DownloadScheduler(DownloadConfig config) {
        this.config = config;
        runningCount = new AtomicInteger(0);

        // Dispatcher loop, run on its own thread for the life of the scheduler.
        Runnable runnable = new Runnable() {

            // Waits for a free slot by sleeping one second at a time while runningCount is at
            // maxConcurrent, then blocks on the queue, swallowing interruptions and exceptions and
            // retrying. Because only this thread increments runningCount, a slot seen free stays
            // free until the entry is submitted. It returns only once take yields an entry, never
            // null.
            DownloadInfo takeNext() {
                DownloadInfo downloadInfo;
                while (true) {
                    if (runningCount.get() >= maxConcurrent) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }

                    try {
                        downloadInfo = waitingQueue.take();
                        if (downloadInfo != null) {
                            DownloadLogger.debug("get downloadInfo, url: " + downloadInfo.getUrl());
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return downloadInfo;
            }

            @Override
            public void run() {
                DownloadInfo downloadInfo;
                // takeNext never returns null, so this loop never ends.
                while ((downloadInfo = takeNext()) != null) {
                    DownloadTask downloadTask = new DownloadTask(downloadInfo, DownloadScheduler.this.config, callback);
                    // The entry is registered and counted before the task is submitted, so the
                    // task's own reports to controlTask find it in runningTasks.
                    runningTasks.put(downloadInfo, downloadTask);
                    runningCount.getAndIncrement();
                    executor.submit(downloadTask);
                }
            }
        };

        // Nothing in this class stops this thread once it starts.
        new Thread(runnable).start();
    }

    void cancel(DownloadInfo downloadInfo) {
        controlTask(DownloadStatus.CANCELED, downloadInfo);
    }

    /**
     * Trusts the status stored on the entry unless it is UNKNOWN. Only then does it check, in
     * order, the waiting queue, the running map, the completed and paused lists, and finally
     * whether the file named by the config's file namer exists under the save path. Example: an
     * UNKNOWN entry whose file is already on disk reports COMPLETED, so start() re-queues it
     * through the COMPLETED branch.
     */
    DownloadStatus getStatus(DownloadInfo downloadInfo) {
        if (downloadInfo.getStatus() != DownloadStatus.UNKNOWN) {
            return downloadInfo.getStatus();
        }
        if (waitingQueue.contains(downloadInfo)) {
            return DownloadStatus.WAITING;
        }
        if (runningTasks.containsKey(downloadInfo)) {
            return DownloadStatus.RUNNING;
        }
        if (completedTasks.contains(downloadInfo)) {
            return DownloadStatus.COMPLETED;
        }
        if (pausedTasks.contains(downloadInfo)) {
            return DownloadStatus.PAUSED;
        }
        File file = new File(downloadInfo.getSavePath(), config.getFileNamer().generate(downloadInfo.getUrl()));
        if (file.exists() && file.isFile()) {
            return DownloadStatus.COMPLETED;
        }
        return DownloadStatus.UNKNOWN;
    }

    void pause(DownloadInfo downloadInfo) {
        controlTask(DownloadStatus.PAUSED, downloadInfo);
    }

    /**
     * Reloads persisted entries and overwrites their stored status. None of the restore methods
     * dispatch events or touch runningCount.
     */
    void restoreCompleted(List<DownloadInfo> list) {
        for (DownloadInfo downloadInfo : list) {
            downloadInfo.setStatus(DownloadStatus.COMPLETED);
            completedTasks.add(downloadInfo);
        }
    }

    void setCallback(DownloadListenerDispatcher callback) {
        this.callback = callback;
    }

    void restorePaused(List<DownloadInfo> list) {
        for (DownloadInfo downloadInfo : list) {
            downloadInfo.setStatus(DownloadStatus.PAUSED);
            pausedTasks.add(downloadInfo);
        }
    }

    /**
     * Unlike start(), this queues entries directly without an ADD event, and the dispatcher may
     * pick them up at once.
     */
    void restoreWaiting(List<DownloadInfo> list) {
        for (DownloadInfo downloadInfo : list) {
            downloadInfo.setStatus(DownloadStatus.WAITING);
            waitingQueue.offer(downloadInfo);
        }
    }

    /**
     * Target WAITING means add, resume or re-download; which one happens depends on the current
     * status.
     */
    void start(DownloadInfo downloadInfo) {
        controlTask(DownloadStatus.WAITING, downloadInfo);
    }

    /**
     * Reads the current status once and applies the requested target. Any unsupported pair throws
     * a DownloadException, which is caught below and dispatched as a FAIL event instead of
     * reaching the caller.
     */
    void controlTask(DownloadStatus status, DownloadInfo downloadInfo) {
        try {
            switch (getStatus(downloadInfo)) {
                // Only CANCELED and PAUSED apply to a queued entry, so starting it a second time
                // ends in a FAIL event.
                case WAITING:
                    if (status == DownloadStatus.CANCELED) {
                        callback.dispatch(DownloadEvent.CANCEL, downloadInfo);
                        // 从等待队列中移除
                        waitingQueue.remove(downloadInfo);
                    } else if (status == DownloadStatus.PAUSED) {
                        callback.dispatch(DownloadEvent.PAUSE, downloadInfo);
                        // 任务放到暂停集合中去
                        pausedTasks.add(downloadInfo);
                        // 从等待队列中移除
                        waitingQueue.remove(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: WAITING->" + status, 1);
                    }
                    break;
                // BEFORE, RUNNING and AFTER all mean a task exists. Cancel and pause are delegated
                // to it through runningTasks, which must still hold the entry, and a repeated
                // start only logs a warning.
                case BEFORE:
                    if (status == DownloadStatus.RUNNING) {
                        // 正常的状态推进，无需处理
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.WAITING) {
                        DownloadLogger.warn("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else {
                        throw new DownloadException("unsupported task control: BEFORE->" + status, 1);
                    }
                    break;
                case RUNNING:
                    if (status == DownloadStatus.AFTER) {
                        // 正常的状态推进，无需处理
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.WAITING) {
                        DownloadLogger.warn("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else {
                        throw new DownloadException("unsupported task control: RUNNING->" + status, 1);
                    }
                    break;
                case AFTER:
                    if (status == DownloadStatus.COMPLETED) {
                        // 正常的状态推进，无需处理
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.WAITING) {
                        DownloadLogger.warn("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else {
                        throw new DownloadException("unsupported task control: AFTER->" + status, 1);
                    }
                    break;
                case PAUSED:
                    // Resuming re-queues the entry with a RESUME event, and the dispatcher then
                    // builds a new DownloadTask for it.
                    if (status == DownloadStatus.WAITING) {
                        callback.dispatch(DownloadEvent.RESUME, downloadInfo);
                        // 任务加入到等待队列
                        waitingQueue.offer(downloadInfo);
                        // 从暂停集合中移除
                        pausedTasks.remove(downloadInfo);
                    } else if (status == DownloadStatus.CANCELED) {
                        callback.dispatch(DownloadEvent.CANCEL, downloadInfo);
                        // 直接从暂停集合中移除任务
                        pausedTasks.remove(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: PAUSED->" + status, 1);
                    }
                    break;
                // An entry the scheduler has never seen can only be started, and starting it
                // dispatches an ADD event.
                case UNKNOWN:
                    if (status == DownloadStatus.WAITING) {
                        callback.dispatch(DownloadEvent.ADD, downloadInfo);
                        // 加入到等待队列
                        waitingQueue.offer(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: UNKNOWN->" + status, 1);
                    }
                    break;
                // Starting a completed entry queues it to download again with an ADD event;
                // cancelling only drops it from the completed list.
                case COMPLETED:
                    if (status == DownloadStatus.WAITING) {
                        callback.dispatch(DownloadEvent.ADD, downloadInfo);
                        // 加入到等待队列
                        waitingQueue.offer(downloadInfo);
                        // 从完成集合中移除
                        completedTasks.remove(downloadInfo);
                    } else if (status == DownloadStatus.CANCELED) {
                        callback.dispatch(DownloadEvent.CANCEL, downloadInfo);
                        // 从完成集合中移除
                        completedTasks.remove(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: COMPLETED->" + status, 1);
                    }
                    break;

                // 如果上一状态是静默的，说明执行完毕了，这时候需要更新集合
                case SILENT:
                    if (status == DownloadStatus.COMPLETED) {
                        completedTasks.add(downloadInfo);
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.PAUSED) {
                        pausedTasks.add(downloadInfo);
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.FAILED) {
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else {
                        throw new DownloadException("unsupported task control: SILENT->" + status, 1);
                    }
                    break;
                // Any other current status is ignored, with no event and no error.
                default:
                    break;
            }
        } catch (DownloadException e) {
            // 分发失败事件
            callback.dispatch(DownloadEvent.FAIL, downloadInfo, e);
        }
    }

}
