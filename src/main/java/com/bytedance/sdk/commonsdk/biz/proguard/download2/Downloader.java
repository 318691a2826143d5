/*
 * Contract for a download that cancel and pause can stop, and that reports byte progress through
 * ProgressListener. HttpDownloader implements it over HTTP.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download2;

import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadConfig;
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadException;
import com.pelrizo.support.download.entity.DownloadInfo;

public interface Downloader {
	void download(DownloadInfo info,DownloadConfig config,ProgressListener listener)
			throws DownloadException;
	void cancel();
	void pause();
	Downloader getDownloader();

	interface ProgressListener {
		void onProgress(DownloadInfo info,long downloadedBytes,long totalBytes);
	}

}
