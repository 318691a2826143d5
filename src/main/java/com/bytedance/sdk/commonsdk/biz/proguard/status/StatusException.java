/*
 * Checked exception that carries a numeric status code in a public field alongside its message.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.status;

/**
 * 自定义异常,其中包含代码信息
 */
public class StatusException extends Exception {

    public int code;

    public StatusException(int code, String message) {
        super(message);
        this.code = code;
    }

}
