/*
 * A process-wide singleton that takes start, pause, cancel and status requests for DownloadInfo
 * items and passes them to a DownloadScheduler, with events routed through a
 * DownloadListenerDispatcher. init must be called with a DownloadConfig before the public
 * operations, or checkInitialized throws. While the repository reports it is not loaded, start,
 * pause and cancel are deduplicated into a blocking queue. A background worker then waits up to
 * ten seconds for loading, replaying the actions through the same public methods or failing each
 * one with error code 13. reloadTasks moves saved task lists from the repository into the
 * scheduler.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadAction;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadEvent;
import com.bytedance.sdk.commonsdk.biz.proguard.constant.DownloadStatus;
import com.bytedance.sdk.commonsdk.biz.proguard.listener.DownloadListener;
import com.bytedance.sdk.commonsdk.biz.proguard.repository.DownloadRepository;
import com.bytedance.sdk.commonsdk.biz.proguard.log.DownloadLogger;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下載管理組件
 */
public class DownloadManager {
    /**
     * Drains pendingActions; queueAction creates a new thread whenever this one is null or has
     * finished.
     */
    private Thread workerThread = null;
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile DownloadManager instance = null;

    private DownloadConfig config;
    private DownloadRepository repository;
    private DownloadListenerDispatcher eventHub;
    private DownloadScheduler scheduler;

    /**
     * Actions received before the repository finished loading, kept in arrival order as (info,
     * action) pairs.
     */
    private BlockingQueue<Pair<DownloadInfo, DownloadAction>> pendingActions = new LinkedBlockingQueue<>();

    private DownloadManager() {
    }

    /**
     * config is set only by init, so any operation that calls this before init throws instead of
     * using null collaborators.
     */
    private void checkInitialized() {
        if (this.config == null) {
            throw new IllegalStateException("DownloadManager must be initialized with configuration before " +
                    "using it");
        }
    }

    /**
     * Example: a non-empty URL with an empty save path gives false, and the caller logs an error
     * instead of scheduling.
     */
    private boolean hasUrlAndPath(DownloadInfo info) {
        return !((TextUtils.isEmpty(info.getUrl())) || TextUtils.isEmpty(info.getSavePath()));

    }

    /**
     * 獲取下載管理類實例
     *
     * @return 下載管理類實例
     */
    public static DownloadManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each restore helper skips a null list from the repository, while an empty list is still
     * passed to the scheduler.
     */
    private void resumeTasks(List<DownloadInfo> infoList) {
        if (infoList == null) {
            return;
        }
        scheduler.restoreWaiting(infoList);
    }

    private void cancelTasks(List<DownloadInfo> infoList) {
        if (infoList == null) {
            return;
        }
        scheduler.restoreCompleted(infoList);
    }

    private void pauseTasks(List<DownloadInfo> infoList) {
        if (infoList == null) {
            return;
        }
        scheduler.restorePaused(infoList);
    }

    /**
     * synchronized so the duplicate scan, the offer and the worker check act as one step for
     * concurrent callers.
     */
    private synchronized void queueAction(DownloadInfo info, DownloadAction action){
        // 檢查在隊列中是否已有該Action，有則忽略
        boolean shouldAdd = true;
        for(Pair<DownloadInfo, DownloadAction> p : pendingActions) {
            // Matches the info by reference, so two distinct DownloadInfo objects for the same URL
            // are both queued, while the same object with the same action is queued once.
            if (p.first == info && p.second == action) {
                shouldAdd = false;
                break;
            }
        }

        if (shouldAdd) {
            pendingActions.offer(new Pair<>(info, action));
        }

        // A new worker starts when none is alive, so actions queued after one drains or times out
        // are still processed; queueAction is synchronized, so two callers cannot both start one.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // 等待DownloadRepository初始化完成，超過Timeout則待處理的Action以失敗結束
                    int waitedSeconds = 0;
                    // Checks once per second and stops at 10 checks, so the wait is about ten
                    // seconds at most; an interrupt only cuts one sleep short and does not end the
                    // wait.
                    while (waitedSeconds < 10 && !repository.isLoaded()) {
                        waitedSeconds++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // Do nothing
                        }
                    }

                    // When the limit is reached each pending action fails with the timeout and
                    // the worker ends.
                    if (waitedSeconds >= 10) {
                        Pair<DownloadInfo, DownloadAction> action;
                        while ((action = pendingActions.poll()) != null) {
                            // Every queued pair gets its own FAIL event with code 13, so an info
                            // queued with several actions fails several times.
                            eventHub.dispatch(DownloadEvent.FAIL, action.first, new DownloadException("等待数据源初始化超時",
                                    13));
                        }
                        return;
                    }

