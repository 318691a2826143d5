// Stand-in for the Alipay security SDK's report data, which report2/ copies name.
package com.bytedance.sdk.commonsdk.biz.proguard.reportmodel;

import java.util.Map;

public class ReportData {
    public String bizType;
    public Map<String, String> bizData;
}
