/*
 * Package-level helpers that supply the default download components and pick the directory for
 * downloaded files. Each create method builds a new object, except createRepository, which
 * delegates to DownloadConfigFactory.getInstance().
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.sdk.commonsdk.biz.proguard.download2.Downloader;
import com.bytedance.sdk.commonsdk.biz.proguard.download2.HttpDownloader;
import com.bytedance.sdk.commonsdk.biz.proguard.downloadconfig.DownloadConfigFactory;
import com.bytedance.sdk.commonsdk.biz.proguard.repository.DownloadRepository;
import com.bytedance.sdk.commonsdk.biz.proguard.database.DownloadDatabase;
import com.bytedance.sdk.commonsdk.biz.proguard.downloadnet.DownloadNetworkImpl;
import com.bytedance.sdk.commonsdk.biz.proguard.downloadname.DownloadStatusListenerImpl;
import com.bytedance.sdk.commonsdk.biz.proguard.naming.FileNameGenerator;

import java.io.File;

class DownloadHelper {

    static DownloadRepository createRepository() {
        return DownloadConfigFactory.getInstance();
    }

    static DownloadDatabase createDatabase() {
        return new DownloadNetworkImpl();
    }

    static Downloader createDownloader() {
        return new HttpDownloader();
    }

    static FileNameGenerator createFileNamer() {
        return new DownloadStatusListenerImpl();
    }

    /**
     * Uses the external cache directory only when external storage is mounted and write permission
     * is granted; otherwise it uses the internal cache. If the state query throws
     * NullPointerException, the state matches nothing and the internal cache is chosen. A null
     * directory falls back to a path built from the package name. The result always ends in
     * "/downloads/", for example /data/data/<package>/cache/downloads/, and this method does not
     * create the directory.
     */
    static String getDownloadDir(Context context) {
        String status = "";
        try {
            status = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        }
        File parentFile;
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, status) && hasStoragePermission(context)) {
            parentFile = context.getExternalCacheDir();
        } else {
            parentFile = context.getCacheDir();
        }
        if (parentFile == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            parentFile = new File(cacheDirPath);
        }
        // 获取下载路径
        return parentFile.getPath() + "/downloads/";
    }

    /**
     * checkCallingOrSelfPermission also passes when the calling process, not only this app, holds
     * the permission.
     */
    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
