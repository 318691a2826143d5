// Stand-in for the Alipay security SDK's report request model, which report2/ copies name.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String bizType;
    public Map<String, String> bizData;
}
