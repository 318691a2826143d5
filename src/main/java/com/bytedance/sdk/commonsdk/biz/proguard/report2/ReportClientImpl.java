/*
 * Reports data through a ReportService held in a static field, which getInstance creates together
 * with the single client on its first call with a non-null context. Later calls reuse both and
 * ignore their context and key, and a null context returns null. send converts the ReportData to a
 * request, reports it and converts the reply back, while saveEvent hands the body straight to the
 * service.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.report2;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.bytedance.sdk.commonsdk.biz.proguard.reportservice.ReportService;
import com.bytedance.sdk.commonsdk.biz.proguard.reportservice.ReportServiceFactory;
import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportConverter;
import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportData;
import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportResponse;

import org.json.JSONException;

public class ReportClientImpl implements ReportClient {

    private static ReportService reporter;
    private static ReportClient instance;

    public static ReportClient getInstance(Context context, String appKey) {
        if (context == null){
            return null;
        }
        if (instance == null) {
            reporter = ReportServiceFactory.create(context, appKey);
            instance = new ReportClientImpl();
        }
        return instance;
    }

    @Override
    public ReportResponse send(ReportData reportData) throws InterruptedException {

        DataReportRequest dataReportRequest = ReportConverter.toRequest(reportData);

        return ReportConverter.toResponse(reporter.report(dataReportRequest));
    }

    @Override
    public boolean saveEvent(String body) throws JSONException {
        return reporter.saveEvent(body);
    }
}
