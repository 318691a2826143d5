/*
 * Holds the parts a download run needs (downloader, database, file namer, listener, repository)
 * plus a default save directory, and is built only through the nested Builder. The Builder keeps
 * the application context, fills any unset downloader, database, namer, repository and save path
 * from DownloadHelper when build is called, and then passes itself to the private constructor. The
 * constructor copies those values and also sets the logger's debug mode through a static call.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import android.content.Context;

import com.bytedance.sdk.commonsdk.biz.proguard.repository.DownloadRepository;
import com.bytedance.sdk.commonsdk.biz.proguard.database.DownloadDatabase;
import com.bytedance.sdk.commonsdk.biz.proguard.naming.FileNameGenerator;
import com.bytedance.sdk.commonsdk.biz.proguard.listener.DownloadListener;
import com.bytedance.sdk.commonsdk.biz.proguard.log.DownloadLogger;
import com.bytedance.sdk.commonsdk.biz.proguard.download2.Downloader;

/**
 * 配置類
 */
public final class DownloadConfig {

    /**
     * Package-private so DownloadManager and DownloadTask read them directly; DownloadTask calls
     * getDownloader on this value to get the instance it actually downloads with.
     */
    final Downloader downloader;
    final DownloadDatabase database;
    final FileNameGenerator fileNamer;
    final DownloadListener listener;
    final DownloadRepository repository;
    /**
     * The only non-final field; after fillDefaults it holds either the builder's save path or the
     * app download directory from DownloadHelper.
     */
    String defaultSavePath;

    public DownloadDatabase getDatabase() {
        return this.database;
    }

    public FileNameGenerator getFileNamer() {
        return this.fileNamer;
    }

    public String getDefaultSavePath() {
        return this.defaultSavePath;
    }

    private DownloadConfig(Builder builder) {
        this.downloader = builder.downloader;
        this.database = builder.database;
        this.fileNamer = builder.fileNamer;
        this.listener = builder.listener;
        this.repository = builder.repository;
        this.defaultSavePath = builder.savePath;

        // A static call, so the debug flag changes each time a config is built, before the config
        // is handed to DownloadManager.init.
        DownloadLogger.setDebug(builder.debugEnabled);
    }

    /**
     * 配置類構造器
     */
    public static class Builder {
        /**
         * Only the application context is kept, so a passed Activity is not held; it is used only
         * to resolve the default download directory.
         */
        private Context appContext;

        private Downloader downloader = null;
        private DownloadDatabase database = null;
        private FileNameGenerator fileNamer = null;
        private DownloadListener listener = null;
        private DownloadRepository repository = null;
        private String savePath = null;
        private boolean debugEnabled = false;

        public Builder(Context context) {
            appContext = context.getApplicationContext();
        }

        /**
         * 為未指定配置的部分指定默認值
         */
        private void fillDefaults() {

            // Each null part is replaced by a DownloadHelper default and a value set earlier is
            // kept; listener has no default here and can stay null.
            downloader = downloader == null ? DownloadHelper.createDownloader() : downloader;
            database = database == null ? DownloadHelper.createDatabase() : database;
            fileNamer = fileNamer == null ? DownloadHelper.createFileNamer() : fileNamer;
            repository = repository == null ? DownloadHelper.createRepository() : repository;

            savePath = savePath == null ? DownloadHelper.getDownloadDir(appContext) : savePath;
        }

        /**
         * 構建配置對象
         */
        public DownloadConfig build() {
            // Must run before the constructor copies the fields, or unset parts would reach the
            // config as null.
            fillDefaults();
            return new DownloadConfig(this);
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }
    }
}
