package com.bytedance.sdk.commonsdk.biz.proguard.report2;

import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportData;
import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportResponse;

import org.json.JSONException;

/**
 * 数据上报客户端
 */

public interface ReportClient {

    /**
     * 数据上报
     */
    ReportResponse send(ReportData reportData) throws InterruptedException;


    /**
     * 保存事件
     */
    boolean saveEvent(String body) throws JSONException;
}