                    // isLoaded now returns true, so start, pause and cancel go straight to the
                    // scheduler instead of re-queueing; for CHECK the returned status is
                    // discarded.
                    while (!pendingActions.isEmpty()) {
                        Pair<DownloadInfo, DownloadAction> action = pendingActions.poll();

                        switch (action.second) {
                            case START:
                                start(action.first);
                                break;
                            case PAUSE:
                                pause(action.first);
                                break;
                            case CANCEL:
                                cancel(action.first);
                                break;
                            case CHECK:
                                getStatus(action.first);
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                }
            });
            workerThread.start();
        }
    }

    /**
     * 取消下載任務
     */
    public void cancel(DownloadInfo info) {
        this.checkInitialized();
        // While loading, this returns at once and the cancel takes effect later on the worker
        // thread.
        if (hasUrlAndPath(info)) {
            // 數據源如果還在加載中，把 Action 記下來待後續操作
            if (!repository.isLoaded()) {
                queueAction(info, DownloadAction.CANCEL);
                return;
            }

            scheduler.cancel(info);
        } else {
            DownloadLogger.error("url and savePath must not be null or empty");
        }
    }

    /**
     * 獲取下載狀態
     */
    public DownloadStatus getStatus(DownloadInfo info) {
        // Status is never queued: it asks the scheduler even while the repository loads, and
        // invalid info yields UNKNOWN.
        this.checkInitialized();
        if (hasUrlAndPath(info)) {
            return scheduler.getStatus(info);
        } else {
            DownloadLogger.warn("url and savePath must not be null or empty");
        }

        return DownloadStatus.UNKNOWN;
    }

    /**
     * 初始化下載管理類
     *
     * @param config 配置類
     */
    public synchronized void init(DownloadConfig config) {
        // A null config is rejected before the already-initialized check, so it throws even after
        // a successful init.
        if (config == null) {
            throw new NullPointerException("DownloadManager can not be initialized with null");
        }
        // Only the first config takes effect; later calls leave all state unchanged and log a
        // warning.
        if (this.config == null) {
            DownloadLogger.info("initialized DownloadManager with configuration");
            /**
             * 配置基本信息
             */
            this.config = config;
            this.repository = config.repository;

            // The dispatcher is wired both ways: it gets the scheduler as its status controller
            // and becomes the callback of both the scheduler and the repository, so their events
            // reach listeners through one hub.
            eventHub = new DownloadListenerDispatcher();

            /**
             * 初始化任務調度器
             * 初始化文件下載器
             */
            scheduler = new DownloadScheduler(config);
            // The instance is not kept, so only what its constructor does with config has any
            // effect.
            new DownloadStoreFactory(config);

            this.eventHub.setStatusController(this.scheduler);

            /**
             * 設置任務調度器狀態監聽
             */
            scheduler.setCallback(eventHub);
            /**
             * 初始化數據庫事件監聽分發器
             */
            repository.setListener(eventHub);

        } else {
            DownloadLogger.warn("Try to initialized DownloadManager which has been initialized. To re-init"
                    + " DownloadManager with new configuration call DownloaderManager.destroy() at first.");
        }
    }

    /**
     * 註冊指定任務的監聽，任務完成、失敗或取消後註銷
     */
    public void register(DownloadInfo info, DownloadListener listener) {
        this.checkInitialized();
        // Registration travels through the same dispatch path as status events, as a
        // REGISTER_SINGLE event carrying the listener.
        eventHub.dispatch(DownloadEvent.REGISTER_SINGLE, info, listener);
    }

    /**
     * 暫停指定的下載任務
     *
     * @param info 指定任務
     */
    public void pause(DownloadInfo info) {
        this.checkInitialized();
        if (hasUrlAndPath(info)) {
            // 數據源如果還在加載中，把 Action 記下來待後續操作
            if (!repository.isLoaded()) {
                queueAction(info, DownloadAction.PAUSE);
                return;
            }

            scheduler.pause(info);
        } else {
            DownloadLogger.error("url and savePath must not be null or empty");
        }
    }

    /**
     * 暫停指定 url 的下載任務
     *
     * @param url 指定 url 的任務
     */
    public void pauseByUrl(String url) {
        // Builds a fresh DownloadInfo from the URL and the default save path, then goes through
        // pause, so validation and queueing apply; config is read before pause's initialization
        // check runs.
        pause(new DownloadInfo(url, config.getDefaultSavePath()));
    }

    /**
     * Reads the three task lists from the repository and hands them to the scheduler in the order
     * resume, cancel, pause.
     */
    public void reloadTasks() {
        /**
         * 載入任務
         */
        resumeTasks(repository.getTasksToResume());
        /**
         * 載入任務
         */
        cancelTasks(repository.getTasksToCancel());
        /**
         * 載入任務
         */
        pauseTasks(repository.getTasksToPause());
    }

    /**
     * 開始新的下載任務
     *
     * @param info 下載任務
     */
    public void start(DownloadInfo info) {
        this.checkInitialized();
        if (hasUrlAndPath(info)) {
            // 數據源如果還在加載中，把 Action 記下來待後續操作
            if (!repository.isLoaded()) {
                queueAction(info, DownloadAction.START);
                return;
            }

            scheduler.start(info);
        } else {
            // Unlike pause and cancel, an invalid start also dispatches an unregister event, so a
            // listener registered for this info does not stay behind.
            DownloadLogger.error("url and savePath must not be null or empty");
            // 回傳注銷事件
            eventHub.dispatch(DownloadEvent.UNREGISTER_SINGLE, info);
        }
    }
}
