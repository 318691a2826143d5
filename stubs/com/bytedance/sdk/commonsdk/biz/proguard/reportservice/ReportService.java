// Stand-in for the Alipay security SDK's report service, which report2/ copies name. Its server can't be had: a
// report is kept on the device and answered as accepted.
package com.bytedance.sdk.commonsdk.biz.proguard.reportservice;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.bytedance.sdk.commonsdk.biz.proguard.reportmodel.ReportResponse;

import java.util.ArrayList;
import java.util.List;

public class ReportService {
    public final List<Object> saved = new ArrayList<>();

    public ReportResponse report(DataReportRequest request) {
        saved.add(request);
        ReportResponse response = new ReportResponse();
        response.success = true;
        response.resultCode = "0";
        return response;
    }

    public boolean saveEvent(String body) {
        return saved.add(body);
    }
}
