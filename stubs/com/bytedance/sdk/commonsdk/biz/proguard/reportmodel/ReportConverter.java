// Stand-in for the Alipay security SDK's report model converter, which report2/ copies name.
package com.bytedance.sdk.commonsdk.biz.proguard.reportmodel;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

public final class ReportConverter {
    public static DataReportRequest toRequest(ReportData data) {
        DataReportRequest request = new DataReportRequest();
        request.bizType = data.bizType;
        request.bizData = data.bizData;
        return request;
    }

    public static ReportResponse toResponse(ReportResponse result) {
        return result;
    }
}
