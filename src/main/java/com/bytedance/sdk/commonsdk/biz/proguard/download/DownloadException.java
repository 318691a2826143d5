/*
 * Checked exception for download errors that keeps only its message; the code argument, 15 when
 * omitted, is dropped.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download;

/**
 * 下载异常
 */
public class DownloadException extends Exception {

    public DownloadException(String error) {
        this(error, 15);
    }

    public DownloadException(String error, int code) {
        super(error);
    }

    // 不保存错误码
    public void setCode(int code) {

    }

}
