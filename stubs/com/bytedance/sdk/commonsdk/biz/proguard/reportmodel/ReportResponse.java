// Stand-in for the Alipay security SDK's report result, which report2/ copies name.
package com.bytedance.sdk.commonsdk.biz.proguard.reportmodel;

public class ReportResponse {
    public boolean success;
    public String resultCode;
}
